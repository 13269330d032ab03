/*
 * Retrofit endpoints for the user account: anonymous join, signup and login by email or Facebook,
 * profile, password and notification settings, followed retailers, push device registration, and
 * logout. Form-encoded calls send flat string fields. The @Body calls hand a map or
 * FSTypedJsonString to the configured converter as the whole request body. Calls returning FSUser,
 * FSProfile or FSDeviceRegToken are parsed into models; the rest return raw JSON or an unparsed
 * body.
 */
package com.ixtalix.findnsave.api.services;

import com.google.gson.JsonElement;
import com.ixtalix.findnsave.api.FSTypedJsonString;
import com.ixtalix.findnsave.api.FSUser;
import com.ixtalix.findnsave.models.FSDeviceRegToken;
import com.ixtalix.findnsave.models.FSProfile;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface FSUserService {

    @FormUrlEncoded
    @POST("/api/v1/users/anonymous_join/")
    Call<JsonElement> anonymousJoin(
            @FieldMap Map<String, String> deviceInfoDict);

    /**
     * Not form-encoded: the converter serializes the whole map, so each key maps to an array of
     * settings objects.
     */
    @POST("/api/v1/users/update_notification_settings/")
    Call<JsonElement> updateNotificationSettings(
            @Body Map<String, FSProfile.NotificationSettings[]> options);

    @FormUrlEncoded
    @POST("/api/v1/users/update_profile/")
    Call<ResponseBody> updateProfile(
            @FieldMap Map<String, String> options);

    @POST("/api/v1/users/update_password/")
    Call<JsonElement> updatePassword(
            @Body Map<String, String> options);

    @POST("/api/v1/users/register_branch_link/")
    Call<ResponseBody> registerBranchLink(
            @Body FSTypedJsonString jsonBody);

    /**
     * This path lies outside /api/v1, unlike every other endpoint in this interface.
     */
    @POST("/webview/accept-tnc/")
    Call<ResponseBody> acceptTosAndPrivacy(
            @Body FSTypedJsonString body);

    @FormUrlEncoded
    @POST("/api/v1/users/store_device_info/")
    Call<ResponseBody> storeDeviceInfo(
            @FieldMap Map<String, String> deviceInfoDict);

    @FormUrlEncoded
    @POST("/api/v1/users/signup/")
    Call<FSUser> signupWithEmail(
            @FieldMap Map<String, String> options);

    @FormUrlEncoded
    @POST("/api/v1/users/facebooklogin/")
    Call<FSUser> loginUserWithFacebook(
            @FieldMap Map<String, String> options);

    @FormUrlEncoded
    @POST("/api/v1/users/login/")
    Call<FSUser> loginUserWithEmail(
            @FieldMap Map<String, String> options);

    @GET("/api/v1/users/me/retailers/")
    Call<JsonElement> favoriteRetailers();

    /**
     * Follow and unfollow are POSTs with no body; the retailer is named only in the path.
     */
    @POST("/api/v1/users/me/retailers/{retailerId}/follow/")
    Call<JsonElement> followRetailer(
            @Path("retailerId") long retailerId);

    @POST("/api/v1/users/me/retailers/{retailerId}/unfollow/")
    Call<JsonElement> unfollowRetailer(
            @Path("retailerId") long retailerId);

    @GET("/api/v1/users/logout/")
    Call<ResponseBody> logoutUser();

    @GET("/api/v1/users/profile/")
    Call<FSProfile> profile();

    /**
     * Device unregistration and registration are GET requests that carry the registration id in
     * the path and everything else as query parameters.
     */
    @GET("/api/v1/users/unregister_device/{regId}/")
    Call<ResponseBody> unregister(
            @Path("regId") String regId,
            @Query("token") String token,
            @Query("platform") String platform);

    @GET("/api/v1/users/register_device/{regId}/")
    Call<FSDeviceRegToken> register(
            @Path("regId") String regId,
            @Query("mid") long mid,
            @Query("platform") String platform,
            @Query("clientid") String clientid);

    @FormUrlEncoded
    @POST("/api/v1/users/forgot_password/")
    Call<ResponseBody> forgotPasswordForEmail(
            @Field("email") String email);

    @FormUrlEncoded
    @POST("/api/v1/users/link_facebook/")
    Call<JsonElement> linkFacebook(
            @Field("facebook_access_token") String facebookToken);
}
