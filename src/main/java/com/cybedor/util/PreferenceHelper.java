/*
 * Wraps the default shared preferences. A missing string reads as empty and a missing boolean as
 * false; doubles are kept in their string form, and string lists as one joined string. Writes use
 * apply, and a null key or value throws NullPointerException before anything is written.
 */
package com.cybedor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class PreferenceHelper {
    private SharedPreferences preferences;
    public static int NOT_SET = -1;
    private String lastValue = "";

    public PreferenceHelper(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public double getDouble(String key, double defaultValue) {
        String strDouble = getString(key);
        try {
            // A missing key reads as the empty string, which fails to parse, so the default is
            // returned; for example, putDouble(k, 1.5) stores "1.5", which reads back as 1.5.
            return Double.parseDouble(strDouble);
        } catch (NumberFormatException e) {
            // not a number: fall back to the default
        }
        return defaultValue;
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString2(String key, String value){
        checkKey(key);
        checkValue(value);
        preferences.edit().putString(key, value).apply();
    }

    public void putStringList(String key, ArrayList<String> list) {
        checkKey(key);
        String[] strings = list.toArray(new String[list.size()]);
        // Items are joined with a fixed separator that getStringList splits on, so both must use
        // the same string, and an item containing it would come back split.
        preferences.edit().putString(key, TextUtils.join("\u00e2\u20ac\u0161\u00e2\u20ac\u2014\u00e2\u20ac\u0161", strings)).apply();
    }

    public void putBoolean2(String key, boolean value) {
        checkKey(key);
        preferences.edit().putBoolean(key, value).apply();
    }

    public ArrayList<String> getStringList(String key){
        // An empty or missing value gives an empty list.
        return new ArrayList<String>(Arrays.asList(TextUtils.split(preferences.getString(key, ""), "\u00e2\u20ac\u0161\u00e2\u20ac\u2014\u00e2\u20ac\u0161")));
    }

    public void putDouble(String key, double value) {
        checkKey(key);
        putString2(key, String.valueOf(value));
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }


    public void checkKey(String key) {
        if (key == null) {
            throw new NullPointerException();
        }
    }

    public void checkValue(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }
}
