/*
 * FSVersion carries the app version-check response that Gson maps from JSON. SerializedName maps
 * the "version", "force" and "show_rating_ui" keys, and the other fields match their key names.
 * The class exposes only plain getters.
 */
package com.ixtalix.findnsave.models;

import com.google.gson.annotations.SerializedName;

public class FSVersion {

    private String prompt;

    @SerializedName("version")
    private String latestVersion;

    @SerializedName("force")
    private boolean forceUpdate;

    private boolean update;

    private boolean showTOS;

    private FSInterstitial interstitial;

    @SerializedName("show_rating_ui")
    private boolean showRatingUI;

    private String link;

    /**
     * A key that is missing from the JSON leaves its field at the Java default, false for flags
     * and null for strings and interstitial.
     */
    public FSVersion() {
    }

    public String getPrompt() {
        return prompt;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public boolean shouldUpdate() {
        return update;
    }

    public boolean shouldForceUpdate() {
        return forceUpdate;
    }

    public String getLink() {
        return link;
    }

    public FSInterstitial getInterstitial(){ return interstitial;  }

    public boolean shouldShowTOS() { return showTOS; }

    public boolean shouldShowRatingUI() {
        return showRatingUI;
    }
}
