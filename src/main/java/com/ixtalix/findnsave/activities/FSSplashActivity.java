/*
 * Runs the app's launch sequence as a chain of asynchronous steps, each started by the previous
 * step's callback or event: network and Play Services checks in onStart, referral setup through
 * FSBranchManager, then location, a version check, a market lookup, the shopping list or
 * advertising id, and finally the route to the tutorial or main screen. An update dialog from the
 * version check stops the chain. onStart begins the chain again each time the activity starts, so
 * mVersionHelper and mGettingVersion keep the version request from being sent twice.
 * FSMarketRetrofitCallback moves on to the next step on both success and failure, so a failed
 * market lookup never stalls the launch. The activity finishes itself once it hands off to the
 * next screen.
 */
package com.ixtalix.findnsave.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.Profile;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixtalix.findnsave.FSApplication;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.ads.FSAdUtils;
import com.ixtalix.findnsave.analytics.FSAnalytics;
import com.ixtalix.findnsave.analytics.FSAnalyticsHelper;
import com.ixtalix.findnsave.analytics.FSAnalyticsParams;
import com.ixtalix.findnsave.analytics.FSAppStates;
import com.ixtalix.findnsave.api.FSAPIService;
import com.ixtalix.findnsave.api.FSOAuthClient;
import com.ixtalix.findnsave.api.FSRetrofitCallback;
import com.ixtalix.findnsave.api.FSRetrofitError;
import com.ixtalix.findnsave.api.FSTypedJsonString;
import com.ixtalix.findnsave.api.FSUser;
import com.ixtalix.findnsave.api.FSUserServiceHelper;
import com.ixtalix.findnsave.api.FSVersionServiceHelper;
import com.ixtalix.findnsave.api.services.FSMarketService;
import com.ixtalix.findnsave.api.services.FSUserService;
import com.ixtalix.findnsave.api.services.FSVersionService;
import com.ixtalix.findnsave.eventbus.FSAdvertisingIdRetrievedEvent;
import com.ixtalix.findnsave.eventbus.FSRegisterBranchEvent;
import com.ixtalix.findnsave.eventbus.FSShoppingListEvent;
import com.ixtalix.findnsave.models.FSVersion;
import com.ixtalix.findnsave.utils.FSAccountUtils;
import com.ixtalix.findnsave.utils.FSBranchManager;
import com.ixtalix.findnsave.utils.FSConstants;
import com.ixtalix.findnsave.utils.FSLocationServices;
import com.ixtalix.findnsave.utils.FSLog;
import com.ixtalix.findnsave.utils.FSRouter;
import com.ixtalix.findnsave.utils.FSUtils;
import com.ixtalix.findnsave.utils.FSVersionHelper;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class FSSplashActivity extends FSBaseActivity
        implements FSLocationServices.FSServiceConnectionListener, Branch.BranchReferralInitListener {

    private static final String TAG = FSSplashActivity.class.getSimpleName();
    /**
     * Holds the version response once it arrives and stays null until then; checkVersion treats
     * null as meaning the versions endpoint still needs calling.
     */
    private FSVersionHelper mVersionHelper = null;
    /**
     * True only while the versions request is in flight. It is set before the call and cleared in
     * both success and failure, so an overlapping checkVersion does nothing and leaves the pending
     * callback to carry on.
     */
    private boolean mGettingVersion = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check if app is already running, so a second splash activity instance is not launched
        if (appAlreadyRunning()) {
            finish();
        } else {
            setContentView(R.layout.activity_splash);

            trackAppOpen(getIntent());
            setAnalyticsUserProperties();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from the Wi-Fi settings screen or the Play
        // Services resolution, so these checks repeat each time the user comes back.
        if (FSUtils.isNetworkAvailable()) {
            // Start app
            if(hasPlayServices()) {
                // Passes this activity as the referral listener, so onInitFinished continues the
                // launch. Without Play Services, hasPlayServices has already shown a dialog or
                // logged, and the chain stops here.
                FSBranchManager.initialize(this, getIntent().getData(), this);
            }
        } else {
            createNetErrorDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen name from getAppState to analytics on each resume.
        FSAnalytics.get(this).setCurrentScreen(this, getAppState());
    }

    @Override
    public String getAppState() {
        return FSAppStates.SPLASH;
    }

    /**
     * Entry point of the location step, reached once referral handling is done, whether it
     * succeeded or failed.
     */
    public void startApp() {
        initLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the shared FSLocationServices state when the splash is destroyed. The singleton
        // may still hold this activity as its connection listener if no connection ever arrived.
        FSLocationServices.getInstance().cleanUp();
    }

    /**
     * Tracks a direct app open when the activity was launched with the main action.
     *
     * @param intent The intent that contains details of how the activity was launched
     */
    private void trackAppOpen(Intent intent) {
        String action = intent.getAction();
        // A launch with no action, or with any action other than ACTION_MAIN such as a link view,
        // is not counted here.
        if (!TextUtils.isEmpty(action)) {
            if (action.equals(Intent.ACTION_MAIN)) {
                FSAnalyticsParams params = FSAnalyticsParams.create()
                        .put(FSAnalytics.Param.SOURCE, FSAnalytics.AppOpenType.DIRECT);
                FSAnalytics.get(this).trackAppOpen(params);
            }
        }
    }

    /**
     * Sets the "authentication" user property. It is null when no user is stored, "Facebook" when
     * a stored user also has a current Facebook profile, and "Email" otherwise; for example, a
     * stored user with no Facebook profile gets "Email".
     */
    private void setAnalyticsUserProperties() {
        String authenticationStatus = null;
        FSUser user = FSAccountUtils.getUser(this);
        if (user != null) {
            Profile facebookProfile = Profile.getCurrentProfile();
            if (facebookProfile == null) {
                authenticationStatus = "Email";
            } else {
                authenticationStatus = "Facebook";
            }
        }
        // Called with a null user on logged-out launches as well.
        FSAnalytics.get(this).setupUserProfile(user);
        FSAnalytics.get(this).setUserProperty(FSAnalytics.UserProperty.AUTHENTICATION,
                authenticationStatus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // REQUEST_CODE_WEBVIEW always ends the splash by opening the main screen, whatever the
            // result code.
            case FSConstants.REQUEST_CODE_WEBVIEW:
                Intent intent = getMainIntent();
                startActivity(intent);
                finish();
                break;
            // REQUEST_CODE_RECOVER_PLAY_SERVICES is the request code given to the Play Services
            // error dialog in hasPlayServices. Only a cancelled result finishes the splash; any
            // other result leaves it for onStart to check again.
            case FSConstants.REQUEST_CODE_RECOVER_PLAY_SERVICES:
                if (resultCode == RESULT_CANCELED) {
                    // User cancelled out of trying to install Google Play Services
                    Toast.makeText(this, "Google Play Services must be installed.", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);

        }
    }


    /**
     * Final step of the launch. A new install goes to the tutorial alone. Otherwise a back stack
     * is built from the main screen, then the app-link target if the launch intent is one, then
     * the cash dash screen if its one-time flag is set, so Back from the top screen lands on the
     * main screen. Example: an app-link launch with the flag set starts three activities, main,
     * link target and cash dash, with cash dash on top.
     */
    private void startAppOrTutorial() {
        if (FSUtils.isNewInstall(getApplicationContext())) {
            // Clears the cash dash flag, so a fresh install skips that message.
            FSUtils.setShowCashDashAppSplitMessage(getApplicationContext(), false);
            Intent intent = new Intent(this, FSTutorialActivity.class);
            startActivity(intent);
            finish();
        } else {
            // The new-install flag is cleared only on this branch; the tutorial branch leaves it
            // set.
            FSUtils.setIsNewInstall(this, false);
            TaskStackBuilder tsb = TaskStackBuilder.create(this).addNextIntent(getMainIntent());

            FSRouter fsRouter = new FSRouter(this);
            if (fsRouter.isAppLinkIntent(getIntent())) {
                Intent intent = fsRouter.getAppLinksIntent(getIntent());
                // NO_ANIMATION keeps the stacked screens from animating in one after another.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                tsb.addNextIntent(intent);
            }

            if (FSUtils.getShowCashDashAppSplitMessage(getApplicationContext())) {
                // Cleared before the screen is started, so the message is shown once.
                FSUtils.setShowCashDashAppSplitMessage(getApplicationContext(), false);
                Intent intent = new Intent(this, FSCashDashActivity.class);
                tsb.addNextIntent(intent);
            }

            tsb.startActivities();
            finish();
            // Zero transitions suppress the splash's exit animation after finish.
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Blocking dialog shown when there is no network. It is not cancelable, so only its buttons
     * close it. Settings opens Wi-Fi settings without finishing the splash, and onStart checks the
     * network again on return; Cancel finishes the splash.
     */
    protected void createNetErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Captured for the anonymous listeners, where this refers to the listener itself.
        final Activity activity = this;
        builder.setMessage("You need a network connection to use this application. Please turn on mobile network or Wi-Fi in Settings.")
                .setTitle("Unable to connect")
                .setCancelable(false)
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        activity.startActivity(i);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        activity.finish();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Uses a cached location straight away. Otherwise it registers this activity as the connection
     * listener and asks for a location, and onServiceConnected then continues into checkVersion.
     */
    public void initLocation() {
        FSLocationServices locationServices = FSLocationServices.getInstance();
        if (locationServices.hasLocation()) {
            checkVersion(locationServices.getKnownLocation());
        } else {
            locationServices.setServiceConnectionListener(this);
            locationServices.getLocation(this);
        }
    }


    /**
     * Handles three cases. A stored version that needs an update shows the update dialog and stops
     * the chain. No stored version and no request in flight sends the versions request, whose
     * callback goes on to the market lookup unless an update is required. A stored version needing
     * no update goes straight to the market lookup. While a request is in flight nothing happens,
     * because its callback carries on with the location captured when it was sent.
     */
    private void checkVersion(final FSLocationServices.Location location) {
        if (mVersionHelper != null && mVersionHelper.getVersionData().shouldUpdate()) {
            mVersionHelper.showUpdateDialog(this);
        } else if (mVersionHelper == null && !mGettingVersion) {
            // Set before enqueueing, so a second call during the request does not send another.
            mGettingVersion = true;
            final String scope = getString(R.string.scope);

            FSVersionService versionService = FSAPIService.getInstance(this).getOAuthService(FSVersionService.class);
            Map<String, Object> params = FSVersionServiceHelper.getVersionsEndpointParams();
            versionService.getVersionInfo(scope, params)
                    .enqueue(new FSRetrofitCallback<FSVersion>(this) {
                        @Override
                        public void success(FSVersion versionData, Response response) {
                            // Stored so a later start skips the network call and reuses this
                            // answer.
                            mVersionHelper = new FSVersionHelper(versionData);
                            mGettingVersion = false;

                            if (versionData.shouldUpdate()) {
                                FSLog.d(FSSplashActivity.TAG, "Showing version update dialog");
                                mVersionHelper.showUpdateDialog(FSSplashActivity.this);
                            } else {
                                FSLog.d(FSSplashActivity.TAG, "App version is the latest");
                                FSSplashActivity.this.getMarketForLocation(location);
                            }
                        }

                        @Override
                        public void failure(FSRetrofitError error) {
                            super.failure(error);
                            mGettingVersion = false;
                            FSSplashActivity.this.getMarketForLocation(location);
                        }
                    });
        } else if (!mGettingVersion) {
            getMarketForLocation(location);
        }
    }

    /**
     * Asks the market service for the market at the location's latitude and longitude.
     * FSMarketRetrofitCallback stores what it gets and moves on to the shopping list step.
     */
    public void getMarketForLocation(FSLocationServices.Location location) {
        FSMarketService service = FSAPIService.getInstance(this).getOAuthService(FSMarketService.class);
        service.getMarketLatLon(location.getLatitude(), location.getLongitude())
                .enqueue(new FSMarketRetrofitCallback(this, location));
    }

    /**
     * Runs FSInitAdvertisingInfo on a new background thread so the lookup stays off the main
     * thread. The launch resumes when an FSAdvertisingIdRetrievedEvent arrives.
     */
    public void initGoogleAdvertisingId() {
        Runnable initInfoRunnable = new FSAdUtils.FSInitAdvertisingInfo();
        new Thread(initInfoRunnable).start();
    }

    @Subscribe
    public void onEvent(FSShoppingListEvent event) {
        initGoogleAdvertisingId();
    }

    @Subscribe
    public void onEvent(FSRegisterBranchEvent event) {
        startApp();
    }

    @Subscribe
    public void onEvent(FSAdvertisingIdRetrievedEvent event) {
        FSApplication app = FSApplication.getApp();
        // Device info is stored with "launch" once per application launch. The flag is then
        // cleared, so later events in the same process skip it.
        if (app.isAppLaunch()) {
            FSUserServiceHelper.storeDeviceInfo(app, "launch");
            app.setIsAppLaunch(false);
        }

        startAppOrTutorial();
    }

    @Override
    public void onInitFinished(JSONObject referringParams, BranchError error) {
        if (error == null) {
            FSBranchManager.setRefferingParams(referringParams);

            FSUserService service = FSAPIService.getInstance(FSApplication.getApp()).getOAuthService(FSUserService.class);
            JSONObject params = new JSONObject();
            try {
                params.put(FSBranchManager.KEY_CLIENT_ID, FSAnalyticsHelper.getDeviceUniqueIdentifier(FSApplication.getApp()));
                params.put(FSBranchManager.KEY_DATA, referringParams);

                FSTypedJsonString typedJsonString = new FSTypedJsonString(params.toString());
                service.registerBranchLink(typedJsonString)
                        .enqueue(new FSBranchManager.RegisterBranchLinkCallback(FSApplication.getApp()));
            } catch (JSONException e) {
                FSLog.e(TAG, e);

                startApp();
            }
        } else {
            FSLog.e(TAG, error.getMessage());

            startApp();
        }
    }

    // FSServiceConnectionListener methods
    @Override
    public void onServiceConnected() {
        // Clears the listener before checking the version, so a later connection does not call
        // back into this activity and start the check again.
        FSLocationServices locationServices = FSLocationServices.getInstance();
        // Stop listening for service connection
        locationServices.setServiceConnectionListener(null);
        checkVersion(locationServices.getKnownLocation());
    }

    /**
     * Builds the main screen intent, carrying over all extras of the launch intent. CLEAR_TOP
     * clears anything above an existing main screen in the task.
     */
    private Intent getMainIntent() {
        Intent intent = new Intent(this, FSMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtras(getIntent());

        return intent;
    }

    /**
     * Returns true only when Play Services report SUCCESS. Otherwise it returns false. For a
     * user-resolvable problem it shows the resolution dialog with
     * REQUEST_CODE_RECOVER_PLAY_SERVICES, whose result lands in onActivityResult. An unresolvable
     * problem is only logged, and the splash stays on screen.
     */
    public boolean hasPlayServices() {
        boolean hasPlayServices = true;
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int hasPlayServicesCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if (hasPlayServicesCode != ConnectionResult.SUCCESS) {
            hasPlayServices = false;
            if (googleApiAvailability.isUserResolvableError(hasPlayServicesCode)) {
                googleApiAvailability.getErrorDialog(this, hasPlayServicesCode,
                        FSConstants.REQUEST_CODE_RECOVER_PLAY_SERVICES)
                        .show();
            } else {
                FSLog.i(TAG, "Device does not have Google Play Services available");
            }
        }

        return hasPlayServices;
    }

    private boolean appAlreadyRunning() {
        // True when the launcher icon is tapped while a task for the app already exists: the
        // intent is MAIN with the LAUNCHER category, but this activity is not the root of its
        // task. onCreate then finishes, so the splash is not shown on top of the running app.
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            return true;
        }

        return false;
    }

    /**
     * Static, so the pending request holds its context and location rather than an implicit
     * reference to the activity. The context must still be an FSSplashActivity, because
     * fetchShoppingList casts it.
     */
    private static class FSMarketRetrofitCallback extends FSRetrofitCallback<JsonElement> {

        private FSLocationServices.Location mLocation;

        public FSMarketRetrofitCallback(Context context, FSLocationServices.Location location) {
            super(context);

            mLocation = location;
        }

        @Override
        public void success(JsonElement response, Response retrofitResponse) {
            super.success(response, retrofitResponse);

            JsonObject json = response.getAsJsonObject();

            // Setup market id
            JsonArray results = json.getAsJsonArray("results");
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            // Takes the mid of the first result only; for results [{"mid": 12}, {"mid": 40}] the
            // stored market id is 12. An empty or absent array leaves the stored id unchanged.
            if (results != null && !results.isJsonNull() && results.size() > 0) {
                Long mid = results.get(0).getAsJsonObject().get("mid").getAsLong();
                prefs.edit().putLong(FSConstants.PREF_KEY_FS_MARKET_ID, mid).apply();
                FSAnalytics.get(mContext).
                        setUserProperty(FSAnalytics.UserProperty.MARKET_ID, mid);
            }

            JsonObject geo = json.getAsJsonObject("geo");
            // A missing "postalcode" makes geo.get return null and getAsString throw, and an
            // explicit null makes getAsString throw too. The catch logs either with the
            // coordinates and the response, then moves on.
            if (geo != null) {
                try {
                    String postalcode = geo.get("postalcode").getAsString();
                    FSAnalytics.get(mContext).
                            setUserProperty(FSAnalytics.UserProperty.POSTAL_CODE, postalcode);
                } catch (NullPointerException | UnsupportedOperationException e) {
                    // Catch the situation where the value is null because we are outside the US
                    FSLog.e(FSSplashActivity.TAG, e, "No US postal code at %s, %s\nJson response: %s",
                            mLocation.getLatitude(),
                            mLocation.getLongitude(),
                            response.toString());
                }
            }

            // Runs whether or not a market was found, so the launch always continues.
            fetchShoppingList();
        }

        @Override
        public void failure(FSRetrofitError error) {
            super.failure(error);

            FSLog.i("FSMarketRetrofitCallback", "Failed to get market for: Lat=%s and Lon=%s", mLocation.getLatitude(), mLocation.getLongitude());

            // Failure also continues to the next step, and the stored market id keeps its previous
            // value.
            fetchShoppingList();
        }

        /**
         * A logged-in user fetches the shopping list from offset 0 up to the
         * shopping_list_max_limit resource, and the launch continues when its event arrives. Any
         * other user goes straight to the advertising id step.
         */
        private void fetchShoppingList() {
            // If the user isn't logged in, just continue
            if (FSOAuthClient.getInstance(mContext).isLoggedIn()) {
                int limit = mContext.getResources().getInteger(R.integer.shopping_list_max_limit);
                FSUserServiceHelper.fetchUserShoppingList(mContext, 0, limit);
            } else {
                // Grab the advertisingId so it is stored for this instance
                ((FSSplashActivity) mContext).initGoogleAdvertisingId();
            }
        }
    }
}
