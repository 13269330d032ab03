/*
 * Static string checks and hashing. Password validation combines a length check with regex tests
 * for at least one ASCII letter and one digit, email validation uses the platform address pattern,
 * and md5 hashes a string's bytes and renders them through toHex.
 */
package com.ixtalix.findnsave.utils;

import android.text.TextUtils;
import android.util.Patterns;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FSStrings {

    private static final String TAG = FSStrings.class.getSimpleName();

    /**
     * Checks the validity of the password.
     */
    public static boolean isPasswordValid(String password) {
 
        if (TextUtils.isEmpty(password)) {
            return false;
        }

        // For example, "abc123" passes because it has six characters with a letter and a digit,
        // while "abcdef" fails for lack of a digit.
        return password.length() >= 6 && containsLettersAndNumbers(password);
    }

    /**
     * Checks if the <code>target</code> contains both letters and numbers.
     */
    public static boolean containsLettersAndNumbers(String target) {
        return containsLetters(target) && containsNumbers(target);
    }

    /**
     * Checks if the <code>target</code> contains letters.
     */
    public static boolean containsLetters(String target) {
        return target.matches(".*[a-zA-Z].*");
    }

    /**
     * Checks if the <code>target</code> contains numbers.
     */
    public static boolean containsNumbers(String target) {
        return target.matches(".*[0-9].*");
    }

    /**
     * Checks the validity of the email.
     */
    public static boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i=0;i<bytes.length;i++) {
            // Each byte is formatted as two hex digits, so a byte of 0x0a becomes "0a".
            sb.append(String.format("%02x", bytes[i]));
        }
        return sb.toString();
    }

    public static String md5(String arg) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset. Null is returned only when MD5 is
            // unavailable.
            return toHex(md.digest(arg.getBytes()));
        } catch (NoSuchAlgorithmException e) {
            FSLog.e(TAG, e);
        }
        return null;
    }
}
