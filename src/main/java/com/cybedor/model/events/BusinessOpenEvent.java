/*
 * Event carrying one flag: whether the business-open location service is running.
 */
package com.cybedor.model.events;

/**
 * Posted when the business-open location service starts (true) or is closed (false).
 */
public class BusinessOpenEvent {
    private final boolean open;

    public BusinessOpenEvent(boolean open) {
        this.open = open;
    }

    public boolean isOpen() { return open; }
}
