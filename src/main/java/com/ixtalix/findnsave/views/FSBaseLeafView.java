/*
 * Base for leaf views that fill themselves from one model item of type T. Each constructor keeps
 * its context in mContext for subclasses, and FSCircularView stores its bound item in mItem.
 */
package com.ixtalix.findnsave.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.squareup.picasso.Picasso;

public abstract class FSBaseLeafView<T> extends FrameLayout {

    private static final String TAG = "FSBaseLeafView";
    protected T mItem;
    protected Context mContext;

    public FSBaseLeafView(Context context) {
        super(context);
        this.mContext = context;
    }

    public FSBaseLeafView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public FSBaseLeafView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    /**
     * Called for each item to show; images load through the given Picasso instance, not one the
     * view owns.
     */
    public abstract void bindTo(T item, Picasso picasso);
}
