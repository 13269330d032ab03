/*
 * Stand-in for Google Play services' GooglePlayServicesRepairableException
 * (com.google.android.gms.common): a Play services problem the user could repair. The stand-ins
 * have no installed program to repair, so none of them throws it; it is declared where callers
 * catch it.
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {

    public GooglePlayServicesRepairableException(String message) {
        super(message);
    }
}
