/*
 * Keeps one process-wide device location and fills it through a fallback chain: the fused location
 * from the Play services client, then a geo-IP request made only on Wi-Fi, then a zip lookup from
 * a saved or user-entered code, and finally coordinates kept in default shared preferences or
 * fixed defaults. init must run first with the application context, because the client builder,
 * preference reads and writes, and API calls all use mContext. getLocation(activity) then starts
 * the chain and keeps the activity as host for dialogs and resolutions. Each path stores into
 * mLocation, usually persists it, and signals the optional listener through onServiceConnected,
 * while mGettingLocation blocks overlapping getLocation calls until a path clears it or cleanUp
 * runs.
 */
package com.ixtalix.findnsave.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.ixtalix.findnsave.FSApplication;
import com.ixtalix.findnsave.api.FSAPIService;
import com.ixtalix.findnsave.api.FSRetrofitCallback;
import com.ixtalix.findnsave.api.FSRetrofitError;
import com.ixtalix.findnsave.models.FSCoords;
import com.ixtalix.findnsave.models.FSLocation;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Response;

/**
 * FSLocationServices is the singleton class responsible for all device location management
 * and related utilities for geo-location lookups. The devices location is inferred from one of
 * several possible sources including the fused GPS/network location, a GeoIP lookup over Wi-Fi,
 * a user entered zip code and historically saved locations.
 *
 * This FSLocationServices uses Google Play Services to provide these location abilities, and
 * utilizes FragmentActivities and a ConnectionCallback consumer to aid the process of location
 * services and connections. Your app may prompt the user to enter their location.
 *
 */
public class FSLocationServices implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener,
        DialogInterface.OnCancelListener {

    private static final String TAG = FSLocationServices.class.getSimpleName();
    /**
     * Created lazily by getInstance; init then fills in the context and client on this same
     * object.
     */
    private static FSLocationServices instance = null;
    // used for restoring the location for recreating the app by the preferences.
    public static final String LOCATION_LAT_TAG = "FNS_LAT_LOCATION";
    /**
     * Latitude and longitude are written as floats and the time as milliseconds;
     * checkForOldLocation reads back these same keys.
     */
    public static final String LOCATION_LON_TAG = "FNS_LON_LOCATION";
    public static final String LOCATION_TIME = "FNS_TIME_LOCATION";
    // We will fall back to this value if there was no previous known location
    private static final float DEFAULT_NY_LAT = 40.71281f;
    private static final float DEFAULT_NY_LON = -74.00951f;
    /**
     * Preference key for the last zip sent to geoZip; once it holds a value,
     * displayPromptForEnteringZip resubmits it instead of showing the dialog.
     */
    public static final String ZIP_TAG = "FNS_ZIP_CODE";

    /**
     * Current best location, replaced by whichever source answers last (fused fix, geo-IP, zip,
     * saved preferences); null until one of them has run, which hasLocation reports.
     */
    private Location mLocation;
    // the context SHOULD be application specific to avoid memory leaks
    private Context mContext;
    // Receive call backs for life cycle events of the location service
    private GoogleApiClient mGoogleApiClient;

    /**
     * Built once in the constructor and reused by every startLocationUpdates call.
     */
    private LocationRequest mLocationRequest;
    /**
     * Fetched lazily; cleanUp nulls it so the next getLocation or isGpsEnabled fetches it again.
     */
    private LocationManager mLocationManager;
    // Optional singleton listener
    private FSServiceConnectionListener mListener = null;
    /**
     * Host for the resolution intent, zip dialog and toast; set by getLocation and cleared by
     * cleanUp, after which the zip prompt path only runs cleanUp again and returns.
     */
    private FragmentActivity mFragmentActivity;

    /**
     * Request code passed to startResolutionForResult, so the host activity's result callback sees
     * this value.
     */
    private static final int REQUEST_ID = 1337;
    /**
     * Refreshed on every getLocation; if isProviderEnabled throws, the value from the previous
     * call is kept.
     */
    private boolean mGpsEnabled = false;
    boolean mNetworkEnabled = false;
    // This "should" prevent us from displaying more than one dialog at a time.
    private boolean mDisplayingDialog = false;
    /**
     * Guard for getLocation: true from the start of a request until onLocationChanged or a zip
     * callback (each only with a listener set), the GPS settings button, or cleanUp clears it.
     */
    private boolean mGettingLocation = false;

    /**
     * Fragment manager tag used when showing ErrorDialogFragment.
     */
    protected static final String TAG_ERROR_DIALOG_FRAGMENT = "errorDialog";

    /**
     * Private so instances come only from getInstance; the request is built here so it exists
     * before any client connects.
     */
    private FSLocationServices() {

        createLocationRequest();
    }

    /**
     * init statically instantiates a new location services. Call from Application.onCreate
     *
     * @param context Must be application context
     */
    public static void init(Context context) {

        // Reuses the lazily created singleton, so calling init again swaps the context and builds
        // a new client on the same object.
        FSLocationServices loc = getInstance();
        loc.mContext = context;

        // Builds the client without connecting it; connecting happens in connectGoogleApiClient.
        loc.initGoogleApiClient();

    }

    /**
     * Get the singleton instance of FSLocationServices
     *
     * @return The instance
     */
    public synchronized static FSLocationServices getInstance() {

        // getInstance is synchronized, so two threads cannot both see null here and create two
        // instances.
        if (null == instance) {
            instance = new FSLocationServices();
        }

        return instance;
    }

    private void initGoogleApiClient() {

        // Registers this object for connection, failure callbacks; because the builder uses
        // mContext, init must assign the context before this runs.
        mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }


    /**
     * @return True if a location is set false otherwise
     */
    public boolean hasLocation() {

        return null != mLocation;
    }

    /**
     * Reads the fused provider's cached fix without waiting; when there is none,
     * checkForOldLocation fills mLocation from preferences or defaults, so both branches leave a
     * non-null result.
     */
    public Location getKnownLocation() {

        android.location.Location location;
        location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        if (null == location) {
            checkForOldLocation();
        } else {
            // Wraps the platform object by reference, so later setters on the wrapper change that
            // same object.
            mLocation = new Location(location);
        }

        return mLocation;
    }

    /**
     * @return True if a location is in progress
     */
    public boolean isGettingLocation() {

        return mGettingLocation;
    }

    /**
     * Determine if gps is enabled
     *
     * @return True if the gps is enabled
     */
    public boolean isGpsEnabled() {

        // Uses the application object rather than the stored activity, so this still works after
        // cleanUp has cleared the activity.
        if (null == mLocationManager) {
            mLocationManager = (LocationManager) FSApplication.getApp().getSystemService(Context
                    .LOCATION_SERVICE);
        }
        // Checks only the GPS provider; getGpsState turns this into "authorized" or "disabled".
        return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Returns a descriptive string detailing the state of the device GPS state for use in analytics
     *
     * @return Returns a descriptive string detailing the state of the device GPS state.
     */
    @NonNull
    public String getGpsState() {

        return isGpsEnabled() ? "authorized" : "disabled";
    }

    /**
     * Request a location based on availability. Will fall back through a series of possible options
     *
     * - Ask user to turn on their geo-location service.
     * - Get Last Known Location
     * - Perform GeoIP lookup
     * - GeoZip with last know zip code
     * - Ask user to enter their zip
     * - Return the last saved location
     */
    public void getLocation(FragmentActivity fragmentActivity) {

        // Stored before the guard, so even a call that returns early updates the host later
        // dialogs will use.
        this.mFragmentActivity = fragmentActivity;

        // Your app may poll this method repeatedly on 'onResume'. Ensure only one active location
        // request at a time
        if (mGettingLocation) {

            return;
        }

        // Set before any dialog or connection so a repeated call made while one is pending returns
        // at the guard.
        mGettingLocation = true;

        if (mLocationManager == null) {

            mLocationManager = (LocationManager) fragmentActivity.getSystemService
                    (Context.LOCATION_SERVICE);
        }

        // Exceptions will be thrown if provider is not permitted.
        try {
            mGpsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {

            FSLog.e(TAG, ex);
        }

        // Exceptions will be thrown if provider is not permitted.
        try {
            mNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager
                    .NETWORK_PROVIDER);
        } catch (Exception ex) {

            FSLog.e(TAG, ex);
        }

        // if the GPS is not enabled and not network ask the user to put it on.
        if (!mGpsEnabled && !mDisplayingDialog && !mNetworkEnabled) {

            mDisplayingDialog = true;
            displayPromptForEnablingGPS(fragmentActivity);

        } else if (readyToGo(fragmentActivity)) {

            // Either starts updates on an already connected client or connects, after which
            // onConnected or onConnectionFailed continues the chain.
            connectGoogleApiClient();
        }
    }

    /**
     * True only for SUCCESS; a user-recoverable status shows ErrorDialogFragment, which finishes
     * the activity when dismissed, and any other status returns false silently, in both cases
     * leaving mGettingLocation set.
     */
    protected boolean readyToGo(FragmentActivity fragmentActivity) {

        //  Check that Google Play services are available
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(fragmentActivity);

        if (ConnectionResult.SUCCESS == status) {

            return true;
        } else {
            if (GooglePlayServicesUtil.isUserRecoverableError(status)) {

                ErrorDialogFragment.newInstance(status)
                        .show(fragmentActivity.getSupportFragmentManager(),
                                TAG_ERROR_DIALOG_FRAGMENT);
            }

            return false;
        }
    }


    /**
     * Called when the Google Api client is connected. Uses the last known location if there
     * is one and requests location updates when it is missing or older than 10 minutes.
     */
    @Override
    public void onConnected(Bundle bundle) {

        android.location.Location location;
        location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        // no last known location: fall back to the saved one and request updates
        if (null == location) {

            // Gives callers an immediate location from preferences or defaults while the requested
            // updates later arrive through onLocationChanged.
            checkForOldLocation();
            startLocationUpdates();
        } else {

            mLocation = new Location(location);
            // Persisted so a later start without a fused fix can restore it through
            // checkForOldLocation.
            saveLocation(mLocation);

            // getTime is the fix time in milliseconds since the epoch.
            Date fixTime = new Date(location.getTime());

            Calendar cutoff = Calendar.getInstance();
            // Cutoff is now minus ten minutes: at 12:00 the cutoff is 11:50, so a fix taken at
            // 11:45 is stale and starts updates, while one from 11:55 is kept without updates.
            cutoff.add(Calendar.MINUTE, -10);

            FSLog.d(TAG, "Last Known Location " + mLocation.getLatitude() + "," + mLocation
                    .getLongitude() + " date: " + fixTime);

            // check the date on the location (refresh if it is older than 10 minutes)
            if (fixTime.before(cutoff.getTime())) {

                // get a new one at high accuracy, this WILL get a call to onLocationChange
                startLocationUpdates();
            }
        }

        // Notifies in both branches even when fresh updates were just requested, so a listener can
        // be called again once onLocationChanged delivers.
        if (mListener != null) {
            mListener.onServiceConnected();
        }
    }

    /**
     * Called when the client is temporarily in a disconnected state. This can happen if there is a
     * problem with the remote service (e.g. a crash or resource problem causes it to be killed by
     * the system). Reconnects the client.
     */
    @Override
    public void onConnectionSuspended(int i) {

        FSLog.w(TAG, "Google Api Client connection suspended");
        // Reconnects the same client; a successful reconnect runs onConnected again, which
        // notifies the listener again.
        mGoogleApiClient.connect();
    }

    /**
     * Called when there was an error connecting the client to the service.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {

        // Becomes true only when the resolution intent was actually started.
        boolean anyLuck = false;
        if (result.hasResolution() && null != mFragmentActivity) {
            try {
                // Google Api is present but may be having a problem.
                result.startResolutionForResult(mFragmentActivity, REQUEST_ID);
                anyLuck = true;
            } catch (IntentSender.SendIntentException e) {

                FSLog.e(TAG, e, "Exception trying to startResolutionForResult()");
            }
        }

        // Without a resolution there is nothing left to try, so finish the activity.
        if (!anyLuck && null != mFragmentActivity) {

            // Ending the host activity is the only outcome when no resolution could be started;
            // with no host nothing happens.
            mFragmentActivity.finish();
        }
    }

    /**
     * This method will get called every time we receive a change in location
     * It is only active when we open it, and set it up to do so.
     *
     * @param location The new location.
     */
    @Override
    public void onLocationChanged(android.location.Location location) {


        // save the location to persistent data.
        mLocation = new Location(location);
        // Persisted so checkForOldLocation can restore this fix after a restart.
        saveLocation(mLocation);

        if (mListener != null) {

            mListener.onServiceConnected();
            // Cleared only when a listener is set; without one the guard stays true and
            // getLocation keeps returning early until cleanUp runs.
            mGettingLocation = false;
        }

        FSLog.d(TAG, "Location changed to " + location.getLatitude() + "," + location
                .getLongitude());
    }

    // *******************************************************************************************
    // * Application specific location services methods.
    // *******************************************************************************************

    /**
     * Perform a GeoIP lookup and connect with the location service listeners
     * If no IP lookup is available prompt the user to manually enter a zip
     */
    public void geoIpLookup() {

        // Uses the application context, so this works even when no activity is held.
        ConnectivityManager connManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Only a Wi-Fi connection triggers geo-IP; mobile data or no connection goes straight to
        // the zip prompt.
        if (wifiInfo != null && wifiInfo.isConnected()) {
            FSLocation.ApiLocationInterface apiLocationInterface =
                    FSAPIService.getInstance(mContext).getOAuthService(FSLocation
                            .ApiLocationInterface.class);

            // The request is asynchronous; the dialog-based fallbacks run from its callbacks.
            apiLocationInterface.geoIp()
                    .enqueue(new FSRetrofitCallback<FSLocation.FSLocationResults>(mContext) {

                        @Override
                        public void success(FSLocation.FSLocationResults
                                                    fsLocationResults, Response response) {

                            // A fresh wrapper is stamped with the current time, since the geo-IP
                            // result carries no fix time of its own.
                            mLocation = new Location();
                            // Only the first result's coordinates are used; no result counts as none.
                            FSCoords coords = fsLocationResults.getResults().isEmpty() ? null
                                    : fsLocationResults.getResults().get(0).getCoords();
                            if (null != coords) {
                                mLocation.setLatitude(coords.getLat());
                                mLocation.setLongitude(coords.getLon());
                                saveLocation(mLocation);
                                // This success path notifies the listener but leaves
                                // mGettingLocation as it is.
                                if (mListener != null) {

                                    mListener.onServiceConnected();
                                }
                            } else {

                                displayPromptForEnteringZip(mFragmentActivity);
                            }
                        }

                        @Override
                        public void failure(FSRetrofitError error) {

                            super.failure(error);
                            // Any request failure falls back to the zip prompt on the stored
                            // activity.
                            displayPromptForEnteringZip(mFragmentActivity);
                        }
                    });
        } else {

            // No Wi-Fi connection, so the zip prompt follows directly.
            displayPromptForEnteringZip(mFragmentActivity);
        }
    }

    /**
     * Saves the device's current location
     *
     * @param location Location to save
     */
    private void saveLocation(Location location) {

        // Shares the default preferences file read by checkForOldLocation and getSavedZipCode.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = pref.edit();

        // The double coordinates are narrowed to float, keeping about seven significant digits,
        // e.g. 40.712812345 is stored as about 40.71281.
        float lat = (float) location.getLocation().getLatitude();
        float lon = (float) location.getLocation().getLongitude();
        // For fused fixes this is the fix time; for geo-IP and zip results it is the moment the
        // wrapper was created.
        long time = location.getLocation().getTime();

        editor.putFloat(LOCATION_LAT_TAG, lat);
        editor.putFloat(LOCATION_LON_TAG, lon);
        editor.putLong(LOCATION_TIME, time);
        // apply writes asynchronously, so the call returns before the file is written.
        editor.apply();

    }

    /**
     * Remove location services and activity references.
     */
    public void cleanUp() {

        // Stops updates while the client is still referenced; the client itself stays connected
        // and is not released here.
        stopLocationUpdates();
        // Clearing the guard lets the next getLocation start a new chain.
        mGettingLocation = false;
        mFragmentActivity = null;
        mLocationManager = null;
    }

    /**
     * Query the GeoZip API End point to lookup a location based on the specified zip code
     *
     * @param zip    5 Digit (US) zip code to lookup
     */
    private void submitZipAPICall(String zip) {

        // Rejects codes shorter than 5, e.g. "123" shows the toast and the dialog again; the
        // dialog's length filter caps input at 5, so only exactly 5 characters reach the API from
        // it.
        if (zip.length() < 5) {

            Toast.makeText(mFragmentActivity, "Invalid Zip Code. Please Enter a valid Zip Code",
                    Toast.LENGTH_LONG).show();
            displayPromptForEnteringZip(mFragmentActivity);

        } else {

            // Saved before the request returns, so even a failed lookup makes later prompts
            // resubmit this code automatically.
            this.saveZipCode(zip);
            FSLocation.ApiLocationInterface apiLocationInterface =
                    FSAPIService.getInstance(mContext).getOAuthService(FSLocation
                            .ApiLocationInterface.class);

            apiLocationInterface.geoZip(zip)
                    .enqueue(new FSRetrofitCallback<FSLocation.FSLocationResults>(mContext) {

                        @Override
                        public void success(FSLocation.FSLocationResults fsLocationResults, Response response) {

                            mLocation = new Location();
                            // Only the first result's coordinates are used; no result counts as none.
                            FSCoords coords = fsLocationResults.getResults().isEmpty() ? null
                                    : fsLocationResults.getResults().get(0).getCoords();
                            if (null != coords) {

                                mLocation.setLatitude(coords.getLat());
                                mLocation.setLongitude(coords.getLon());
                                saveLocation(mLocation);

                            } else {

                                // Without coordinates the location comes from preferences or
                                // defaults, so the listener below always has a location to read.
                                checkForOldLocation();
                            }

                            if (mListener != null) {

                                mListener.onServiceConnected();
                                // Cleared only when a listener is set, as in onLocationChanged.
                                mGettingLocation = false;
                            }
                        }

                        @Override
                        public void failure(FSRetrofitError error) {

                            super.failure(error);
                            // On failure, too, the saved location or defaults are used so the
                            // chain still ends with a location.
                            checkForOldLocation();
                            if (mListener != null) {

                                mListener.onServiceConnected();
                                mGettingLocation = false;
                            }
                        }
                    });
        }
    }

    /**
     * Save a user submitted zip code to persistent storage
     *
     * @param zip code to save
     */
    private void saveZipCode(String zip) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(ZIP_TAG, zip);
        // apply writes asynchronously; getSavedZipCode reads from the same preferences.
        editor.apply();
    }

    /**
     * Returns the last zip code submitted to the GeoZip API if one exists in persistent storage.
     *
     * @param context Context used to read the preferences
     * @return Saved zip code, or an empty String if there is none
     */
    public String getSavedZipCode(Context context) {

        // Reads through the passed context rather than mContext.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        // Returns the empty string when nothing was saved; callers treat empty as no code.
        return pref.getString(ZIP_TAG, "");
    }

    /**
     * Sets the location to the last known saved location or
     * to the default location in NYC.
     */
    private void checkForOldLocation() {

        // Each key falls back on its own; with nothing saved the result is DEFAULT_NY_LAT,
        // DEFAULT_NY_LON stamped with the current time, so a default location looks as fresh as a
        // new fix.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);

        Location location = new Location();
        location.setLatitude(pref.getFloat(LOCATION_LAT_TAG, DEFAULT_NY_LAT));
        location.setLongitude(pref.getFloat(LOCATION_LON_TAG, DEFAULT_NY_LON));
        location.setTime(pref.getLong(LOCATION_TIME, System.currentTimeMillis()));
        mLocation = location;
    }

    // *******************************************************************************************
    // * Activity dialog helper methods.
    // *******************************************************************************************

    /**
     * Prompt the user to enter their location in a dialog. Uses the saved zip code
     * instead if there is one.
     *
     * @param context Parent activity
     */
    public void displayPromptForEnteringZip(FragmentActivity context) {

        // With no host activity no dialog can be shown; cleanUp resets the guard so a later
        // getLocation can run.
        if (null == context) {
            cleanUp();
            return;
        }

        final FragmentActivity fragmentActivity = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final EditText zip = new EditText(mFragmentActivity);
        InputFilter[] filterArray = new InputFilter[1];
        // Caps the entry at 5 characters; together with the numeric input type the dialog yields
        // at most 5 digits.
        filterArray[0] = new InputFilter.LengthFilter(5);
        zip.setFilters(filterArray);

        // numeric input only
        zip.setRawInputType(InputType.TYPE_CLASS_NUMBER);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        zip.setLayoutParams(lp);
        builder.setView(zip);
        // setCancelable(false) means back or outside taps do not close it, so the user must pick
        // Yes or No.
        builder.setMessage("Failed to get your location, would you like to enter a zip " +
                "code instead?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int id) {

                        d.dismiss();

                        // Too short an entry makes submitZipAPICall show this prompt again.
                        submitZipAPICall(zip.getText().toString());
                    }
                })

                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int id) {

                        d.dismiss();
                        // No falls back to the saved location or defaults and notifies the
                        // listener without clearing mGettingLocation.
                        checkForOldLocation();
                        if (mListener != null) {
                            mListener.onServiceConnected();
                        }
                    }
                });

        // A saved code is resubmitted straight away and the dialog built above is discarded, so
        // the user is asked only until one code has been entered.
        String zipCode = getSavedZipCode(fragmentActivity);
        if (!zipCode.isEmpty()) {
            submitZipAPICall(zipCode);
        } else {
            // Not shown while the activity is finishing; then nothing further happens and
            // mGettingLocation stays set.
            if (!fragmentActivity.isFinishing()) {
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }

    /**
     * Prompt the user to enable their devices geo-location services
     *
     * @param context Parent activity
     */
    public void displayPromptForEnablingGPS(final FragmentActivity context) {

        if (null == context) {
            cleanUp();
            return;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Opens the system location settings screen.
        final String action = Settings.ACTION_LOCATION_SOURCE_SETTINGS;
        final String message = "Your GPS is not enabled. Would you like to enable your GPS?";
        builder.setMessage(message)
                .setPositiveButton("GPS Settings",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int id) {
                                context.startActivity(new Intent(action));
                                // Clearing the guards lets the next getLocation, e.g. after the
                                // user returns from settings, check the providers again.
                                mGettingLocation = false;
                                mDisplayingDialog = false;
                                d.dismiss();
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int id) {
                                // cancel rather than dismiss, so the cancel listener set below
                                // fires and the geo-IP lookup runs.
                                d.cancel();
                            }
                        });
        // This object's onCancel handles both the Cancel button and back presses, since this
        // dialog stays cancelable.
        builder.setOnCancelListener(this);

        if (!context.isFinishing()) {
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Called when a dialog prompting the user to enable their devices geo-location service.
     * When canceled we fall back to a GeoIP lookup
     *
     * @param dialog The prompting dialog
     */
    @Override
    public void onCancel(DialogInterface dialog) {

        mDisplayingDialog = false;
        geoIpLookup();
    }

    // *******************************************************************************************
    // * Google Play Services methods.
    // *******************************************************************************************

    /**
     * Call to connect the Google Play Services API client
     */
    protected synchronized void connectGoogleApiClient() {

        // On a connected client only updates are started; onConnected does not run again, so the
        // listener hears nothing until onLocationChanged.
        if (null != mGoogleApiClient && mGoogleApiClient.isConnected()) {

            startLocationUpdates();
        } else {
            // Builds a new client every time the current one is not connected, replacing the
            // previous reference before connecting.
            initGoogleApiClient();
            mGoogleApiClient.connect();
        }
    }

    /**
     * Create the location request and set the interval, fastest interval and priority to control
     * the rate of location updates. Updates are requested every 10 minutes at high accuracy.
     */
    protected void createLocationRequest() {

        mLocationRequest = new LocationRequest();
        // Ten minutes, the same as the staleness cutoff in onConnected.
        mLocationRequest.setInterval(FSConstants.TEN_MINUTES);
        // Same as the interval, so updates are never delivered faster than every ten minutes.
        mLocationRequest.setFastestInterval(FSConstants.TEN_MINUTES);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Requests Location Updates from the FusedLocationApi.
     */
    protected void startLocationUpdates() {

        // Does nothing until the client is connected; onConnected calls it again once the
        // connection is made.
        if (null != mGoogleApiClient && mGoogleApiClient.isConnected()) {

            FSLog.d(TAG, "Starting location updates");
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                    mLocationRequest, this);
        }
    }

    /**
     * Removes location updates from the FusedLocationApi.
     */
    protected void stopLocationUpdates() {

        // Does nothing when not connected, so cleanUp is safe to call before any connection.
        if (null != mGoogleApiClient && mGoogleApiClient.isConnected()) {
            FSLog.d(TAG, "Stopping location updates");
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }

    // *******************************************************************************************
    // * Singleton listener interface.
    // *******************************************************************************************

    /**
     * Set an optional Service connection listener
     *
     * @param listener The Object that receives the callback
     */
    public void setServiceConnectionListener(FSServiceConnectionListener listener) {

        // Holds one listener; a new call replaces the previous one and null turns notifications
        // off.
        mListener = listener;
    }

    // *******************************************************************************************
    // * static helper classes for external callbacks and custom location object
    // *******************************************************************************************

    public interface FSServiceConnectionListener {

        /**
         * Called each time a path has set mLocation; one request can trigger it more than once.
         */
        void onServiceConnected();
    }

    /**
     * Custom location object defines all of the possible values we care about accessing
     */
    public static class Location {

        /**
         * The wrapped platform object; every setter below writes straight into it.
         */
        private android.location.Location mLocation;

        public Location() {
            // Uses an empty provider name and stamps the current time, so geo-IP and zip locations
            // carry their creation time.
            mLocation = new android.location.Location("");
            mLocation.setTime(System.currentTimeMillis());
        }

        public Location(android.location.Location location) {

            // Stores the passed object itself, so setters change the caller's location too.
            mLocation = location;
        }

        public android.location.Location getLocation() {

            return mLocation;
        }

        public String getLatitude() {

            // Six decimal places with US locale so the separator is always a dot, e.g. 40.71281
            // becomes "40.712810".
            return String.format(Locale.US, FSConstants.LOCATION_DECIMAL_PRECISION, mLocation.getLatitude());
        }

        public String getLongitude() {

            return String.format(Locale.US, FSConstants.LOCATION_DECIMAL_PRECISION, mLocation.getLongitude());
        }

        public String getAccuracy() {

            // Rounds metres to the nearest integer, e.g. 12.6 gives "13"; a location with no
            // accuracy set gives "0".
            return Integer.toString(Math.round(mLocation.getAccuracy()));
        }

        public void setLatitude(double lat) {

            getLocation().setLatitude(lat);
        }

        public void setLongitude(double lon) {

            getLocation().setLongitude(lon);
        }

        public void setTime(long time) {

            getLocation().setTime(time);
        }
    }

    /**
     * DialogFragment for use with Google Play Services ErrorDialog displays in the
     * event that Google Play services are not available. Finishes the activity when dismissed.
     */
    public static class ErrorDialogFragment extends DialogFragment {

        /**
         * Argument key carrying the Play services status code into the fragment.
         */
        static final String ARG_STATUS = "status";

        // Create a fragment for the given Google Play services status
        static ErrorDialogFragment newInstance(int status) {

            Bundle args = new Bundle();
            // Passed through arguments so the status survives the fragment being recreated.
            args.putInt(ARG_STATUS, status);

            ErrorDialogFragment result = new ErrorDialogFragment();
            result.setArguments(args);

            return result;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Builds the platform-provided dialog for the stored status with request code 0.
            return GooglePlayServicesUtil.getErrorDialog(getArguments().getInt(ARG_STATUS),
                    getActivity(), 0);
        }

        @Override
        public void onDismiss(DialogInterface dlg) {

            // Any dismissal finishes the host activity, so an unresolved Play services error
            // closes the screen.
            if (getActivity() != null) {

                getActivity().finish();
            }
        }
    }
}
