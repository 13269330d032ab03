/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (com.google.firebase.messaging); the
 * Firebase client needs Google's push service, which these machines lack. A received push
 * message: its sender, its data payload and an optional notification payload. A test or the
 * start example builds one from a data map, as the push service would hand it over.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final String mFrom;
    private final Map<String, String> mData;
    private final Notification mNotification;

    /**
     * A data-only message.
     */
    public RemoteMessage(String from, Map<String, String> data) {
        this(from, data, null);
    }

    /**
     * A message that also carries a notification payload with the given body.
     */
    public RemoteMessage(String from, Map<String, String> data, String notificationBody) {
        mFrom = from;
        mData = data == null
                ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new HashMap<>(data));
        mNotification = notificationBody == null ? null : new Notification(notificationBody);
    }

    public String getFrom() {
        return mFrom;
    }

    /**
     * Never null; empty when the message has no data payload.
     */
    public Map<String, String> getData() {
        return mData;
    }

    /**
     * Null when the message has no notification payload.
     */
    public Notification getNotification() {
        return mNotification;
    }

    public static class Notification {

        private final String mBody;

        Notification(String body) {
            mBody = body;
        }

        public String getBody() {
            return mBody;
        }
    }
}
