/*
 * A borderless Dialog whose whole content is one ProgressBar spinner on a transparent window
 * background, shared as the base of the other loading dialogs.
 */
package com.sellanex.achieversworldacademy.controls;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Loading dialog shown while a request runs. Back dismisses it.
 */
public class SchoolStuffDialog extends Dialog {

    public SchoolStuffDialog(Context context) {
        super(context);
        // Must come before setContentView; the platform throws if a window feature is requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        // The window can be null, so it is checked before the background is made transparent.
        if (getWindow() != null)
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
