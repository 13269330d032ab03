/*
 * Shows the signed-in user's profile and lets them edit gender and date of birth, link Facebook,
 * open notification settings or change their password, and log out. Three fields drive the screen:
 * mProfile, mLoading and mLoadError. onCreate restores them from saved state, onResume uses them
 * to decide whether fetchProfile must run, and setupViews reads them to choose the loading, error
 * or content layout. Edits are written to the view, the cached FSUser and mProfile, then sent
 * through FSUserService.updateProfile. Logout runs as a chain: confirmation dialog, requestLogout,
 * device unregister, logoutUser, then LogOutCallback clears account data, calls initTokens and
 * finishes the activity.
 */
package com.ixtalix.findnsave.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.JsonElement;
import com.squareup.picasso.Picasso;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.analytics.FSAnalytics;
import com.ixtalix.findnsave.analytics.FSAnalyticsHelper;
import com.ixtalix.findnsave.analytics.FSAnalyticsParams;
import com.ixtalix.findnsave.analytics.FSAppStates;
import com.ixtalix.findnsave.api.FSAPIService;
import com.ixtalix.findnsave.api.FSOAuthClient;
import com.ixtalix.findnsave.api.FSRetrofitCallback;
import com.ixtalix.findnsave.api.FSRetrofitError;
import com.ixtalix.findnsave.api.FSUser;
import com.ixtalix.findnsave.api.services.FSUserService;
import com.ixtalix.findnsave.eventbus.FSGenderSelectedEvent;
import com.ixtalix.findnsave.fragments.FSChangePasswordFragment;
import com.ixtalix.findnsave.fragments.FSGenderDialogFragment;
import com.ixtalix.findnsave.fragments.OkDialogFragment;
import com.ixtalix.findnsave.models.FSGender;
import com.ixtalix.findnsave.models.FSProfile;
import com.ixtalix.findnsave.utils.CircleTransform;
import com.ixtalix.findnsave.utils.FSAccountUtils;
import com.ixtalix.findnsave.utils.FSConstants;
import com.ixtalix.findnsave.utils.FSDeviceRegistrationManager;
import com.ixtalix.findnsave.utils.FSLog;
import com.ixtalix.findnsave.utils.FSUtils;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.parceler.Parcels;

import retrofit2.Response;

public class FSProfileActivity extends FSBaseActivity implements DatePickerDialog.OnDateSetListener,
    NavigationView.OnNavigationItemSelectedListener {
  public static final String TAG = FSProfile.class.getSimpleName();

  /**
   * Bundle keys for the saved state. PROFILE_KEY is also the argument key under which the
   * change-password fragment receives the profile.
   */
  static final String PROFILE_KEY = "profile";
  static final String LOADING_KEY = "loading";
  static final String LOAD_ERROR_KEY = "load_error";

  /**
   * Stays null until a fetch succeeds, a saved state is restored, or the notifications screen
   * returns a profile.
   */
  FSProfile mProfile;

  /**
   * Starts true so that the first onResume calls fetchProfile. Only the fetch's then() sets it
   * false, and onActivityResult sets it true again when the returned profile is null.
   */
  boolean mLoading = true;
  /**
   * True when the fetch failed or returned no body; setupViews then shows the error view.
   */
  boolean mLoadError;

  /**
   * Shared modal dialog for logout. It is not cancelable, so the user cannot dismiss it
   * mid-logout; LogOutCallback dismisses it before finishing.
   */
  protected ProgressDialog mProgressDialog;

  @BindView(R.id.progress_bar) ProgressBar mProgressBar;
  @BindView(R.id.profile_error) TextView mProfileError;
  @BindView(R.id.profile_content) View mProfileContent;
  @BindView(R.id.profile_name) TextView mName;
  @BindView(R.id.profile_email) TextView mEmail;
  @BindView(R.id.profile_gender) EditText mGender;
  @BindView(R.id.profile_dob) EditText mDateOfBirth;
  @BindView(R.id.profile_photo) ImageView mPhoto;
  @BindView(R.id.profile_nav_view) NavigationView mNavigationView;

  private FSUserService mFSUserService;
  /**
   * Holds the last chosen date. The update callback in onDateSet reads it again when the response
   * arrives, to compute the bucketed age.
   */
  private Date mSelectedDateOfBirth = null;

  /**
   * Passed to LoginManager when registering the Facebook callback. onActivityResult forwards every
   * result here; without that forwarding FSFacebookCallback would never run.
   */
  private CallbackManager mCallbackManager;
  /**
   * Set when the change-password fragment is added. onBackPressed uses it to report this screen to
   * analytics again, once, after that fragment is popped.
   */
  boolean mChangePasswordShowing;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_profile);
    // Must come after setContentView, because the bound views are looked up in that layout; every
    // @BindView field is null before this call.
    ButterKnife.bind(this);

    mNavigationView.setNavigationItemSelectedListener(this);
    // A null tint list keeps the menu icons in their own colours.
    mNavigationView.setItemIconTintList(null);
    // disable nested scrolling on the navigation menu's child view
    ViewCompat.setNestedScrollingEnabled(mNavigationView.getChildAt(0), false);

    mProgressDialog = new ProgressDialog(this);
    mProgressDialog.setCancelable(false);

    mCallbackManager = CallbackManager.Factory.create();

    mFSUserService = FSAPIService.getInstance(this).getOAuthService(FSUserService.class);

    // Restoring these flags stops a rotation from refetching. For example, if the profile had
    // loaded before rotation, mProfile comes back non-null with mLoading false, so onResume skips
    // the fetch and the content is drawn at once.
    if (savedInstanceState != null) {
      mProfile = Parcels.unwrap(savedInstanceState.getParcelable(PROFILE_KEY));
      mLoading = savedInstanceState.getBoolean(LOADING_KEY);
      mLoadError = savedInstanceState.getBoolean(LOAD_ERROR_KEY);
    }

    // Runs after the restore so the first draw matches the restored state.
    setupViews();
  }

  @Override
  protected void onResume() {
    super.onResume();

    FSAnalytics.get(this).setCurrentScreen(this, getAppState());

    // Fetches only while no profile is held and loading is still pending. After a failed fetch
    // mLoading is false, so resuming does not retry.
    if (mProfile == null && mLoading) {
      fetchProfile();
    }
  }

  @Override
  public String getAppState() {
    return FSAppStates.PROFILE;
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    outState.putParcelable(PROFILE_KEY, Parcels.wrap(mProfile));
    outState.putBoolean(LOADING_KEY, mLoading);
    outState.putBoolean(LOAD_ERROR_KEY, mLoadError);
  }

  protected void fetchProfile() {
    mFSUserService.profile().enqueue(new FSRetrofitCallback<FSProfile>(this) {
      @Override
      public void success(FSProfile profileResponse, Response response) {
        super.success(profileResponse, response);

        mProfile = profileResponse;
        // A successful response with a null body still counts as a load error.
        mLoadError = (mProfile == null);
      }

      @Override
      public void failure(FSRetrofitError error) {
        super.failure(error);

        mProfile = null;
        mLoadError = true;
      }

      @Override
      public void then() {
        // This is the only place the screen leaves the loading state; the redraw then picks error
        // or content.
        mLoading = false;
        setupViews();
      }
    });
  }

  private void setupViews() {
    // The checks run in priority order: loading wins over error, and error or a missing profile
    // wins over content.
    if (mLoading) {
      mProfileContent.setVisibility(View.GONE);
      mProgressBar.setVisibility(View.VISIBLE);
      mProfileError.setVisibility(View.GONE);
      // Fills the header from intent extras, so a name, email or photo passed in by the caller
      // appears before the profile arrives.
      setHeaderPlaceholders();
    } else if (mLoadError || mProfile == null) {
      mProfileContent.setVisibility(View.GONE);
      mProgressBar.setVisibility(View.GONE);
      mProfileError.setVisibility(View.VISIBLE);
      setHeaderPlaceholders();
    } else {
      mProfileContent.setVisibility(View.VISIBLE);
      mProgressBar.setVisibility(View.GONE);
      mProfileError.setVisibility(View.GONE);

      String name = String.format("%s %s", mProfile.getFirstname(), mProfile.getLastname());
      mName.setText(name);
      mEmail.setText(mProfile.getEmail());

      // The stored gender is upper-cased before the enum lookup; for example, "male" is looked up
      // as "MALE".
      if (!TextUtils.isEmpty(mProfile.getGender())) {
        mGender.setText(FSGender.valueOf(mProfile.getGender().toUpperCase()).getStringResId());
      }
      mDateOfBirth.setText(mProfile.getDateOfBirthFormatted());

      // Without a photo the image view keeps whatever image it already shows.
      if (mProfile.getPhoto() != null) {
        // The image is resized to a 64dp square and cropped to a circle; ic_profile is shown if
        // loading fails.
        Picasso.with(getApplicationContext())
            .load(mProfile.getPhoto().getUrl())
            .error(R.drawable.ic_profile)
            .resize(FSUtils.dpToPixels(64, getResources().getDisplayMetrics()),
                FSUtils.dpToPixels(64, getResources().getDisplayMetrics()))
            .transform(new CircleTransform())
            .into(mPhoto);
      }
    }
  }

  /**
   * Blanks the header first, so any extra that is absent leaves the field empty or the image at
   * its default.
   */
  private void setHeaderPlaceholders() {
    mName.setText("");
    mEmail.setText("");
    mPhoto.setImageResource(R.drawable.ic_profile);

    Intent intent = getIntent();
    if (intent != null) {
      String photoUrl = intent.getStringExtra(FSConstants.EXTRA_PROFILE_IMAGE_URL);
      if (photoUrl != null) {
        Picasso.with(getApplicationContext())
            .load(photoUrl)
            .error(R.drawable.ic_profile)
            .resize(FSUtils.dpToPixels(64, getResources().getDisplayMetrics()),
                FSUtils.dpToPixels(64, getResources().getDisplayMetrics()))
            .transform(new CircleTransform())
            .into(mPhoto);
      }

      String nameText = intent.getStringExtra(FSConstants.EXTRA_PROFILE_NAME);
      if (nameText != null) {
        mName.setText(nameText);
      }

      String emailText = intent.getStringExtra(FSConstants.EXTRA_PROFILE_EMAIL);
      if (emailText != null) {
        mEmail.setText(emailText);
        // The email view is made visible only when an email extra exists.
        mEmail.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  public boolean onNavigationItemSelected(@NonNull MenuItem item) {
    int id = item.getItemId();

    switch (id) {
      case R.id.nav_notifications:
        Intent intent = new Intent(this, FSProfileNotificationsActivity.class);
        intent.putExtra(FSConstants.EXTRA_FSPROFILE, Parcels.wrap(mProfile));
        // REQUEST_CODE_NOTIFICATIONS is matched in onActivityResult to receive the updated profile
        // from this screen.
        startActivityForResult(intent, FSConstants.REQUEST_CODE_NOTIFICATIONS);
        break;

      case R.id.nav_change_password:
        FSChangePasswordFragment newFragment = new FSChangePasswordFragment();
        Bundle passwordResetArgs = new Bundle();
        passwordResetArgs.putParcelable(PROFILE_KEY, Parcels.wrap(mProfile));
        newFragment.setArguments(passwordResetArgs);

        // The fragment is added over android.R.id.content and pushed on the back stack, so Back
        // pops it; the flag lets onBackPressed restore the analytics screen.
        mChangePasswordShowing = true;
        getSupportFragmentManager().beginTransaction()
            .add(android.R.id.content, newFragment, "ChangePassword")
            .addToBackStack("ChangePassword")
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .commit();
        break;

      case R.id.nav_facebook:
        // An already-linked account gets an informational dialog instead of a second Facebook
        // login, and the analytics property is set again.
        if (mProfile.isFacebookLinked()) {
          FSAnalytics.get(this).setUserProperty(FSAnalytics.UserProperty.FACEBOOK_CONNECTED, true);
          OkDialogFragment f = OkDialogFragment.newInstance(
              getString(R.string.facebook_already_linked),
              getString(R.string.contact_support));
          f.show(getSupportFragmentManager(), "ok");
        } else {
          openFacebookSession();
        }
        break;

      case R.id.nav_logout:
        LogoutConfirmDialog dialog = new LogoutConfirmDialog();
        dialog.show(getSupportFragmentManager(), LogoutConfirmDialog.TAG);
        break;

      default:
    }

    // Returns true for every item, including ids with no case.
    return true;
  }

  @Override
  public void onBackPressed() {
    // super runs first, which pops the change-password fragment if it is showing; only then is
    // this screen re-reported.
    super.onBackPressed();

    if (mChangePasswordShowing) {
      mChangePasswordShowing = false;
      FSAnalytics.get(this).setCurrentScreen(this, getAppState());
    }
  }

  private void openFacebookSession() {
    LoginManager loginManager = LoginManager.getInstance();
    // A new FSFacebookCallback is registered each time the Facebook item is chosen.
    loginManager.registerCallback(mCallbackManager, new FSFacebookCallback());
    loginManager.logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    FSLog.d(TAG, "onActivityResult");

    // Only REQUEST_CODE_NOTIFICATIONS is handled here. Other codes, such as the Facebook login
    // result, fall through to mCallbackManager below.
    switch (requestCode) {
      case FSConstants.REQUEST_CODE_NOTIFICATIONS:
        if (resultCode == RESULT_OK && data != null) {
          mProfile = Parcels.unwrap(data.getParcelableExtra(FSConstants.EXTRA_FSPROFILE));
          // A missing profile in the result triggers a fresh fetch. The flags are reset first so
          // that the fetch's then() redraws from a clean state; the view is not redrawn until
          // then.
          if (mProfile == null) {
            mLoadError = false;
            mLoading = true;
            fetchProfile();
          }
        }
        break;
    }

    // Forwarded for every request code, after the switch.
    mCallbackManager.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Static nested DialogFragment, so the fragment manager can recreate it without an outer
   * instance. It reaches the activity through getActivity.
   */
  public static class LogoutConfirmDialog extends DialogFragment {
    public static final String TAG = "logout_confir_dialog";

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      AlertDialog.Builder alertDialogBuilder =
          new AlertDialog.Builder(getActivity());

      alertDialogBuilder.setTitle(R.string.logout_confirm_title);
      alertDialogBuilder.setMessage(R.string.logout_confirm_body);
      alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialogInterface, int i) {
          // getActivity is null once the dialog is detached, hence the check. The cast assumes the
          // host is this activity.
          FSProfileActivity activity = (FSProfileActivity) getActivity();
          if (activity != null) {
            activity.requestLogout();
          }
        }
      });
      alertDialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialogInterface, int i) {
          dialogInterface.dismiss();
        }
      });

      return alertDialogBuilder.create();
    }
  }

  /**
   * Does nothing if the user is not logged in. When unregister reports that no call was made,
   * logout proceeds directly; otherwise UnregisterDeviceCallback continues the chain.
   */
  private void requestLogout() {
    FSOAuthClient oauthClient = FSOAuthClient.getInstance(this);
    if (oauthClient.isLoggedIn()) {
      mProgressDialog.setMessage(getString(R.string.logging_out));
      mProgressDialog.show();

      boolean unregisterCalled = FSDeviceRegistrationManager.unregister(this, new UnregisterDeviceCallback(this));
      if (!unregisterCalled) {
        logoutUser();
      }
    }
  }

  private void logoutUser() {
    FSUserService service = FSAPIService.getInstance(this).getOAuthService(FSUserService.class);
    // LogOutCallback runs the account cleanup from then().
    service.logoutUser().enqueue(new LogOutCallback(this));
  }

  @OnClick(R.id.profile_gender)
  public void onClickGender(View v) {
    FSGenderDialogFragment.newInstance()
        .show(getSupportFragmentManager(), FSGenderDialogFragment.TAG);
  }

  @OnClick(R.id.profile_dob)
  public void onClickDateOfBirth(View v) {
    // A GMT calendar keeps the stored date's day from shifting with the device zone. Without a
    // stored date of birth, the picker opens at 1 January 1980.
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
    mSelectedDateOfBirth = mProfile.getDateOfBirth();

    if (mSelectedDateOfBirth != null) {
      calendar.setTime(mSelectedDateOfBirth);
    } else {
      calendar.set(Calendar.YEAR, 1980);
      calendar.set(Calendar.MONTH, Calendar.JANUARY);
      calendar.set(Calendar.DAY_OF_MONTH, 1);
    }

    // Calendar.MONTH and the picker's month are both zero-based, so the month is passed unchanged.
    DatePickerDialog datePickerDialog =
        new DatePickerDialog(this, this, calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    datePickerDialog.show();
  }

  @Override
  public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    // Builds midnight GMT of the chosen day. For example, picking 5 March 1990 gives
    // 1990-03-05T00:00:00Z, which is sent below as 636595200 seconds.
    Calendar cal = Calendar.getInstance();
    cal.setTimeZone(TimeZone.getTimeZone("GMT"));
    cal.set(Calendar.YEAR, year);
    cal.set(Calendar.MONTH, monthOfYear);
    cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    mSelectedDateOfBirth = cal.getTime();

    // A future date shows a toast and skips the view text, the server update and the local copies,
    // which are set only once the server has taken the date.
    if (mSelectedDateOfBirth.after(new Date())) {
      Toast.makeText(this, R.string.error_invalid_dob, Toast.LENGTH_SHORT).show();
    } else {
      //TODO: format this based on locale
      String dobString = String.format(Locale.US, FSConstants.DATE_OF_BIRTH_FORMAT, monthOfYear+1,
          dayOfMonth, year);
      mDateOfBirth.setText(dobString);

      HashMap<String, String> params = new HashMap<>();
      // Sent as Unix seconds, by dividing the millisecond time by 1000.
      params.put("dob", String.valueOf(mSelectedDateOfBirth.getTime()/1000));
      mFSUserService.updateProfile(params)
          .enqueue(new FSRetrofitCallback<ResponseBody>(getApplicationContext()) {
        @Override public void success(ResponseBody responseBody, Response response) {
          FSUser currentUser = FSAccountUtils.getUser(FSProfileActivity.this);
          if (currentUser != null) {
            currentUser.setDateOfBirth(mSelectedDateOfBirth);
            FSAccountUtils.saveUserInfo(FSProfileActivity.this, currentUser);
          }
          mProfile.setDateOfBirth(mSelectedDateOfBirth);

          FSAnalytics analytics = FSAnalytics.get(FSProfileActivity.this);
          String age = FSAnalyticsHelper.getBucketedAge(mSelectedDateOfBirth);
          analytics.setUserProperty(FSAnalytics.UserProperty.AGE, age);
          analytics.trackProfileUpdate(FSAnalyticsParams.create()
              .put(FSAnalytics.Param.PROFILE_FIELD, "birthdate"));
        }

        @Override
        public void failure(FSRetrofitError error) {
          Toast.makeText(mContext, getString(R.string.dob_update_failed),
              Toast.LENGTH_SHORT).show();
        }
      });
    }
  }

  @Subscribe
  public void onEvent(FSGenderSelectedEvent event) {
    // Stores and sends the enum name in lower case (for example "female"), which the profile reads
    // back through FSGender.valueOf, and shows the localized label. It is final so the anonymous
    // callback can use it for analytics.
    final String gender = event.result.name().toLowerCase(Locale.US);
    mGender.setText(event.result.getStringResId());

    HashMap<String, String> params = new HashMap<>();
    params.put("gender", gender);

    FSUser currentUser = FSAccountUtils.getUser(this);
    currentUser.setGender(gender);
    FSAccountUtils.saveUserInfo(this, currentUser);

    mFSUserService.updateProfile(params)
        .enqueue(new FSRetrofitCallback<ResponseBody>(getApplicationContext()) {
          @Override public void success(ResponseBody responseBody, Response response) {
            FSAnalytics analytics = FSAnalytics.get(FSProfileActivity.this);
            analytics.setUserProperty(FSAnalytics.UserProperty.GENDER, gender);
            analytics.trackProfileUpdate(FSAnalyticsParams.create()
                .put(FSAnalytics.Param.PROFILE_FIELD, "gender"));
          }

          @Override
          public void failure(FSRetrofitError error) {
            Toast.makeText(mContext, getString(R.string.gender_update_failed),
                Toast.LENGTH_SHORT).show();
          }
        });
  }

  /**
   * Static and holding only a WeakReference, so a pending request does not keep the activity
   * alive. Cleanup is attached to then() rather than success().
   */
  private static class LogOutCallback extends FSRetrofitCallback<ResponseBody> {
    WeakReference<FSProfileActivity> mActivity;

    public LogOutCallback(FSProfileActivity activity) {
      super(activity);
      mActivity = new WeakReference<>(activity);
    }

    @Override public void then() {
      cleanUp();
    }

    /**
     * Clears analytics identity, OAuth tokens, the Facebook session, stored user data,
     * crash-report identity and web cookies, then calls initTokens. The device is re-registered
     * and the activity closed only when that succeeds, and the activity only if it still exists.
     */
    private void cleanUp() {
      FSAnalytics analytics = FSAnalytics.get(mContext);
      analytics.trackLogout();
      analytics.clearUserProfile();
      FSOAuthClient.getInstance(mContext).clearAccessTokens();
      LoginManager.getInstance().logOut();
      FSAccountUtils.clearAllUserRelatedData(mContext);
      Crashlytics.setUserName(null);
      Crashlytics.setUserEmail(null);

      removeSessionCookies();

      FSOAuthClient.getInstance(mContext).initTokens(new FSOAuthClient.OAuthTokenListener() {
        @Override public void onOAuthTokenSuccess() {
          FSDeviceRegistrationManager.registerDeviceCDM(mContext);
          FSProfileActivity activity = mActivity.get();
          if (activity != null) {
            activity.mProgressDialog.dismiss();
            activity.finish();
          }
        }
      });
    }

    private void removeSessionCookies() {
      // The callback form removeAllCookies exists from API 21; older versions use removeAllCookie.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        CookieManager.getInstance().removeAllCookies(null);
      } else {
        CookieManager.getInstance().removeAllCookie();
      }
    }
  }

  private static class UnregisterDeviceCallback extends FSRetrofitCallback<ResponseBody> {
    WeakReference<FSProfileActivity> mActivity;

    public UnregisterDeviceCallback(FSProfileActivity activity) {
      super(activity);
      mActivity = new WeakReference<>(activity);
    }

    /**
     * Continues to logoutUser from then(), so logout proceeds after the unregister request ends,
     * provided the activity still exists.
     */
    @Override public void then() {
      FSProfileActivity activity = mActivity.get();
      if (activity != null) {
        activity.logoutUser();
      }
    }
  }

  /**
   * A non-static inner class, because it uses getString and updates the outer mProfile.
   */
  private class LinkFacebookCallback extends FSRetrofitCallback<JsonElement> {

    public LinkFacebookCallback(Context context) {
      super(context);
    }

    @Override
    public void success(JsonElement jsonElement, Response response) {
      Toast.makeText(mContext, getString(R.string.facebook_link_success), Toast.LENGTH_LONG).show();
      FSAnalytics analytics = FSAnalytics.get(FSProfileActivity.this);
      analytics.trackConnectFacebook();
      analytics.setUserProperty(FSAnalytics.UserProperty.FACEBOOK_CONNECTED, true);

      // Marks the local profile as linked, so the next Facebook menu tap shows the already-linked
      // dialog.
      mProfile.setFacebookLinked(true);
    }

    @Override
    public void failure(FSRetrofitError error) {
      Toast.makeText(mContext, getString(R.string.facebook_link_failure), Toast.LENGTH_LONG).show();
      FSLog.e(FSProfileActivity.TAG, error.getMessage(), error);
    }
  }

  private class FSFacebookCallback implements FacebookCallback<LoginResult> {

    public FSFacebookCallback() {
    }

    @Override public void onSuccess(LoginResult loginResult) {
      // The Facebook access token string is what the server's linkFacebook call receives.
      String accessToken = loginResult.getAccessToken().getToken();

      FSUserService service = FSAPIService.getInstance(FSProfileActivity.this)
          .getOAuthService(FSUserService.class);
      service.linkFacebook(accessToken).enqueue(new LinkFacebookCallback(FSProfileActivity.this));
    }

    /**
     * Cancelling the Facebook login is silently ignored.
     */
    @Override public void onCancel() {

    }

    @Override public void onError(FacebookException error) {
      if (error != null) {
        FSLog.e("Facebook", error.getMessage());
      }
    }
  }
}
