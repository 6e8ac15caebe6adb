package com.sellanex.achieversworldacademy.support;

/**
 * Server paths and name of the signed-in school, filled at login. Paths have no trailing "/".
 */
public class SchoolHelper {

    public static String backend_path = "";
    public static String parent_api_path = "";
    public static String teacher_api_path = "";
    public static String principal_api_path = "";
    public static String school_name = "";
}
