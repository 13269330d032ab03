/*
 * Holds one circular's data: boxed identifiers, title, source and advertiser name, feature and
 * expiry flags, several start and end values kept as strings, and lists of pages, retailer
 * locations and versions. Parceler's BEAN mode moves it through a Parcel by calling its getters
 * and setters, and FSCircular$$Parcelable calls each pair, so every field here needs a matching
 * accessor. Wrapper types let every scalar be null, and the lists and expired start filled in but
 * can be replaced with null through their setters.
 */
package com.ixtalix.findnsave.models;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

/**
 * BEAN serialization relies on the implicit no-argument constructor, which
 * FSCircular$$Parcelable.read calls before setting the fields one at a time.
 */
@Parcel(Parcel.Serialization.BEAN)
public class FSCircular {
    private String source;
    private String title;
    private Long circularid;
    private Long retailerid;
    private Integer publisher;
    private Integer advertiserid;
    private String advertisername;
    private Boolean isfeatured;
    private String onlinestartat;
    private String onlineendat;
    private String validstartat;
    private String validendat;
    private String labelstartat;
    private String labelendat;
    /**
     * pages and locations start as empty lists, so a fresh circular reports zero entries rather
     * than null, but a parcel carrying null for either replaces the list with null.
     */
    private ArrayList<FSCircularPage> pages = new ArrayList<>();
    private ArrayList<FSRetailerLocation> locations = new ArrayList<>();
    /**
     * expired starts false while isfeatured starts null; a parcel round trip keeps whatever value
     * is present, null included.
     */
    private Boolean expired = false;
    private String versionname;
    /**
     * Unlike pages and locations this is typed as a List, and the reader rebuilds it as an
     * ArrayList whatever kind of List was written.
     */
    private List<FSCircularVersion> versions = new ArrayList<>();

    public Long getCircularid() {
        return circularid;
    }

    public void setCircularid(Long circularid) {
        this.circularid = circularid;
    }

    public Long getRetailerid() {
        return retailerid;
    }

    public void setRetailerid(Long retailerid) {
        this.retailerid = retailerid;
    }

    public Integer getPublisher() {
        return publisher;
    }

    public void setPublisher(Integer publisher) {
        this.publisher = publisher;
    }

    public Integer getAdvertiserid() {
        return advertiserid;
    }

    public void setAdvertiserid(Integer advertiserid) {
        this.advertiserid = advertiserid;
    }

    public String getAdvertisername() {
        return advertisername;
    }

    public void setAdvertisername(String advertisername) {
        this.advertisername = advertisername;
    }

    public String getVersionname() {
        return versionname;
    }

    public void setVersionname(String versionname) {
        this.versionname = versionname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Boolean getIsfeatured() {
        return isfeatured;
    }

    public void setIsfeatured(Boolean isfeatured) {
        this.isfeatured = isfeatured;
    }

    public String getOnlinestartat() {
        return onlinestartat;
    }

    public void setOnlinestartat(String onlinestartat) {
        this.onlinestartat = onlinestartat;
    }

    public String getOnlineendat() {
        return onlineendat;
    }

    public void setOnlineendat(String onlineendat) {
        this.onlineendat = onlineendat;
    }

    public String getValidstartat() {
        return validstartat;
    }

    public void setValidstartat(String validstartat) {
        this.validstartat = validstartat;
    }

    public String getValidendat() {
        return validendat;
    }

    public void setValidendat(String validendat) {
        this.validendat = validendat;
    }

    public String getLabelstartat() {
        return labelstartat;
    }

    public void setLabelstartat(String labelstartat) {
        this.labelstartat = labelstartat;
    }

    public String getLabelendat() {
        return labelendat;
    }

    public void setLabelendat(String labelendat) {
        this.labelendat = labelendat;
    }

    /**
     * Returns the stored list itself, so edits through it change this circular; it may be null
     * after setPages(null) or after reading a parcel that held null.
     */
    public ArrayList<FSCircularPage> getPages() {
        return pages;
    }

    public void setPages(ArrayList<FSCircularPage> pages) {
        this.pages = pages;
    }

    public ArrayList<FSRetailerLocation> getLocations() {
        return locations;
    }

    public void setLocations(ArrayList<FSRetailerLocation> locations) {
        this.locations = locations;
    }

    public Boolean getExpired() {
        return expired;
    }

    public void setExpired(Boolean expired) {
        this.expired = expired;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public List<FSCircularVersion> getVersions() {
        return versions;
    }

    /**
     * Stores the given reference as is, including null, which the writer then encodes as a list
     * size of -1.
     */
    public void setVersions(List<FSCircularVersion> versions) {
        this.versions = versions;
    }
}
