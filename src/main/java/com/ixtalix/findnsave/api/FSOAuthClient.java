/*
 * Keeps two OAuth 1.0 token pairs as a singleton: a request (client) pair fetched from the
 * request_token endpoint and a user access pair stored after login. It mirrors each pair in
 * default SharedPreferences as a "token,secret" string. Callers first call initTokens, either the
 * listener-based one or the blocking one, and later call getAuthorizationHeader per request. That
 * header reloads the saved pairs, then signs with HMAC-SHA1 using the consumer secret and the
 * secret of the user pair, or of the request pair when no user pair is held. Both pairs and their
 * saved copies are read and written while synchronized on the application context.
 */
package com.ixtalix.findnsave.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.google.api.client.auth.oauth.OAuthCredentialsResponse;
import com.google.api.client.auth.oauth.OAuthGetTemporaryToken;
import com.google.api.client.auth.oauth.OAuthHmacSigner;
import com.google.api.client.auth.oauth.OAuthParameters;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.utils.FSAccountUtils;
import com.ixtalix.findnsave.utils.FSLog;

import java.io.IOException;
import java.security.GeneralSecurityException;

public class FSOAuthClient {
    /**
     * Preference keys for the two saved pairs; each value is stored as "token,secret".
     */
    private static final String ACCESS_TOKENS_PROPERTY_REG_ID = "com.ixtalix.findnsave.oauth_access_tokens";
    private static final String REQUEST_TOKENS_PROPERTY_REG_ID = "com.ixtalix.findnsave.oauth_request_tokens";
    private static final String REQUEST_TOKEN_PATH = "/oauth/request_token/";

    private static final String SIGNATURE_METHOD = "HMAC-SHA1";
    private static final String TAG = FSOAuthClient.class.getSimpleName();

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed client.
     */
    private static volatile FSOAuthClient mInstance = null;

    private final Context mContext;
    /**
     * Request-token pair, set by initNewRequestTokens or reloaded from preferences.
     */
    private FSUser mClientAccess;
    /**
     * User access pair, set by initAccessTokens or reloaded from preferences.
     */
    private FSUser mUserAccess;
    private FSOAuthTask mOauthTask;
    /**
     * Notified by FSOAuthTask when a token fetch succeeds; set by initTokens and cleared by
     * cleanUp.
     */
    public OAuthTokenListener mOauthTokenListener;

    private FSOAuthClient(Context context) {
        mContext = context.getApplicationContext();

        // Loads any saved pairs so a new instance can sign requests without fetching again.
        this.attemptReloadingTokens();
    }

    public static FSOAuthClient getInstance(Context context) {
        if (mInstance == null) {
            synchronized(FSOAuthClient.class) {
                if (mInstance == null) {
                    mInstance = new FSOAuthClient(context);
                }
            }
        }

        return mInstance;
    }

    public FSUser getCredentials() {
        // May return null when neither pair is held.
        return this.isLoggedIn() ? mUserAccess : mClientAccess;
    }

    /**
     * Asynchronous setup: if a valid saved pair exists the listener is called at once on the
     * caller's thread. Otherwise a background fetch starts. A second call while a fetch runs
     * starts nothing new but replaces the listener, so only the latest listener hears of the
     * result.
     */
    public void initTokens(OAuthTokenListener oauthTokenListener) {

        if (oauthTokenListener == null) {
            throw new IllegalArgumentException("Need to implement OauthTokensInterface");
        }

        mOauthTokenListener = oauthTokenListener;

        if (this.reloadAccessTokens() || this.reloadRequestTokens()) {

            oauthTokenListener.onOAuthTokenSuccess();

        } else {

            // Only start a new task if none is currently running.
            if (mOauthTask == null || !mOauthTask.getStatus().equals(AsyncTask.Status.RUNNING)) {

                //start new getTokens process
                mOauthTask = new FSOAuthTask();
                // Passing true forces a fetch even when a request pair is already held.
                mOauthTask.execute(true);

            }
        }
    }

    /**
     * Blocking setup: the token request runs on the calling thread and its IOException reaches the
     * caller, so this must not run on the main thread.
     */
    public void initTokens() throws IOException {

        if (!this.reloadAccessTokens() && !this.reloadRequestTokens()) {

            this.initNewRequestTokens(true);

        }
    }

    public void cleanUp() {
        if (mOauthTask != null) {
            // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so the listener is
            // not called for this task.
            mOauthTask.cancel(true);
            mOauthTask = null;
        }

        mOauthTokenListener = null;
    }

    /**
     * The pair is written to preferences only when it passes isLoggedIn. Otherwise it is held in
     * memory only and the saved value stays as it was.
     */
    public void initAccessTokens(String access_key, String access_secret) {
        synchronized(mContext) {
            mUserAccess = new FSUser(access_key, access_secret);

            if (this.isLoggedIn()) {
                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

                SharedPreferences.Editor editor = prefs.edit();
                try {
                    // reloadAccessTokens splits on commas and expects exactly two parts, so this
                    // format is the contract between the two methods.
                    final String value = String.format("%s,%s", mUserAccess.getToken(), mUserAccess.getSecret());

                    editor.putString(ACCESS_TOKENS_PROPERTY_REG_ID, value);
                } finally {
                editor.apply();
                }
            }
        }
    }

    /**
     * The token secret comes from the user pair, else from the request pair. When neither is held
     * it stays null and only the consumer secret signs.
     */
    private OAuthHmacSigner _signer() {
        final OAuthHmacSigner signer = this._signerWithoutToken();
        // Fields are copied to locals so the check and the read use the same object.
        final FSUser userAccess = mUserAccess;
        final FSUser clientAccess = mClientAccess;

        if (this.userHasTokens(userAccess)) {
            signer.tokenSharedSecret = userAccess.getSecret();
        } else if (this.userHasTokens(clientAccess)) {
            signer.tokenSharedSecret = clientAccess.getSecret();
        }

        return signer;
    }

    private OAuthHmacSigner _signerWithoutToken() {
        OAuthHmacSigner signer = new OAuthHmacSigner();

        signer.clientSharedSecret = mContext.getString(R.string.consumer_secret);
        signer.tokenSharedSecret = null;

        return signer;
    }

    private boolean reloadRequestTokens() {

        boolean hasTokens = false;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Parsing examples: "a,b" gives a pair; the default "" gives one part and "a,b,c" gives
        // three, and both clear the request tokens. "a," also gives one part because split drops
        // trailing empty strings.
        String token = prefs.getString(REQUEST_TOKENS_PROPERTY_REG_ID, "");
        String[] tokens = token.split(",");
        if (tokens.length != 2) {

            this.clearRequestTokens();

        } else {

            mClientAccess = new FSUser(tokens[0], tokens[1]);
            // Even with two parts, this is true only if the rebuilt pair passes hasRequestTokens.
            hasTokens = this.hasRequestTokens();

        }

        return hasTokens;
    }

    public boolean reloadAccessTokens() {

        boolean hasTokens = false;

        // Read and clear under the lock initAccessTokens stores under, so a pair stored meanwhile
        // is not cleared.
        synchronized(mContext) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            String token = prefs.getString(ACCESS_TOKENS_PROPERTY_REG_ID, "");
            // Same parsing rules as reloadRequestTokens: anything but exactly two comma-separated
            // parts clears the saved access pair.
            String[] tokens = token.split(",");

            if (tokens.length != 2) {

                this.clearAccessTokens();

            } else {

                mUserAccess = new FSUser(tokens[0], tokens[1]);
                hasTokens = this.isLoggedIn();

            }
        }

        return hasTokens;
    }

    private String _getOAuthHost() {

        return FSAPIService.getInstance(mContext).getDomain();
    }

    /**
     * With force false this does nothing while a request pair is held. The lock is held across the
     * network call, so the clear methods, getOAuthParameters and initAccessTokens wait for it to
     * finish.
     */
    private void initNewRequestTokens(Boolean force) throws IOException {
        if (!this.hasRequestTokens() || force) {

            // Locks on the application context, the same monitor used by the clear methods,
            // getOAuthParameters and initAccessTokens.
            synchronized(mContext) {

                //clear out in memory tokens and saved spot
                this.clearRequestTokens();

                //setup OAuthGetTemporaryToken
                String requestTokenURL = _getOAuthHost() + REQUEST_TOKEN_PATH;
                OAuthGetTemporaryToken temporaryTokenRequest = new OAuthGetTemporaryToken(requestTokenURL);
                temporaryTokenRequest.consumerKey = mContext.getString(R.string.consumer_key);

                temporaryTokenRequest.set("scope", mContext.getString(R.string.scope));

                Long userId = FSAccountUtils.getUserId(mContext);
                // Only values above -1 are sent as userid.
                if (userId > -1L) {
                    temporaryTokenRequest.set("userid", userId);
                }

                temporaryTokenRequest.set("oauth_callback", FSAPIService.getInstance(mContext).getDomain());

                temporaryTokenRequest.transport = new NetHttpTransport();
                // No token exists yet, so this request is signed with the consumer secret alone.
                temporaryTokenRequest.signer = this._signerWithoutToken();

                //get tokens and save
                OAuthCredentialsResponse temporaryTokenResponse = temporaryTokenRequest.execute();
                mClientAccess = new FSUser(temporaryTokenResponse.token, temporaryTokenResponse.tokenSecret);

                // The pair is saved only when the response produced a pair that passes
                // hasRequestTokens.
                if (this.hasRequestTokens()) {

                    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

                    SharedPreferences.Editor editor = prefs.edit();
                    try {
                        editor.putString(REQUEST_TOKENS_PROPERTY_REG_ID, String.format("%s,%s", mClientAccess.getToken(), mClientAccess.getSecret()));
                    } finally {
                        editor.apply();
                    }

                }
            }
        }
    }

    /**
     * Clears both the in-memory pair and its saved copy under the shared lock.
     */
    public void clearAccessTokens() {
        synchronized(mContext) {

            mUserAccess = null;

            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

            SharedPreferences.Editor editor = prefs.edit();
            try {
                editor.remove(ACCESS_TOKENS_PROPERTY_REG_ID);
            } finally {
                editor.apply();
            }
        }
    }

    /**
     * Same as clearAccessTokens, for the request pair.
     */
    public void clearRequestTokens() {
        synchronized(mContext) {

            mClientAccess = null;

            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

            SharedPreferences.Editor editor = prefs.edit();

            try {
                editor.remove(REQUEST_TOKENS_PROPERTY_REG_ID);
            } finally {
                editor.apply();
            }
        }
    }

    public boolean isLoggedIn() {
        return this.userHasTokens(mUserAccess);
    }

    private boolean userHasTokens(FSUser user) {
        return user != null && user.hasTokens();
    }

    public boolean hasRequestTokens() {
        return mClientAccess != null && mClientAccess.hasTokens();
    }

    /**
     * The token comes from the user pair, else from the request pair, else it is left unset. The
     * consumer key is set in every case.
     */
    public OAuthParameters getOAuthParameters() {

        OAuthParameters oauthParameters = new OAuthParameters();

        synchronized(mContext) {
            final FSUser userAccess = mUserAccess;
            final FSUser clientAccess = mClientAccess;

            if (this.userHasTokens(userAccess)) {
                oauthParameters.token = userAccess.getToken();
            } else if (this.userHasTokens(clientAccess)) {
                oauthParameters.token = clientAccess.getToken();
            }

            oauthParameters.consumerKey = mContext.getString(R.string.consumer_key);

            return oauthParameters;
        }
    }

    /**
     * Each call reloads saved pairs, then computes a new nonce, timestamp and signature, so a
     * header must not be reused for another request, URL or method.
     */
    public String getAuthorizationHeader(final String requestUrl, final String requestMethod) throws GeneralSecurityException {

        // Pick up tokens that may have been stored or cleared since the last call.
        this.attemptReloadingTokens();

        final OAuthParameters oauthParameters;
        // Token and secret are read under one lock, so both come from the same pair.
        synchronized(mContext) {
            // getOAuthParameters locks the same monitor again; Java monitors are reentrant, so
            // this nesting does not deadlock.
            oauthParameters = this.getOAuthParameters();

            // Sign with the consumer secret and the current token secret.
            oauthParameters.signer = this._signer();
        }
        oauthParameters.signatureMethod = SIGNATURE_METHOD;

        final GenericUrl genericUrl = new GenericUrl(requestUrl);

        oauthParameters.computeNonce();
        oauthParameters.computeTimestamp();
        oauthParameters.computeSignature(requestMethod, genericUrl);

        return oauthParameters.getAuthorizationHeader();
    }

    public boolean attemptReloadingTokens() {
        // Short-circuits: when saved access tokens load, the request pair is not reloaded and
        // keeps its in-memory value.
        return this.reloadAccessTokens() || this.reloadRequestTokens();
    }


    /**
     * Fetches new request tokens in the background.
     */
    public class FSOAuthTask extends AsyncTask<Boolean, Void, Boolean> {

        /**
         * The first argument decides whether the fetch is forced, so execute must be given at
         * least one value. Any exception is logged and reported as false.
         */
        @Override
        protected Boolean doInBackground(Boolean... force) {

            Boolean result = false;

            try {
                initNewRequestTokens(force[0]);
                result = true;
            } catch (Exception e) {
                FSLog.e(TAG, e);
            }

            return result;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);

            if (mOauthTokenListener != null && success) {
                mOauthTokenListener.onOAuthTokenSuccess();
            } else if (!success) {
                Toast.makeText(mContext, R.string.fs_retrofit_unexpected, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Listener called once OAuth tokens are available.
     */
    public interface OAuthTokenListener {

        void onOAuthTokenSuccess();
    }
}
