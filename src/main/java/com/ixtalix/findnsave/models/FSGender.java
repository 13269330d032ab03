/*
 * Lists the gender choices, each pairing a one-letter code with the string resource id of its
 * display label.
 */
package com.ixtalix.findnsave.models;

import com.ixtalix.findnsave.R;

/**
 * Enumerated type to represent the User gender field
 */
public enum FSGender {
    FEMALE("f", R.string.gender_female),
    MALE("m", R.string.gender_male),
    OTHER("o", R.string.gender_other);

    /**
     * The one-letter code: "f", "m" or "o".
     */
    private String mValue;
    private int mStringResId;

    FSGender(String value, int stringResId) {
        mValue = value;
        mStringResId = stringResId;
    }

    public String getValue() {
        return mValue;
    }

    public int getStringResId() {
        return mStringResId;
    }
}
