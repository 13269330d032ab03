package com.ixtalix.findnsave.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.IntDef;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.models.FSImage;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

/**
 * A FrameLayout containing an inner ImageView whose image is scaled according to a layout mode.
 * <br/><br/>
 *
 * LAYOUT_WIDTH_BASED (1) scales the image to the container's width; if the resulting height
 * exceeds the container's height, LAYOUT_HEIGHT_BASED is used instead. LAYOUT_HEIGHT_BASED (2)
 * scales the image to the container's height; if the resulting width exceeds the container's
 * width, LAYOUT_WIDTH_BASED is used instead. LAYOUT_FIXED (0) keeps the image at its intrinsic
 * size, and is always used when the image's intrinsic size is unknown.
 *
 * The scale is further limited by {@code mMaxScale}, {@code mDensityScaling}, {@code mMaxWidth}
 * and {@code mMaxHeight}. The image is requested from Picasso with the target size appended to
 * its URL.
 */
public class FSImageView extends FrameLayout {

    /** Scales the ImageView to fill its container's width, within vertical constraints */
    public static final int LAYOUT_WIDTH_BASED = 1;
    /**
     * Scales the ImageView to fill its container's height, within horizontal constraints
     * */
    public static final int LAYOUT_HEIGHT_BASED = 2;
    /** Keeps the image at its intrinsic size */
    public static final int LAYOUT_FIXED = 0;


    @Retention(RetentionPolicy.SOURCE)
    @IntDef({LAYOUT_FIXED, LAYOUT_WIDTH_BASED, LAYOUT_HEIGHT_BASED})
    public @interface Layout {}

    @Layout private int mLayout = LAYOUT_FIXED;
    private int targetWidth;
    private int targetHeight;
    private int columnHeight;
    private int columnWidth;
    private int imageHeight;
    private int imageWidth;

    private float mMaxScale = -1.0f;
    private boolean mDensityScaling;
    private int mExclusionPadding = 0;

    private int mMaxWidth = Integer.MAX_VALUE;
    private int mMaxHeight = Integer.MAX_VALUE;

    private int mGravity;

    private float imageAspectRatio = 1.0f;
    private Runnable doImageLoad;
    private Picasso mPicasso;
    private boolean imageLoadStarted;
    private String mImageURL;
    private ImageView mImageView;
    private boolean mClampRequestSize = true;


    private float mScaleFactor = 1.0f;

    /**
     * Creates a new, programmatic FSImageView, using the default layout style.
     * @param context The current Context object.
     */
    public FSImageView(Context context) {
        this(context, null);
        mImageView = createInnerImageView();
        addView(mImageView, 0);
    }

    /**
     * Creates a new, inflated FSImageView, parsing any attributes defined in the layout into the
     * internal styles of the object.
     * @param context The current Context object.
     * @param attrs Attributes sent for inflation from the added layout.
     */
    public FSImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FSImageView, 0, 0);
        mLayout = a.getInt(R.styleable.FSImageView_imageLayout, LAYOUT_FIXED);
        mMaxScale = a.getFloat(R.styleable.FSImageView_maxScale, -1.0f);
        mDensityScaling = a.getBoolean(R.styleable.FSImageView_densityScaling, false);
        mExclusionPadding = a.getDimensionPixelSize(R.styleable.FSImageView_exclusionPadding, 0);
        mGravity = a.getInt(R.styleable.FSImageView_android_gravity, Gravity.CENTER);
        mMaxWidth = a.getDimensionPixelSize(R.styleable.FSImageView_android_maxWidth, Integer.MAX_VALUE);
        mMaxHeight = a.getDimensionPixelSize(R.styleable.FSImageView_android_maxHeight, Integer.MAX_VALUE);
        a.recycle();

        init();
    }

    /**
     * Basic initialization steps run by all constructors.
     */
    private void init() {

        if (mMaxScale <= 0) {
            mMaxScale = -1f;
        }

        if (mExclusionPadding < 0) {
            mExclusionPadding = 0;
        }

        doImageLoad = new LoadImageRunnable();
    }

    /**
     * Returns the current default layout mode for the FSImageView.
     * @return The current default layout mode.
     */
    public int getLayout() {
        return mLayout;
    }

    /**
     * Sets the default layout mode for the FSImageView and requests a new layout pass.
     * @param layout The new layout mode. Must be one of the @Layout constants defined in this class.
     */
    public void setLayout(@Layout int layout) {
        mLayout = layout;
        requestLayout();
    }

    /**
     * Returns the current maximum image scale factor for the inner ImageView.
     * @return The current maximum scale factor, or -1 if the scale is not limited.
     */
    public float getMaxScale() {
        return mMaxScale;
    }

    /**
     * Sets the maximum scale factor relative to the image's intrinsic size and requests a new
     * layout pass.
     * @param maxScale The new scale factor limit. Any value lower than or equal to 0 removes the
     *                 limit and is stored as -1.
     */
    public void setMaxScale(float maxScale) {
        mMaxScale = maxScale;
        if (mMaxScale <= 0) {
            mMaxScale = -1f;
        }
        requestLayout();
    }

    /**
     * Returns whether or not the image scale is based on the display density.
     * @return true if density scaling is enabled, otherwise false.
     */
    public boolean getDensityScaling() {
        return mDensityScaling;
    }

    /**
     * Sets whether or not the image scale is based on the display density, and requests a new
     * layout pass.
     * @param densityScaling Whether or not to use the display density as the scale.
     */
    public void setDensityScaling(boolean densityScaling) {
        mDensityScaling = densityScaling;
        requestLayout();
    }

    /**
     * Returns the current pixel padding used when fitting the image to its column. Defaults to 0.
     * @return The current exclusion padding.
     */
    public int getExclusionPadding() {
        return mExclusionPadding;
    }

    /**
     * Sets the pixel padding used when fitting the image to its column. A scaled size that falls
     * within twice this padding of the column size is reduced to the column size minus twice the
     * padding, and an image smaller than its column gets twice this padding added to the other
     * dimension.
     * @param exclusionPadding The padding in pixels.
     */
    public void setExclusionPadding(int exclusionPadding) {
        mExclusionPadding = exclusionPadding;
        requestLayout();
    }

    /**
     * Returns the inner ImageView instance this FSImageView uses to render its image.
     * @return The inner ImageView component.
     */
    public ImageView getInnerImageView() {
        return mImageView;
    }

    /**
     * Sets the internal ImageView that will be used to render the image inside of this FSImageView,
     * and requests a new layout pass.
     * @param imageView The new ImageView to use as our internal image rendering component.
     */
    public void setInnerImageView(ImageView imageView) {
        mImageView = imageView;
        requestLayout();
    }

    /**
     * Returns the gravity applied to an inner ImageView created by this FSImageView.
     * @return One of the standard Android Gravity constants.
     */
    public int getGravity() {
        return mGravity;
    }

    /**
     * Sets the gravity applied to an inner ImageView created by {@code createInnerImageView()}.
     * @param gravity A standard Android Gravity constant.
     */
    public void setGravity(int gravity) {
        mGravity = gravity;
        requestLayout();
    }

    /**
     * Returns the maximum calculated image width this FSImageView is allowed to display, in pixels.
     * @return The maximum image width, or Integer.MAX_VALUE if it is not explicitly limited.
     */
    public int getMaxWidth() {
        return mMaxWidth;
    }

    /**
     * Limits the maximum calculated image width this FSImageView is allowed to display, in pixels.
     * If the max width is smaller than the current minimum width, the minimum width is lowered
     * to match it. Defaults to Integer.MAX_VALUE.
     * @param maxWidth The new maximum image width, in pixels.
     */
    public void setMaxWidth(int maxWidth) {
        mMaxWidth = maxWidth;
        if (mMaxWidth < getMinimumWidth()) {
            setMinimumWidth(mMaxWidth);
        }
        requestLayout();
    }

    /**
     * Returns the maximum calculated image height this FSImageView is allowed to display, in pixels.
     * @return The maximum image height, or Integer.MAX_VALUE if it is not explicitly limited.
     */
    public int getMaxHeight() {
        return mMaxHeight;
    }

    /**
     * Limits the maximum calculated image height this FSImageView is allowed to display, in pixels.
     * If the max height is smaller than the current minimum height, the minimum height is lowered
     * to match it. Defaults to Integer.MAX_VALUE.
     * @param maxHeight The new maximum image height, in pixels.
     */
    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
        if (mMaxHeight < getMinimumHeight()) {
            setMinimumHeight(mMaxHeight);
        }
        requestLayout();
    }

    /**
     * Loads the image at the calculated target size into the inner ImageView.
     * {@code doImageLoad} is posted by {@code onMeasure()}.
     */
    private void loadImage() {

        // If we are clamping the requested size, never request it beyond the image's natural bounds.
        int reqWidth = targetWidth;
        int reqHeight = targetHeight;
        if (mClampRequestSize) {
            reqWidth = Math.min(targetWidth, imageWidth);
            reqHeight = Math.min(targetHeight, imageHeight);
        }

        mPicasso.load(mImageURL + String.format(Locale.US, "-%dx%d", reqWidth, reqHeight))
                .resize(targetWidth, targetHeight)
                .into(mImageView);
    }

    /**
     * Runnable that starts the image load; posted from {@code onMeasure()}.
     */
    private class LoadImageRunnable implements Runnable {

        @Override
        public void run() {
            loadImage();
        }
    }

    /**
     * Uses the first child as the inner ImageView, creating one if there is no child. Throws an
     * exception if the first child is not an ImageView.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        View childView = getChildAt(0);
        if (childView == null) {
            childView = createInnerImageView();
            addView(childView, 0);
        } else if (!(childView instanceof ImageView)) {
            throw new IllegalStateException("Child view must be an instance of ImageView");
        }

        mImageView = (ImageView)childView;
    }

    /**
     * Creates and configures an ImageView with wrapped size, {@code mGravity} and adjusted view
     * bounds. May be overridden when subclassing to provide a custom ImageView.
     * @return The newly created ImageView.
     */
    public ImageView createInnerImageView() {
        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = mGravity;
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(params);
        imageView.setAdjustViewBounds(true);

        return imageView;
    }

    /**
     * Binds this FSImageView to a provided image model, clears the current image and requests a
     * new layout pass; the image load starts during the next measure.
     * @param item The model object containing the image.
     * @param picasso The Picasso instance to use to perform the image load.
     */
    public void bindTo(FSImage item, Picasso picasso) {
        mImageURL = item.getUrl();
        imageHeight = item.getHeight();
        imageWidth = item.getWidth();

        mPicasso = picasso;

        imageAspectRatio = (1.0f * imageWidth) / imageHeight;

        imageLoadStarted = false;
        mImageView.setImageDrawable(null);
        requestLayout();
    }

    /**
     * Same as {@code bindTo(item, picasso)}, after replacing {@code mLayout} with {@code layout};
     * the new layout mode is kept for later binds.
     * @param item The model object containing the image.
     * @param picasso The Picasso instance to use to perform the image load.
     * @param layout The new layout mode to use in place of {@code mLayout}.
     */
    public void bindTo(FSImage item, Picasso picasso, @Layout int layout) {
        mLayout = layout;
        bindTo(item, picasso);
    }

    /**
     * Calculates the image target size and the view size according to the layout mode, and
     * starts the image load the first time enough information is available.
     * @param widthMeasureSpec The width bounds currently set on the FSImageView.
     * @param heightMeasureSpec The accompanying height bounds currently set on the FSImageView.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        columnWidth = MeasureSpec.getSize(widthMeasureSpec);
        columnHeight = MeasureSpec.getSize(heightMeasureSpec);

        targetWidth = (int) (columnHeight * imageAspectRatio);
        targetHeight = (int) (columnWidth / imageAspectRatio);

        // Default to the given layout mode unless there is no width and height set by the contents.
        int layout = mLayout;

        // Automatically use fixed-size images if the image's intrinsic size hasn't been set.
        if (imageWidth == 0 || imageHeight == 0) {
            layout = LAYOUT_FIXED;

        } else {
            // Switch to the other layout when the scaled image would overflow the column.
            if (layout == LAYOUT_WIDTH_BASED && columnHeight != 0 && targetHeight > columnHeight) {
                layout = LAYOUT_HEIGHT_BASED;
            } else if (layout == LAYOUT_HEIGHT_BASED && columnWidth != 0 && targetWidth > columnWidth) {
                layout = LAYOUT_WIDTH_BASED;
            }
        }

        switch (layout) {
            case LAYOUT_HEIGHT_BASED:
                setupHeightBasedImage();
                break;

            case LAYOUT_WIDTH_BASED:
                setupWidthBasedImage();
                break;

            default :
                setupFixedImage();
                break;
        }

        super.onMeasure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(columnHeight, MeasureSpec.EXACTLY));

        // If this is the first time we are measuring and we have all the info required to load
        // the image, start its load.
        if (!imageLoadStarted && !TextUtils.isEmpty(mImageURL) && mPicasso != null && (targetWidth > 0 || targetHeight > 0)) {
            imageLoadStarted = true;
            post(doImageLoad);
        }

        if (scaleFactorCallback != null) {
            this.scaleFactorCallback.sendScaleFactor(mScaleFactor);
        }

    }

    /**
     * Listener for the FSImageView to send the calculated scale factor based on the the view's
     * measured height/width and the intrinsic size of the image.
     */
    private ScaleFactorCallback scaleFactorCallback;
    public interface ScaleFactorCallback {
        void sendScaleFactor(float scaleFactor);
    }
    public void addScaleFactorListener(ScaleFactorCallback scaleFactorCallback) {
        this.scaleFactorCallback = scaleFactorCallback;
    }

    /**
     * Scales the image to the column's height and sets the view width to the scaled image width,
     * plus twice the exclusion padding if the image is shorter than the column.
     */
    private void setupHeightBasedImage() {

        targetHeight = getScaledTargetHeight();
        targetWidth = (int) (targetHeight * imageAspectRatio);

        mScaleFactor = (float) targetHeight / imageHeight;

        columnWidth = targetWidth;
        if (targetHeight < columnHeight) {
            columnWidth += mExclusionPadding * 2;
        }
    }

    /**
     * Scales the image to the column's width and sets the view height to the scaled image height,
     * plus twice the exclusion padding if the image is narrower than the column.
     */
    private void setupWidthBasedImage() {

        targetWidth = getScaledTargetWidth();
        targetHeight = (int) (targetWidth / imageAspectRatio);

        mScaleFactor = (float) targetWidth / imageWidth;

        columnHeight = targetHeight;
        if (targetWidth < columnWidth) {
            columnHeight += mExclusionPadding * 2;
        }
    }

    /**
     * Uses the image's intrinsic size as the target size.
     */
    private void setupFixedImage() {

        targetWidth = imageWidth;
        targetHeight = imageHeight;
        mScaleFactor = 1.0f;
    }

    /**
     * Finds the scaled width of the image, limited by the requested scale, the max width, the
     * max height and the column width.
     * @return The rounded, scaled width.
     */
    private int getScaledTargetWidth() {

        float reqScale = getRequestedScale();
        float scaledWidth = Math.min(Math.min(imageWidth * reqScale, mMaxHeight * imageAspectRatio),
                mMaxWidth);

        // Widths that fall inside the exclusion padding are reduced to the padded column width.
        scaledWidth = Math.min(scaledWidth, columnWidth);
        int paddedColumnWidth = columnWidth - mExclusionPadding * 2;
        if (scaledWidth < columnWidth && scaledWidth > paddedColumnWidth) {
            scaledWidth = paddedColumnWidth;
        }

        return (int)scaledWidth;
    }

    /**
     * Finds the scaled height of the image, limited by the requested scale, the max width, the
     * max height and the column height.
     * @return The rounded, scaled height.
     */
    private int getScaledTargetHeight() {

        float reqScale = getRequestedScale();
        float scaledHeight = Math.min(Math.min(imageHeight * reqScale, mMaxWidth / imageAspectRatio),
                mMaxHeight);

        // Heights that fall inside the exclusion padding are reduced to the padded column height.
        scaledHeight = Math.min(scaledHeight, columnHeight);
        int paddedColumnHeight = columnHeight - mExclusionPadding * 2;
        if (scaledHeight < columnHeight && scaledHeight >= paddedColumnHeight) {
            scaledHeight = paddedColumnHeight;
        }

        return (int)scaledHeight;
    }

    /**
     * Retrieves the requested scale factor for the image. <br/><br/>
     *
     * The scale used takes the following logic:
     * <ol>
     *     <li>Without density scaling and without a max scale limit, the scale is 1.0f</li>
     *     <li>Otherwise, the scale is the smaller of the display density (if density scaling is
     *     enabled) and the max scale limit (if one is set)</li>
     * </ol>
     * @return The scale factor to request per the above logic.
     */
    private float getRequestedScale() {

        boolean hasMaxScale = mMaxScale > 0;
        float reqScale = 1f;
        float maxScale = hasMaxScale ? mMaxScale : Float.MAX_VALUE;
        if (mDensityScaling || hasMaxScale) {

            float densityScale = mDensityScaling
                    ? getContext().getResources().getDisplayMetrics().density : Float.MAX_VALUE;
            reqScale = Math.min(densityScale, maxScale);
        }

        return reqScale;
    }
}
