/*
 * A mutable bean with four string fields and an empty constructor, so a mapper can build it. Its
 * JSON keys equal the field names, since none is renamed, and any field absent from the stored
 * credit stays null.
 */
package com.cybedor.model;

/**
 * One credit of the database's credit node, as the credits grid shows it.
 */
public class CreditEntry {
    private String name;
    private String location;
    private String photoUrl;
    private String email;

    public CreditEntry() {
    }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getLocation() { return location; }

    public void setLocation(String location) { this.location = location; }

    public String getPhotoUrl() { return photoUrl; }

    public void setPhotoUrl(String photoUrl) { this.photoUrl = photoUrl; }

    public String getEmail() { return email; }

    public void setEmail(String email) { this.email = email; }
}
