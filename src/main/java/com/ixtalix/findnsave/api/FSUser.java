/*
 * Holds a user record that Gson fills from JSON, using the SerializedName keys and falling back to
 * the field names for email, username and gender. It carries the OAuth token and secret pair,
 * which hasTokens checks together. Date of birth is stored as whole seconds and converted to and
 * from a millisecond Date in the getter and setter.
 */
package com.ixtalix.findnsave.api;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ixtalix.findnsave.models.FSImage;

import java.util.Date;

public class FSUser {

    /**
     * These defaults of -1 and false stay in place when the JSON omits the keys, because the
     * no-arg constructor runs the field initializers.
     */
    @SerializedName("user_id")
    Long userId = -1L;
    @SerializedName("market_id")
    Long marketId = -1L;
    @SerializedName("user_is_new")
    Boolean isNewFacebookUser = false;
    @SerializedName("oauth_token")
    String oauthTokenKey;
    @SerializedName("oauth_token_secret")
    String oauthTokenSecret;
    @SerializedName("first_name")
    String firstName;
    @SerializedName("last_name")
    String lastName;
    @SerializedName("dob")
    Long dateOfBirth;
    @SerializedName("photo")
    FSImage photo;
    String email;
    String username;
    String gender;


    public FSUser() {
    }

    /**
     * Chains to the no-arg constructor so the default ids and flag are set before the token pair
     * is filled in.
     */
    public FSUser(String token, String secret) {
        this();
        this.oauthTokenKey = token;
        this.oauthTokenSecret = secret;
    }

    public String getToken() {
        return oauthTokenKey;
    }

    public void setToken(String token) {
        this.oauthTokenKey = token;
    }

    public String getSecret() {
        return oauthTokenSecret;
    }

    public void setSecret(String secret) {
        this.oauthTokenSecret = secret;
    }

    /**
     * Both the key and the secret must be non-null and non-empty, so a token without its secret
     * counts as having no tokens.
     */
    public boolean hasTokens() {
        return !TextUtils.isEmpty(oauthTokenKey) && !TextUtils.isEmpty(oauthTokenSecret);
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public String getUsername() {
        return username;
    }

    public Long getUserId() {
        return userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public Long getMarketId() {
        return marketId;
    }

    public String getOauthTokenKey() {
        return oauthTokenKey;
    }

    public String getOauthTokenSecret() {
        return oauthTokenSecret;
    }

    public Boolean isNewFacebookUser() {
        return isNewFacebookUser;
    }

    public Date getDateOfBirth() {
        if (dateOfBirth != null) {
            // Scales seconds to milliseconds in long arithmetic, e.g. a stored 86400 gives a Date
            // one day after the epoch.
            return new Date(dateOfBirth * 1000);
        }
        return null;
    }


    public void setDateOfBirth(Date dateOfBirth) {
        // Integer division drops the sub-second part, e.g. 1500 ms is stored as 1, and a non-null
        // Date is required.
        this.dateOfBirth = dateOfBirth.getTime() / 1000;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public FSImage getPhoto() {
        return photo;
    }

    public void setPhoto(FSImage photo) {
        this.photo = photo;
    }
}
