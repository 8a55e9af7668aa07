/*
 * Mutable event built empty and filled through setters, telling listeners the user's on-move
 * business changed from one id to another.
 */
package com.cybedor.model.events;

/**
 * Posted after the user's on-move business changed, so the location service reloads it.
 */
public class BusinessUpdateEvent {
    /**
     * Defaults to false until setUpdated(true) is called, and both ids stay null unless they are
     * set.
     */
    private boolean updated;
    private String previousBusinessId;
    private String businessId;

    public BusinessUpdateEvent() {
    }

    public boolean isUpdated() { return updated; }

    public void setUpdated(boolean updated) { this.updated = updated; }

    public void setPreviousBusinessId(String previousBusinessId) { this.previousBusinessId = previousBusinessId; }

    public void setBusinessId(String businessId) { this.businessId = businessId; }
}
