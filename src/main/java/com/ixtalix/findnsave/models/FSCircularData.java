/*
 * Holds three nullable Integers and a list of version strings, built through a constructor that
 * Parceler also uses when rebuilding it from a Parcel.
 */
package com.ixtalix.findnsave.models;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel(Parcel.Serialization.BEAN)
public class FSCircularData {
    Integer pagesort;
    Integer circularid;
    Integer pagenumber;

    List<String> versions = new ArrayList<>();

    @ParcelConstructor
    public FSCircularData(Integer pagesort, Integer circularid, Integer pagenumber, List<String> versions) {
        this.pagesort = pagesort;
        this.circularid = circularid;
        this.pagenumber = pagenumber;
        this.versions = versions;
    }

    public Integer getPagesort() {
        return pagesort;
    }

    public void setPagesort(Integer pagesort) {
        this.pagesort = pagesort;
    }

    public Integer getCircularid() {
        return circularid;
    }

    public void setCircularid(Integer circularid) {
        this.circularid = circularid;
    }

    public Integer getPagenumber() {
        return pagenumber;
    }

    public void setPagenumber(Integer pagenumber) {
        this.pagenumber = pagenumber;
    }

    public List<String> getVersions() {
        return versions;
    }

    public void setVersions(List<String> versions) {
        this.versions = versions;
    }
}
