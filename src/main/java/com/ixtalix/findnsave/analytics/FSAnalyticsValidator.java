/*
 * Checks analytics parameter names and values against limits set at construction: a name must be
 * non-empty, no longer than the name limit and match the name pattern. A reserved name is one that
 * starts with "firebase_" or is in the reserved set. A value must be non-empty and no longer than
 * the value limit.
 */
package com.ixtalix.findnsave.analytics;

import android.text.TextUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.regex.Pattern;

class FSAnalyticsValidator {

    /**
     * Default name rule: a letter, then any letters, digits or underscores, so "price_1" passes
     * and "1price" or "price-1" fails.
     */
    private static final String DEFAULT_NAME_PATTERN_STRING = "^[A-Za-z][\\w]*$";
    private static final Pattern defaultNamePattern = Pattern.compile(DEFAULT_NAME_PATTERN_STRING);

    private int mNameMaxLength;
    private int mValueMaxLength;
    private Pattern mNamePattern;
    private HashSet<String> mReservedNames;

    FSAnalyticsValidator(final int nameMaxLength, final int valueMaxLength) {
        init(nameMaxLength, valueMaxLength, null, null);
    }
    FSAnalyticsValidator(final int nameMaxLength, final int valueMaxLength,
                         final Collection<String> reservedNames) {
        init(nameMaxLength, valueMaxLength, reservedNames, null);
    }
    FSAnalyticsValidator(final int nameMaxLength, final int valueMaxLength,
                         final Collection<String> reservedNames, final String namePattern) {
        init(nameMaxLength, valueMaxLength, reservedNames, namePattern);
    }

    /**
     * An empty or null pattern falls back to the shared default. The reserved names are copied
     * into a new set, so later changes to the caller's collection have no effect here.
     */
    private void init(final int nameMaxLength, final int valueMaxLength,
                      final Collection<String> reservedNames, final String namePattern) {
        mNameMaxLength = nameMaxLength;
        mValueMaxLength = valueMaxLength;
        mNamePattern = ! TextUtils.isEmpty(namePattern)
                ? Pattern.compile(namePattern) : defaultNamePattern;
        mReservedNames = new HashSet<>();

        if (reservedNames != null) {
            mReservedNames.addAll(reservedNames);
        }
    }

    /**
     * Length and pattern are separate checks, so a name that matches the pattern is still rejected
     * when it is longer than mNameMaxLength.
     */
    public boolean isValidName(final String name) {
        return ! TextUtils.isEmpty(name)
                && name.length() <= mNameMaxLength
                && (mNamePattern == null || mNamePattern.matcher(name).matches());
    }
    /**
     * The "firebase_" prefix is reserved even when the reserved set is empty.
     */
    public boolean isReservedName(final String name) {
        return ! TextUtils.isEmpty(name)
                && (name.startsWith("firebase_") || mReservedNames.contains(name));
    }
    public boolean isValidValue(final String value) {
        return ! TextUtils.isEmpty(value)
                && value.length() <= mValueMaxLength;
    }
}
