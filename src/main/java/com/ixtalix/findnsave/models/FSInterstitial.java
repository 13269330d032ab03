/*
 * Gson binds the JSON keys url and campaign_id onto these fields.
 */
package com.ixtalix.findnsave.models;

import com.google.gson.annotations.SerializedName;

public class FSInterstitial {

    @SerializedName("url")
    public String url;

    @SerializedName("campaign_id")
    public int campaignId;
}
