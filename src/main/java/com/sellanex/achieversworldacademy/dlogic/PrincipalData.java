/*
 * Holds the principal id in a static field, shared process-wide and null until set.
 */
package com.sellanex.achieversworldacademy.dlogic;

/**
 * Signed-in principal.
 */
public class PrincipalData {

    private static String principal_id;

    public static String getPrincipal_id() {
        return principal_id;
    }

    public static void setPrincipal_id(String principal_id) {
        PrincipalData.principal_id = principal_id;
    }
}
