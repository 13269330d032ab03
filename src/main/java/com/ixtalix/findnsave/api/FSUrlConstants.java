/*
 * Holds fixed API paths; the two lookup paths spell out the root prefix literally.
 */
package com.ixtalix.findnsave.api;

public class FSUrlConstants {

    public final static String API_PATH_ROOT = "/api/v1";
    public final static String GEO_ZIP_LOOKUP = "/api/v1/lookups/geopostalcode";
    public final static String GEO_IP_LOOKUP = "/api/v1/lookups/GeoIP";
}
