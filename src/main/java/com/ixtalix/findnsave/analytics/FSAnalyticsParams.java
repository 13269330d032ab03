package com.ixtalix.findnsave.analytics;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixtalix.findnsave.collections.FSCollectionUtils;
import com.ixtalix.findnsave.utils.FSLog;
import com.ixtalix.findnsave.utils.FSUtils;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Builder over an Android Bundle of analytics parameters. Names are checked against
 * FSAnalytics.Param's validator, and string values are normalized, dropped when empty and cut to
 * 100 characters.
 */
public class FSAnalyticsParams {

    protected static final String TAG = FSAnalyticsParams.class.getSimpleName();

    private final Bundle mParams;

    public static FSAnalyticsParams create() {
        return new FSAnalyticsParams();
    }
    /**
     * A null or empty json gives an empty params object. Entries whose name fails validation are
     * kept in the map as they are, so only the value rules apply to valid names.
     */
    public static FSAnalyticsParams fromJsonString(final String json) {
        final FSAnalyticsParams params;

        if (! TextUtils.isEmpty(json)) {
            final Gson gson = new Gson();
            final Type type = new TypeToken<Map<String, String>>() {}.getType();
            final Map<String, String> map = gson.fromJson(json, type);

            // Drop entries with empty values and truncate values that are too long.
            for (final Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator(); iterator.hasNext(); ) {
                final Map.Entry<String, String> entry = iterator.next();
                final String key = entry.getKey();
                // The value is normalized before the empty check, so a value that normalizes to
                // empty is also dropped.
                final String value = FSAnalytics.normalizeValue(entry.getValue());

                if (validateParamName(key)) {
                    if (TextUtils.isEmpty(value)) {
                        FSLog.w(TAG, "Param \"%s\" dropped due to null or empty value.", key);
                        iterator.remove();
                    } else if (!validateParamValue(value)) {
                        FSLog.w(TAG, "Param \"%1$s\" too long: value has been truncated to %3$d characters. Original value: \"%2$s\".",
                                key, value, FSAnalytics.Param.Validation.VALUE_MAX_LENGTH);
                        // Unlike put(String, String), values here are not lower-cased.
                        entry.setValue(truncateParamValue(value));
                    }
                }
            }

            // The Bundle comes from the filtered map, so dropped entries never reach it.
            params = new FSAnalyticsParams(FSUtils.convertStringMapToBundle(map));
        } else {
            params = new FSAnalyticsParams();
        }

        return params;
    }

    public FSAnalyticsParams() {
        mParams = new Bundle();
    }
    private FSAnalyticsParams(@NonNull final Bundle params) {
        mParams = params;
    }

    public Bundle getBundle() {
        return mParams;
    }

    /**
     * Add a key/value pair of strings to the parameters.
     *
     * @param name  Parameter name. Ignored if invalid or reserved.
     * @param value Parameter value. Dropped if null or empty.
     * @return this {@link FSAnalyticsParams} object for chaining.
     */
    public FSAnalyticsParams put(@NonNull final String name, final String value) {
        // An invalid or reserved name leaves the bundle unchanged, and the call still returns
        // this.
        if (validateParamName(name)) {
            String normalizedValue = FSAnalytics.normalizeValue(value);

            if (TextUtils.isEmpty(normalizedValue)) {
                FSLog.w(TAG, "Param \"%s\" dropped due to null or empty value", name);
            } else if (!validateParamValue(normalizedValue)) {
                FSLog.w(TAG, "Param \"%1$s\" too long: value has been truncated to %3$d characters. Original value: \"%2$s\".",
                        name, normalizedValue, FSAnalytics.Param.Validation.VALUE_MAX_LENGTH);
                // A 150-character value is stored as its first 100 characters, lower-cased.
                normalizedValue = truncateParamValue(normalizedValue);
                mParams.putString(name, normalizedValue.toLowerCase());
            } else {
                mParams.putString(name, normalizedValue.toLowerCase());
            }
        }

        // Return class instance for chaining.
        return this;
    }

    /**
     * Add a key/value pair of longs to the parameters.
     *
     * @param name  Parameter name. Ignored if invalid or reserved.
     * @param value Parameter value.
     * @return this {@link FSAnalyticsParams} object for chaining.
     */
    public FSAnalyticsParams put(@NonNull final String name, final long value) {
        if (validateParamName(name)) {
            mParams.putLong(name, value);
        }

        // Return class instance for chaining.
        return this;
    }

    /**
     * Add a key/value pair of doubles to the parameters.
     *
     * @param name  Parameter name. Ignored if invalid or reserved.
     * @param value Parameter value.
     * @return this {@link FSAnalyticsParams} object for chaining.
     */
    public FSAnalyticsParams put(@NonNull final String name, final double value) {
        if (validateParamName(name)) {
            mParams.putDouble(name, value);
        }

        // Return class instance for chaining.
        return this;
    }

    /**
     * Add a key/value pair of booleans to the parameters.
     *
     * @param name  Parameter name. Ignored if invalid or reserved.
     * @param value Parameter value.
     * @return this {@link FSAnalyticsParams} object for chaining.
     */
    public FSAnalyticsParams put(@NonNull final String name, final boolean value) {
        if (validateParamName(name)) {
            mParams.putBoolean(name, value);
        }

        // Return class instance for chaining.
        return this;
    }

    /**
     * Add the first object in an set to the parameters.
     *
     * @param name  Parameter name. Ignored if invalid or reserved.
     * @param set Parameter collection.
     * @return this {@link FSAnalyticsParams} object for chaining.
     */
    public FSAnalyticsParams putFirst(@NonNull final String name, final Collection set) {
        // An empty or null collection gives a null first element. That null goes to put, which
        // logs and drops the param.
        final Object value = FSCollectionUtils.getFirst(set);

        return put(name, value != null ? value.toString() : null);
    }

    /**
     * Names are checked in order: first invalid, then reserved. Each failure is logged as an
     * error, and only a name that passes both returns true.
     */
    private static boolean validateParamName(final String name) {
        boolean valid = false;
        if (! FSAnalytics.Param.getValidator().isValidName(name)) {
            FSLog.e(TAG, "Param name \"%s\" invalid.", name);
        } else if (FSAnalytics.Param.getValidator().isReservedName(name)) {
            FSLog.e(TAG, "Param name \"%s\" reserved.", name);
        } else {
            valid = true;
        }

        return valid;
    }
    private static boolean validateParamValue(final String value) {
        return FSAnalytics.Param.getValidator().isValidValue(value);
    }
    private static String truncateParamValue(final String value) {
        return value == null
                ? null
                : value.substring(0, Math.min(value.length(), FSAnalytics.Param.Validation.VALUE_MAX_LENGTH));
    }

}
