/*
 * Holds one page of a circular: ids, version name, page number, image, offers and hotspots, moved
 * through parcels bean-style by FSCircularPage$$Parcelable calling its getters and setters in a
 * fixed order. setupHotspots turns each hotspot's text point list into integer x and y lists, so
 * it has to run after the hotspots are set for those lists to reflect them.
 */
package com.ixtalix.findnsave.models;

import java.util.ArrayList;

import org.parceler.Parcel;

/**
 * A model represention of a page in a retailer's circular
 */

@Parcel(Parcel.Serialization.BEAN)
public class FSCircularPage {
    Long pageid;
    Long circularid;
    String versionname;
    FSImage image;
    Integer pagenumber;

    /**
     * Both lists start empty, but setOffers, setHotspots and a parcel read can replace them with
     * null.
     */
    ArrayList<FSOffer> offers = new ArrayList<>();
    ArrayList<FSHotSpot> hotspots = new ArrayList<>();

    // some initialization to hotspots
    public void setupHotspots() {
        // Skips all work when hotspots has been set to null.
        if(hotspots != null) {
            for (FSHotSpot aHotspot : hotspots) {
                ArrayList<Integer> xPoints = new ArrayList<>();
                ArrayList<Integer> yPoints = new ArrayList<>();
                // Points are space-separated "x,y" pairs; for example "10,20 30,40" gives xPoints
                // [10, 30] and yPoints [20, 40].
                String coordinates[] = aHotspot.getPoints().split(" ");
                for (String aCoordinate : coordinates) {
                    String tmpCoords[] = aCoordinate.split(",");
                    // A token that does not split into exactly two parts is skipped; a non-numeric
                    // part makes Integer.valueOf throw NumberFormatException.
                    if(tmpCoords.length == 2) {
                        xPoints.add(Integer.valueOf(tmpCoords[0]));
                        yPoints.add(Integer.valueOf(tmpCoords[1]));
                    }
                }

                aHotspot.setxPoints(xPoints);
                aHotspot.setyPoints(yPoints);
                // The count is the number of space-separated tokens, including any skipped above,
                // so it can be larger than the size of xPoints.
                aHotspot.setPointCount(coordinates.length);

            }
        }
    }

    public Long getPageid() {
        return pageid;
    }

    public Long getCircularid() {
        return circularid;
    }

    public String getVersionname() {
        return versionname;
    }

    public FSImage getImage() {
        return image;
    }

    public Integer getPagenumber() {
        return pagenumber;
    }

    public ArrayList<FSOffer> getOffers() {
        return offers;
    }

    public ArrayList<FSHotSpot> getHotspots() {
        return hotspots;
    }

    public void setPageid(Long pageid) {
        this.pageid = pageid;
    }

    public void setCircularid(Long circularid) {
        this.circularid = circularid;
    }

    public void setVersionname(String versionname) {
        this.versionname = versionname;
    }

    public void setImage(FSImage image) {
        this.image = image;
    }

    public void setPagenumber(Integer pagenumber) {
        this.pagenumber = pagenumber;
    }

    public void setOffers(ArrayList<FSOffer> offers) {
        this.offers = offers;
    }

    public void setHotspots(ArrayList<FSHotSpot> hotspots) {
        this.hotspots = hotspots;
    }
}
