/*
 * Event objects that carry one business together with the create, update or delete action that
 * happened to it.
 */
package com.cybedor.model.events;

import com.cybedor.model.Business;
import com.cybedor.util.Constants;

/**
 * Posted when a business is created, updated or deleted.
 */
public class BusinessChangedEvent {
    private final Business business;
    /**
     * Not final and not set by the constructor, so getAction returns null until setAction is
     * called.
     */
    private Constants.CrudAction action;

    public BusinessChangedEvent(Business business) {
        this.business = business;
    }

    public Business getBusiness() { return business; }

    public Constants.CrudAction getAction() { return action; }

    public void setAction(Constants.CrudAction action) { this.action = action; }
}
