/*
 * Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview), which no registry serves (only
 * 1.x, under another package and API). Does the work of a PhotoView on its image matrix: a base
 * matrix places the drawable by scale type (CENTER, or else fit-centre), and a second matrix holds
 * the user's zoom and drag on top of it. Pinches scale (between 1x and 3x) and report to the
 * OnScaleChangedListener, drags move the image, and a tap on the image reports its position as
 * fractions of the drawable to the OnPhotoTapListener. An image smaller than the view stays
 * inside it; a larger one keeps covering it.
 */
package com.github.chrisbanes.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;

    private final ImageView mImageView;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final float[] mMatrixValues = new float[9];
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_CENTER;
    private OnPhotoTapListener mPhotoTapListener;
    private OnScaleChangedListener mScaleChangeListener;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        mGestureDetector = new GestureDetector(imageView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return true;
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        onTap(e.getX(), e.getY());
                        return true;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        if (!mScaleDetector.isInProgress()) {
                            onDrag(-distanceX, -distanceY);
                        }
                        return true;
                    }
                });
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        PhotoViewAttacher.this.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                        return true;
                    }
                });
        imageView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mImageView.getDrawable() == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A zoomed image takes the drags itself; otherwise a parent (a pager) may take them.
            ViewParent parent = v.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
            }
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Moves the image by the given distance in pixels, as far as the bounds allow.
     */
    public void onDrag(float dx, float dy) {
        mSuppMatrix.postTranslate(dx, dy);
        checkBoundsAndApply();
    }

    /**
     * Scales the image by the factor around the focus point, within 1x to 3x of its placed size.
     */
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        float factor = Math.max(MIN_SCALE / scale, Math.min(MAX_SCALE / scale, scaleFactor));
        if (factor == 1f) {
            return;
        }
        mSuppMatrix.postScale(factor, factor, focusX - mImageView.getPaddingLeft(),
                focusY - mImageView.getPaddingTop());
        checkBoundsAndApply();
        if (mScaleChangeListener != null) {
            mScaleChangeListener.onScaleChange(factor, focusX, focusY);
        }
    }

    /** The user's zoom on top of the placed image; 1 when not zoomed. */
    public float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MSCALE_X];
    }

    public RectF getDisplayRect() {
        Drawable drawable = mImageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getDrawMatrix().mapRect(rect);
        return rect;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    public void setOnScaleChangeListener(OnScaleChangedListener listener) {
        mScaleChangeListener = listener;
    }

    public ImageView.ScaleType getScaleType() {
        return mScaleType;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        mScaleType = scaleType;
        update();
    }

    /**
     * Places a new drawable or places it again in a resized view, dropping the user's zoom and
     * drag.
     */
    public void update() {
        mSuppMatrix.reset();
        updateBaseMatrix();
        checkBoundsAndApply();
    }

    private void onTap(float x, float y) {
        RectF rect = getDisplayRect();
        float contentX = x - mImageView.getPaddingLeft();
        float contentY = y - mImageView.getPaddingTop();
        if (mPhotoTapListener != null && rect != null && rect.contains(contentX, contentY)) {
            mPhotoTapListener.onPhotoTap(mImageView, (contentX - rect.left) / rect.width(),
                    (contentY - rect.top) / rect.height());
        }
    }

    private void updateBaseMatrix() {
        mBaseMatrix.reset();
        Drawable drawable = mImageView.getDrawable();
        if (drawable == null) {
            return;
        }
        float viewWidth = getContentWidth();
        float viewHeight = getContentHeight();
        float drawableWidth = drawable.getIntrinsicWidth();
        float drawableHeight = drawable.getIntrinsicHeight();
        if (mScaleType == ImageView.ScaleType.CENTER) {
            mBaseMatrix.postTranslate((viewWidth - drawableWidth) / 2f, (viewHeight - drawableHeight) / 2f);
        } else {
            mBaseMatrix.setRectToRect(new RectF(0, 0, drawableWidth, drawableHeight),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
    }

    private void checkBoundsAndApply() {
        RectF rect = getDisplayRect();
        if (rect != null && getContentWidth() > 0 && getContentHeight() > 0) {
            mSuppMatrix.postTranslate(boundsOffset(rect.left, rect.right, getContentWidth()),
                    boundsOffset(rect.top, rect.bottom, getContentHeight()));
        }
        mImageView.setImageMatrix(getDrawMatrix());
    }

    /**
     * How far to move an image edge pair (start, end) so that it stays inside a view of the given
     * size when smaller, or keeps covering it when larger.
     */
    private static float boundsOffset(float start, float end, int viewSize) {
        boolean smaller = end - start <= viewSize;
        if (smaller ? start < 0 : start > 0) {
            return -start;
        }
        if (smaller ? end > viewSize : end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    private Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    private int getContentWidth() {
        return mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
    }

    private int getContentHeight() {
        return mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
    }
}
