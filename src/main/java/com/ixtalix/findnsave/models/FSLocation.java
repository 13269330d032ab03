/*
 * A location record with coordinates, place names, lookup details and a validity flag, plus a
 * results wrapper and a Retrofit interface. Both GET calls in that interface return
 * FSLocationResults, so the response body is expected to hold a results list of FSLocation
 * entries. geoIp sends no arguments, while geoZip passes the zip code as a query parameter.
 */
package com.ixtalix.findnsave.models;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class FSLocation {

    private FSCoords coords;
    private String city;
    private String state;
    private String st;
    private String country;
    private String lookuptype;
    private String citytype;
    private String precision;
    private String postalcode;
    /**
     * A primitive boolean, so it reads false until it is set.
     */
    private boolean valid;

    /**
     * @return The city
     */
    public String getCity() {
        return city;
    }

    /**
     * @param city The city
     */
    public void setCity(String city) {
        this.city = city;
    }

    /**
     * @return The state
     */
    public String getState() {
        return state;
    }

    /**
     * @param state The state
     */
    public void setState(String state) {
        this.state = state;
    }

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }

    /**
     * @return The country
     */
    public String getCountry() {
        return country;
    }

    /**
     * @param country The country
     */
    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * @return The coords
     */
    public FSCoords getCoords() {
        return coords;
    }

    /**
     * @param coords The coords
     */
    public void setCoords(FSCoords coords) {
        this.coords = coords;
    }

    /**
     * @return The lookuptype
     */
    public String getLookuptype() {
        return lookuptype;
    }

    /**
     * @param lookuptype The lookuptype
     */
    public void setLookuptype(String lookuptype) {
        this.lookuptype = lookuptype;
    }

    /**
     * @return The citytype
     */
    public String getCitytype() {
        return citytype;
    }

    /**
     * @param citytype The citytype
     */
    public void setCitytype(String citytype) {
        this.citytype = citytype;
    }

    /**
     * @return The precision
     */
    public String getPrecision() {
        return precision;
    }

    /**
     * @param precision The precision
     */
    public void setPrecision(String precision) {
        this.precision = precision;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /**
     * An inner, non-static class, so creating one in code needs an enclosing FSLocation; results
     * starts as an empty list, so getResults is non-null unless setResults is given null.
     */
    public class FSLocationResults {
        private List<FSLocation> results = new ArrayList<FSLocation>();


        public List<FSLocation> getResults() {
            return results;
        }

        public void setResults(List<FSLocation> results) {
            this.results = results;
        }
    }

    /**
     * Reads the postalcode field that setPostalcode writes.
     */
    public String getPostalCode() {
        return postalcode;
    }


    public void setPostalcode(String postalcode) {
        this.postalcode = postalcode;
    }

    /**
     * Retrofit builds the implementation, and each method returns a Call that does nothing until
     * it is executed or enqueued.
     */
    public interface ApiLocationInterface {
        @GET("/api/v1/lookups/GeoIP")
        Call<FSLocationResults> geoIp();

        /**
         * zipcode is sent as the zip query parameter; Retrofit leaves the parameter off when the
         * value is null.
         */
        @GET("/api/v1/lookups/geopostalcode")
        Call<FSLocationResults> geoZip(@Query("zip") String zipcode);
    }
}
