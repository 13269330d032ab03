/*
 * Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview), which no registry serves (only
 * 1.x, under another package and API). Told where the photo was tapped, as fractions (0 to 1) of
 * the displayed drawable's width and height.
 */
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
