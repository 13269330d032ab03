/*
 * Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview), which no registry serves (only
 * 1.x, under another package and API). An ImageView that can be pinch-zoomed, dragged and tapped;
 * its PhotoViewAttacher does that work on the image matrix.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private PhotoViewAttacher mAttacher;
    /** Scale type asked for before the attacher exists (by the ImageView constructor). */
    private ScaleType mPendingScaleType;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAttacher = new PhotoViewAttacher(this);
        // The attacher places the image through the image matrix.
        super.setScaleType(ScaleType.MATRIX);
        if (mPendingScaleType != null) {
            mAttacher.setScaleType(mPendingScaleType);
            mPendingScaleType = null;
        }
    }

    public PhotoViewAttacher getAttacher() {
        return mAttacher;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (mAttacher == null) {
            mPendingScaleType = scaleType;
        } else {
            mAttacher.setScaleType(scaleType);
        }
    }

    @Override
    public ScaleType getScaleType() {
        return mAttacher == null ? super.getScaleType() : mAttacher.getScaleType();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mAttacher.update();
    }

    /**
     * Where the drawable is shown, in the view's content coordinates; null without a drawable.
     */
    public RectF getDisplayRect() {
        return mAttacher.getDisplayRect();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mAttacher.setOnPhotoTapListener(listener);
    }

    public void setOnScaleChangeListener(OnScaleChangedListener listener) {
        mAttacher.setOnScaleChangeListener(listener);
    }
}
