/*
 * Keeps the signed-in parent's children and the chosen child index in static fields, shared by the
 * whole process until they are set again.
 */
package com.sellanex.achieversworldacademy.dlogic;

import java.util.ArrayList;

/**
 * Signed-in parent's children and the index of the selected child.
 */
public class ParentDetails {

    /**
     * Null until setChildDatas is called.
     */
    private static ArrayList<ChildData> childDatas;
    /**
     * Defaults to 0, and nothing here checks it against the list size, so callers must keep it
     * below childDatas.size().
     */
    private static int selected_child_index;

    public static ArrayList<ChildData> getChildDatas() {
        return childDatas;
    }

    public static void setChildDatas(ArrayList<ChildData> childDatas) {
        ParentDetails.childDatas = childDatas;
    }

    public static int getSelected_child_index() {
        return selected_child_index;
    }

    public static void setSelected_child_index(int selected_child_index) {
        ParentDetails.selected_child_index = selected_child_index;
    }
}
