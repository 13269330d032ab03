/*
 * Keeps a checked flag on an image view and exposes it to drawable selectors: setChecked or toggle
 * changes the flag and refreshes the drawable state, and onCreateDrawableState rebuilds that state
 * with state_checked added while the flag is set.
 */
package com.ixtalix.findnsave.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

/**
 * An ImageView with a checked state, shown through the state_checked of its drawables (the
 * notification toggles).
 */
public class CheckableImageView extends ImageView implements Checkable {

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean mChecked;

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so that mergeDrawableStates has room to append state_checked to
        // the base states.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {
        // Skipping an unchanged value avoids rebuilding the drawable state for nothing.
        if (mChecked != checked) {
            mChecked = checked;
            // Makes the view call onCreateDrawableState again, so its drawables switch to their
            // checked or unchecked look.
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }
}
