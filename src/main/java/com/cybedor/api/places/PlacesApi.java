/*
 * Builds request URLs for the places web service, sends them through the shared VolleySingleton
 * queue and turns the JSON answers into NearbyPlace objects. searchNearby and getPlaceDetails both
 * build a URL from getBaseUrl and hand it to send. When the answer comes back, its status is
 * checked with statusError before parsePlace reads it. Each answer leads to one callback call,
 * either success or error. The base URL is read again for every request and every photo, so a
 * changed preference takes effect on the next call.
 */
package com.cybedor.api.places;

import android.content.Context;
import android.preference.PreferenceManager;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cybedor.f.a.cache.VolleySingleton;
import com.cybedor.f.a.status.PlacesStatusException;
import com.findnearby.placesandneeds.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Client of the places web service: nearby search and place details, sent through the
 * VolleySingleton queue. The base URL is the places_api_url string, or the default preference
 * "places_api_url" when set.
 */
public class PlacesApi {
    /**
     * Tag handed to the queue with every request of this client.
     */
    private static final String TAG = "places_api";
    /**
     * In metres; appended only when no search parameter named radius carries a value.
     */
    private static final int DEFAULT_RADIUS = 5000;

    /**
     * URL-encoded into every request and every photo URL, so it must not be null when it passes
     * through URLEncoder.encode.
     */
    private final String apiKey;
    /**
     * Used for the preferences, the string resource and the request queue.
     */
    private final Context context;

    /**
     * Result of searchNearby: onError gets the status message, a JSON parse message or the network
     * error message.
     */
    public interface PlacesCallback {
        void onError(String error);

        void onSuccess(List<NearbyPlace> places);
    }

    /**
     * Result of getPlaceDetails, with the same kinds of failure message as PlacesCallback.
     */
    public interface PlaceLookupCallback {
        void onSuccess(NearbyPlace place);

        void onFailure(String error);
    }

    public PlacesApi(String apiKey, Context context) {
        this.apiKey = apiKey;
        this.context = context;
    }

    /**
     * Each parameter with a value is added to the query; the radius defaults to DEFAULT_RADIUS
     * metres.
     */
    public void searchNearby(double lat, double lng, final PlacesCallback callback, SearchParams... params) {
        // The path is appended straight after the base URL, so the base must end where a path can
        // follow. Example: lat 1.5 and lng 2.5 with a type of cafe give
        // nearbysearch/json?location=1.5,2.5&type=cafe&radius=5000 followed by the key.
        StringBuilder url = new StringBuilder(getBaseUrl()).append("nearbysearch/json?location=").append(lat).append(',').append(lng);
        boolean radiusGiven = false;
        for (SearchParams param : params) {
            // A parameter whose value is null is skipped entirely, so it neither reaches the URL
            // nor counts as a radius. Keys and values are both URL-encoded, and duplicate keys are
            // all appended.
            if (param.value != null) {
                url.append('&').append(encode(param.key)).append('=').append(encode(String.valueOf(param.value)));
                radiusGiven |= "radius".equals(param.key);
            }
        }
        // The default goes in only when the caller gave no radius, so it never joins a radius the
        // caller gave.
        if (!radiusGiven) {
            url.append("&radius=").append(DEFAULT_RADIUS);
        }
        url.append("&key=").append(encode(apiKey));
        send(url.toString(), new Request.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A non-OK status is reported before results are touched, so an error answer never
                // reaches parsing.
                String error = statusError(response);
                if (error != null) {
                    callback.onError(error);
                    return;
                }
                try {
                    List<NearbyPlace> places = new ArrayList<>();
                    // A missing results array, or a single result that fails to parse, aborts the
                    // whole list: the catch calls onError and no partial list is delivered.
                    JSONArray results = response.getJSONArray("results");
                    for (int i = 0; i < results.length(); i++) {
                        places.add(parsePlace(results.getJSONObject(i)));
                    }
                    callback.onSuccess(places);
                } catch (JSONException e) {
                    callback.onError(e.getMessage());
                }
            }
        }, new Request.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                // Network and transport failures end here with the exception's message, which may
                // be null.
                callback.onError(error.getMessage());
            }
        });
    }

    public void getPlaceDetails(String placeId, final PlaceLookupCallback callback) {
        // Details send the place id as placeid, URL-encoded; no other parameters go with it.
        String url = getBaseUrl() + "details/json?placeid=" + encode(placeId) + "&key=" + encode(apiKey);
        send(url, new Request.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String error = statusError(response);
                if (error != null) {
                    callback.onFailure(error);
                    return;
                }
                try {
                    // The place sits under result, unlike the search answer's results array; a
                    // missing result leads to onFailure.
                    callback.onSuccess(parsePlace(response.getJSONObject("result")));
                } catch (JSONException e) {
                    callback.onFailure(e.getMessage());
                }
            }
        }, new Request.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                callback.onFailure(error.getMessage());
            }
        });
    }

    private String getBaseUrl() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("places_api_url", context.getString(R.string.places_api_url));
    }

    private void send(String url, Request.Listener<JSONObject> listener, Request.ErrorListener errorListener) {
        // Wrapping the request here lets both public calls share one queue and one tag.
        VolleySingleton.getInstance(context).addToRequestQueue(new JsonObjectRequest(url, listener, errorListener), TAG);
    }

    /**
     * Null for an OK answer; otherwise the message of the status's exception, e.g. ZERO_RESULTS or
     * INVALID_REQUEST: "...", or the bare status when no exception class maps it (NOT_FOUND).
     */
    private String statusError(JSONObject response) {
        // optString yields an empty string when status is absent, and that is treated like any
        // other non-OK status.
        String status = response.optString("status");
        if ("OK".equals(status)) {
            return null;
        }
        // error_message is passed only when present; otherwise null is passed.
        PlacesStatusException exception = PlacesStatusException.create(status, response.optString("error_message", null));
        return exception != null ? exception.getMessage() : status;
    }

    private NearbyPlace parsePlace(JSONObject result) throws JSONException {
        NearbyPlace place = new NearbyPlace();
        // Fields read with optString and a null fallback stay null when absent instead of failing
        // the parse.
        place.placeId = result.optString("place_id", null);
        place.name = result.optString("name", null);
        // Prefers formatted_address and falls back to vicinity; null when neither exists.
        place.address = result.optString("formatted_address", result.optString("vicinity", null));
        // geometry.location is required: getJSONObject and getDouble throw JSONException, so a
        // place without coordinates fails the whole answer.
        JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
        place.latitude = location.getDouble("lat");
        place.longitude = location.getDouble("lng");
        // A missing rating becomes 0, so 0 also means the place has no rating.
        place.rating = result.optDouble("rating", 0);
        place.phoneNumber = result.optString("formatted_phone_number", null);
        place.alternatePhoneNumber = result.optString("international_phone_number", null);
        place.website = result.optString("website", null);
        JSONObject summary = result.optJSONObject("editorial_summary");
        if (summary != null) {
            place.description = summary.optString("overview", "");
        }
        JSONObject hours = result.optJSONObject("opening_hours");
        if (hours != null) {
            // opening_hours without weekday_text still yields an OpeningHours with an empty list,
            // which differs from the null left when opening_hours is absent.
            place.openingHours = new NearbyPlace.OpeningHours();
            JSONArray weekdayText = hours.optJSONArray("weekday_text");
            for (int i = 0; weekdayText != null && i < weekdayText.length(); i++) {
                place.openingHours.weekdayText.add(weekdayText.getString(i));
            }
        }
        JSONArray photos = result.optJSONArray("photos");
        for (int i = 0; photos != null && i < photos.length(); i++) {
            JSONObject photo = photos.getJSONObject(i);
            PlacePhoto placePhoto = new PlacePhoto();
            // Each photo is asked for at its reported width, or 400 when width is missing; for
            // example, width 1080 gives maxwidth=1080. A photo without photo_reference throws and
            // fails the parse.
            placePhoto.url = getBaseUrl() + "photo?maxwidth=" + photo.optInt("width", 400)
                    + "&photoreference=" + encode(photo.getString("photo_reference")) + "&key=" + encode(apiKey);
            place.photos.add(placePhoto);
        }
        JSONArray reviews = result.optJSONArray("reviews");
        for (int i = 0; reviews != null && i < reviews.length(); i++) {
            JSONObject review = reviews.getJSONObject(i);
            Review placeReview = new Review();
            placeReview.userName = review.optString("author_name", null);
            placeReview.userImageUrl = review.optString("profile_photo_url", null);
            placeReview.text = review.optString("text", null);
            // The rating is narrowed from double to float and is 0 when missing.
            placeReview.rating = (float) review.optDouble("rating", 0);
            place.reviews.add(placeReview);
        }
        return place;
    }

    /**
     * UTF-8 is always supported on Java platforms, so the checked exception is rethrown unchecked
     * rather than declared.
     */
    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
