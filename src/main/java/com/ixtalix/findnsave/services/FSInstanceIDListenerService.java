/*
 * Keeps the server's device registration in step with the Firebase Instance ID token.
 * onTokenRefresh saves the new token locally, then sendRegistrationToServer calls the register
 * endpoint with the token, current market id, platform and device identifier, and stores the
 * device token the server returns. Failures are only logged; nothing here retries.
 */
package com.ixtalix.findnsave.services;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.ixtalix.findnsave.analytics.FSAnalyticsHelper;
import com.ixtalix.findnsave.api.FSAPIService;
import com.ixtalix.findnsave.api.services.FSUserService;
import com.ixtalix.findnsave.models.FSDeviceRegToken;
import com.ixtalix.findnsave.utils.FSDeviceRegistrationManager;
import com.ixtalix.findnsave.utils.FSLog;
import com.ixtalix.findnsave.utils.FSUtils;

import java.io.IOException;

import retrofit2.Response;

public class FSInstanceIDListenerService extends FirebaseInstanceIdService {
    public static final String TAG = FSInstanceIDListenerService.class.getSimpleName();

    /**
     * Called when the InstanceID token is generated or updated.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // The token is persisted before the server call, so it stays saved even if registration
        // fails below.
        FSLog.d(TAG, "Refreshed token: " + refreshedToken);

        // Persist token to prefs
        FSDeviceRegistrationManager.saveGCMToken(this, refreshedToken);

        // Register the token with the server.
        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Register the token with the server and save the returned device token.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        FSUserService userService = FSAPIService.getInstance(this).getOAuthService(FSUserService.class);

        long mid = FSUtils.getCurrentMarketId(this);
        String platform = FSAPIService.getInstance(this).getPlatform();
        String clientId = FSAnalyticsHelper.getDeviceUniqueIdentifier(this);

        try {
            // execute() runs the call synchronously on the current thread, blocking until the
            // server answers; network errors surface as the IOException caught below.
            Response<FSDeviceRegToken> response = userService.register(token, mid, platform, clientId).execute();
            if (response.isSuccessful()) {
                FSDeviceRegToken deviceRegToken = response.body();
                FSDeviceRegistrationManager.saveDeviceToken(this, deviceRegToken.getToken());
            } else {
                // On a non-2xx reply no device token is saved here, so whatever device token was
                // stored earlier stays in place.
                FSLog.e(TAG, "Failed to send GCM token to server - token: %s, mid: %d, platform: %s, clientId: %s", token, mid, platform, clientId);
            }
        } catch (IOException e) {
            FSLog.e(TAG, e);
        }
    }
}
