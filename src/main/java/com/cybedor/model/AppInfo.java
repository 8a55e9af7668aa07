/*
 * Has no setters; outside a reflection-based mapper such as Gson, its values stay 0 and null.
 */
package com.cybedor.model;

/**
 * The app_info node: latest published version code and its message.
 */
public class AppInfo {
    private int versionCode;
    private String message;

    public AppInfo() {
    }

    public int getVersionCode() { return versionCode; }

    public String getMessage() { return message; }
}
