package com.sellanex.achieversworldacademy.controls;

import android.content.Context;

/**
 * Loading dialog of the OTP screens.
 */
public class AnimateDialog extends SchoolStuffDialog {

    public AnimateDialog(Context context) {
        super(context);
    }
}
