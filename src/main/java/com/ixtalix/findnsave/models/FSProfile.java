/*
 * Holds a user's profile, read from JSON by Gson under the keys in its SerializedName annotations
 * and copied into Parcels through its getters and setters. The date of birth is kept as whole
 * seconds and converted to and from Date by its accessors, which the parcel wrapper also uses.
 * Notification preferences form a list of categories, each holding a list of settings. The nested
 * exclusion strategy lets a Gson instance drop the subcategory field.
 */
package com.ixtalix.findnsave.models;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.annotations.SerializedName;
import com.ixtalix.findnsave.utils.FSConstants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.parceler.Parcel;

/**
 * BEAN serialization has Parceler go through the getters and setters, which is why the parcel
 * wrappers call getDateOfBirth and setDateOfBirth and not the Long field.
 */
@Parcel(Parcel.Serialization.BEAN)
public class FSProfile {

    @SerializedName("first_name")
    private String firstname;
    @SerializedName("last_name")
    private String lastname;
    private String email;
    @SerializedName("facebook_linked")
    private boolean facebookLinked;
    /**
     * May be null when the JSON has no such key; the parcel wrapper keeps null apart from an empty
     * list.
     */
    @SerializedName("notifications_preferences")
    private ArrayList<NotificationCategory> preferences;
    private String gender;

    // seconds since the epoch
    @SerializedName("dob")
    private Long dateOfBirth;

    @SerializedName("photo")
    private FSImage photo;

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isFacebookLinked() {
        return facebookLinked;
    }

    public void setFacebookLinked(boolean facebookLinked) {
        this.facebookLinked = facebookLinked;
    }

    public ArrayList<NotificationCategory> getPreferences() {
        return preferences;
    }

    public void setPreferences(ArrayList<NotificationCategory> preferences) {
        this.preferences = preferences;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Returns "" when no date is set; otherwise it passes month, day and year as numbers to the
     * shared format, adding 1 because Calendar months start at 0.
     */
    public String getDateOfBirthFormatted() {

        if (dateOfBirth == null) {
            return "";
        }

        final Calendar calendar = Calendar.getInstance();
        // Reading in GMT gives the same day on every device; for example a stored 0 is January 1
        // 1970 here, but would be December 31 1969 in a zone west of GMT.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        calendar.setTime(getDateOfBirth());

        // Locale.US keeps the number formatting independent of the device language.
        return String.format(Locale.US, FSConstants.DATE_OF_BIRTH_FORMAT, (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.YEAR));
    }

    public Date getDateOfBirth() {

        // Seconds become milliseconds in long arithmetic; for example 86400 gives a Date at
        // 86,400,000 ms, which is January 2 1970 GMT.
        return (dateOfBirth != null) ? new Date(dateOfBirth * 1000) : null;
    }

    public void setDateOfBirth(Date dateOfBirth) {

        if (dateOfBirth == null) {
            this.dateOfBirth = null;
        }
        else {
            // Integer division drops the milliseconds and rounds toward zero: 1,500 ms is stored
            // as 1, and -1,500 ms as -1.
            this.dateOfBirth = dateOfBirth.getTime() / 1000;
        }
    }

    public FSImage getPhoto() {
        return photo;
    }

    public void setPhoto(FSImage photo) {
        this.photo = photo;
    }

    /**
     * A single notification group: a category string and its list of settings, either of which may
     * be null.
     */
    @Parcel(Parcel.Serialization.BEAN)
    public static class NotificationCategory {

        private String category;
        private ArrayList<NotificationSettings> settings;

        public String getCategory() {
            return category;
        }

        public ArrayList<NotificationSettings> getSettings() {
            return settings;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setSettings(ArrayList<NotificationSettings> settings) {
            this.settings = settings;
        }
    }

    @Parcel(Parcel.Serialization.BEAN)
    public static class NotificationSettings {

        private int id;
        @SerializedName("sub_category")
        private String subcategory;
        /**
         * Boxed so a missing value stays null instead of false; the parcel wrapper writes a marker
         * to keep null, true and false apart.
         */
        private Boolean mobile;
        private Boolean email;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getSubcategory() {
            return subcategory;
        }

        public void setSubcategory(String subcategory) {
            this.subcategory = subcategory;
        }

        public Boolean isMobile() {
            return mobile;
        }

        public void setMobile(Boolean mobile) {
            this.mobile = mobile;
        }

        public Boolean isEmail() {
            return email;
        }

        public void setEmail(Boolean email) {
            this.email = email;
        }
    }

    /**
     * Skips any field whose Java name equals "subcategory", ignoring case, in every class the Gson
     * instance handles; it matches the field name, not the "sub_category" JSON key.
     */
    public static class NotificationSettingsExclusionStrategy implements ExclusionStrategy{

        @Override
        public boolean shouldSkipField(FieldAttributes f) {

            return f.getName().equalsIgnoreCase("subcategory");
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            // Never excludes a whole class; only the field check above applies.
            return false;
        }
    }
}
