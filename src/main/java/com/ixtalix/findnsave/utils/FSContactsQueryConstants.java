/*
 * Query settings for a contacts loader: the selection keeps contacts with a non-empty display
 * name, in a visible group and with a phone number, sorted by display name.
 */
package com.ixtalix.findnsave.utils;

import android.net.Uri;
import android.provider.ContactsContract;

public final class FSContactsQueryConstants {
    public static final Uri CONTENT_URI = ContactsContract.Contacts.CONTENT_URI;
    public static final Uri FILTER_URI = ContactsContract.Contacts.CONTENT_FILTER_URI;
    public static final int LOADER_ID = 1;
    public static final String SORT_KEY = ContactsContract.CommonDataKinds.Contactables.DISPLAY_NAME;
    public static final String SELECTION =
        ContactsContract.Contacts.DISPLAY_NAME + "<>'' AND " +
            ContactsContract.Contacts.IN_VISIBLE_GROUP + "=1 " +
            " AND " + ContactsContract.Contacts.HAS_PHONE_NUMBER + "=1";

    /**
     * 4 is SORT_KEY's position, the fifth entry, in PROJECTION; change both together.
     */
    public static final int SORT_KEY_COLUMN_INDEX = 4;
    public static final String[] PROJECTION = new String[]{
        ContactsContract.Contacts._ID,
        ContactsContract.Contacts.LOOKUP_KEY,
        ContactsContract.Contacts.DISPLAY_NAME,
        ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
        SORT_KEY};
}
