package com.sellanex.achieversworldacademy.controls;

import android.content.Context;

/**
 * Loading dialog of the GPS screens.
 */
public class GPSDialog extends SchoolStuffDialog {

    public GPSDialog(Context context) {
        super(context);
    }
}
