/*
 * Field for field the same as LatSearchEntry; both reach callers through MarkersCallback.
 */
package com.cybedor.model;

/**
 * Entry of the longitude index search_metadata/lng, keyed "COORD-OWNER-BUSINESS".
 */
public class LngSearchEntry {
    /**
     * Holds the longitude this entry is indexed by; 0 until set.
     */
    private double coordinate;
    private String ownerId;
    /**
     * ownerId and businessId name the business this entry stands for.
     */
    private String businessId;
    private String name;

    public LngSearchEntry() {
    }

    public double getCoordinate() { return coordinate; }

    public void setCoordinate(double coordinate) { this.coordinate = coordinate; }

    public String getOwnerId() { return ownerId; }

    public void setOwnerId(String ownerId) { this.ownerId = ownerId; }

    public String getBusinessId() { return businessId; }

    public void setBusinessId(String businessId) { this.businessId = businessId; }

    /**
     * name has a setter but no getter here.
     */
    public void setName(String name) { this.name = name; }
}
