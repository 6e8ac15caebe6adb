/*
 * Debug logging; String.valueOf turns a null message into the text "null".
 */
package com.sellanex.achieversworldacademy;

import android.util.Log;

/**
 * App-wide helpers: debug logging.
 */
public class SchoolStuff {

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
