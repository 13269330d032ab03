/*
 * Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview), which no registry serves (only
 * 1.x, under another package and API). Told of each scale step: the factor applied and the focus
 * point it was applied around, in view coordinates.
 */
package com.github.chrisbanes.photoview;

public interface OnScaleChangedListener {
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
