/*
 * Stacks its children vertically and, once inflated, makes the last child a toggle that shows or
 * hides every earlier child; opened records the current state and starts false.
 */
package com.sellanex.achieversworldacademy.GPS.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A column of buttons whose last one opens and closes the others.
 */
public class FloatingActionMenu extends LinearLayout {

    private boolean opened;

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Needs at least one child in the layout, since the last one becomes the toggle.
        getChildAt(getChildCount() - 1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                show(!opened);
            }
        });
        show(false);
    }

    public boolean isOpened() {
        return opened;
    }

    public void close(boolean animate) {
        show(false);
    }

    private void show(boolean open) {
        opened = open;
        // The bound stops before the last child, so the toggle itself always stays visible; GONE
        // also frees the hidden items' space.
        for (int i = 0; i < getChildCount() - 1; i++)
            getChildAt(i).setVisibility(open ? VISIBLE : GONE);
    }
}
