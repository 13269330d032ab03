/*
 * Holds one holiday record: its id, offer type, slug, title, date range, yearly flag, search query
 * and a set of banner, link and icon strings. Gson fills the fields from JSON, using the
 * @SerializedName key where one is given and the field name otherwise. Parceler's BEAN mode moves
 * the object between parcels only through the getter and setter pairs, which FSHoliday$$Parcelable
 * calls in a fixed order. The class does no parsing or checking of its own; each value is stored
 * and returned exactly as given.
 */
package com.ixtalix.findnsave.models;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * A model representation of a holiday
 */
@Parcel(Parcel.Serialization.BEAN)
public class FSHoliday {
    /**
     * Read from the "holiday_id" key; boxed, so an absent id stays null rather than becoming 0.
     */
    @SerializedName("holiday_id")
    private Integer holidayId;
    private Integer offertype;
    private String slug;
    private String title;
    /**
     * Both dates are kept as the raw JSON strings; nothing here parses or compares them.
     */
    @SerializedName("start_date")
    private String startDate;
    @SerializedName("end_date")
    private String endDate;
    /**
     * Boxed Boolean, so an absent value stays null, which the parcel wrapper keeps apart from
     * false.
     */
    private Boolean yearly;
    private String query;
    /**
     * The sitewide fields map snake_case JSON keys to camelCase names; each is held as a plain
     * string without checks.
     */
    @SerializedName("sitewide_banner")
    private String sitewideBanner;
    @SerializedName("sitewide_banner_sm")
    private String sitewideBannerSm;
    @SerializedName("sitewide_banner_med")
    private String sitewideBannerMed;
    @SerializedName("sitewide_banner_border")
    private String sitewideBannerBorder;
    @SerializedName("sitewide_url")
    private String sitewideUrl;
    @SerializedName("sitewide_banner_color")
    private String sitewideBannerColor;

    private String bannerlink;

    private String icon;
    private String navtitle;
    private String bannersweepstakesimg;
    private String bannerimg;
    private String bannerlink2;
    private String bannerimg2;
    private String bannersweepstakeslink;
    /**
     * Read from "bannerimg_mobile", unlike bannerimg and bannerimg2, which use their field names
     * as keys.
     */
    @SerializedName("bannerimg_mobile")
    private String bannerimgMobile;

    /**
     * Getters and setters come in pairs because BEAN serialization reads and writes only through
     * them; a field lacking either would not be carried by the parcel wrapper.
     */
    public Boolean getYearly() {
        return yearly;
    }

    public void setYearly(Boolean yearly) {
        this.yearly = yearly;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getBannerimgMobile() {
        return bannerimgMobile;
    }

    public void setBannerimgMobile(String bannerimgMobile) {
        this.bannerimgMobile = bannerimgMobile;
    }

    /**
     * May be null, in which case the parcel wrapper writes only the -1 flag for it.
     */
    public Integer getHolidayId() {
        return holidayId;
    }

    public void setHolidayId(Integer holidayId) {
        this.holidayId = holidayId;
    }

    public String getSitewideBannerBorder() {
        return sitewideBannerBorder;
    }

    public void setSitewideBannerBorder(String sitewideBannerBorder) {
        this.sitewideBannerBorder = sitewideBannerBorder;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getSitewideUrl() {
        return sitewideUrl;
    }

    public void setSitewideUrl(String sitewideUrl) {
        this.sitewideUrl = sitewideUrl;
    }

    /**
     * May be null; the parcel wrapper then writes only the -1 flag, and otherwise a 1 followed by
     * the int.
     */
    public Integer getOffertype() {
        return offertype;
    }

    public void setOffertype(Integer offertype) {
        this.offertype = offertype;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getBannerlink2() {
        return bannerlink2;
    }

    public void setBannerlink2(String bannerlink2) {
        this.bannerlink2 = bannerlink2;
    }

    public String getBannersweepstakeslink() {
        return bannersweepstakeslink;
    }

    public void setBannersweepstakeslink(String bannersweepstakeslink) {
        this.bannersweepstakeslink = bannersweepstakeslink;
    }

    public String getBannerimg() {
        return bannerimg;
    }

    public void setBannerimg(String bannerimg) {
        this.bannerimg = bannerimg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBannerlink() {
        return bannerlink;
    }

    public void setBannerlink(String bannerlink) {
        this.bannerlink = bannerlink;
    }

    public String getSitewideBannerSm() {
        return sitewideBannerSm;
    }

    public void setSitewideBannerSm(String sitewideBannerSm) {
        this.sitewideBannerSm = sitewideBannerSm;
    }

    public String getNavtitle() {
        return navtitle;
    }

    public void setNavtitle(String navtitle) {
        this.navtitle = navtitle;
    }

    public String getSitewideBannerColor() {
        return sitewideBannerColor;
    }

    public void setSitewideBannerColor(String sitewideBannerColor) {
        this.sitewideBannerColor = sitewideBannerColor;
    }

    public String getSitewideBanner() {
        return sitewideBanner;
    }

    public void setSitewideBanner(String sitewideBanner) {
        this.sitewideBanner = sitewideBanner;
    }

    public String getSitewideBannerMed() {
        return sitewideBannerMed;
    }

    public void setSitewideBannerMed(String sitewideBannerMed) {
        this.sitewideBannerMed = sitewideBannerMed;
    }

    public String getBannerimg2() {
        return bannerimg2;
    }

    public void setBannerimg2(String bannerimg2) {
        this.bannerimg2 = bannerimg2;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBannersweepstakesimg() {
        return bannersweepstakesimg;
    }

    public void setBannersweepstakesimg(String bannersweepstakesimg) {
        this.bannersweepstakesimg = bannersweepstakesimg;
    }

    /**
     * Returned as the raw string from JSON or the parcel, with no format check.
     */
    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}
