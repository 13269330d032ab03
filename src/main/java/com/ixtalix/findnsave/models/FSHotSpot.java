/*
 * Holds a hotspot's two ids, a shape string, a points string, a point count and separate x and y
 * integer lists. The @Parcel annotation pairs it with FSHotSpot$$Parcelable, which reads and
 * writes these protected fields directly.
 */
package com.ixtalix.findnsave.models;

import java.util.ArrayList;

import org.parceler.Parcel;

@Parcel
public class FSHotSpot {
    protected Long hotspotid;

    protected Long offerid;

    protected String shape;
    protected String points;
    protected Integer pointCount;
    protected ArrayList<Integer> xPoints;
    protected ArrayList<Integer> yPoints;

    /**
     * Starts both coordinate lists empty rather than null, so their getters return a list unless a
     * setter or a parcel read stores null.
     */
    public FSHotSpot() {
        this.xPoints = new ArrayList<>();
        this.yPoints = new ArrayList<>();
    }

    public Long getHotspotid() {
        return hotspotid;
    }

    public Long getOfferid() {
        return offerid;
    }

    public String getPoints() {
        return points;
    }

    public String getShape() {
        return shape;
    }

    public ArrayList<Integer> getxPoints() {
        return xPoints;
    }

    public ArrayList<Integer> getyPoints() {
        return yPoints;
    }

    public void setxPoints(ArrayList<Integer> xPoints) {
        this.xPoints = xPoints;
    }

    public void setyPoints(ArrayList<Integer> yPoints) {
        this.yPoints = yPoints;
    }

    public Integer getPointCount() {
        return pointCount;
    }

    public void setPointCount(Integer pointCount) {
        this.pointCount = pointCount;
    }
}
