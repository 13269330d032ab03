package com.ixtalix.findnsave.models;

import org.parceler.Parcel;

/**
 * An image the server describes by its url and its size in pixels; views load it only when both
 * width and height are above 0. Parceler writes it through FSImage$$Parcelable.
 */
@Parcel
public class FSImage {
    protected String url;
    protected int width;
    protected int height;

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
