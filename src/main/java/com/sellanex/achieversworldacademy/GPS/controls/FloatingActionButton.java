/*
 * Adds nothing to the design library's floating action button beyond the two-argument constructor
 * that XML inflation calls.
 */
package com.sellanex.achieversworldacademy.GPS.controls;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A button of the FloatingActionMenu.
 */
public class FloatingActionButton extends android.support.design.widget.FloatingActionButton {

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
