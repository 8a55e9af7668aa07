// Stand-in for Play services' GeoDataClient: photo metadata and photos from the places web service, fetched off the main thread.
package com.google.android.gms.location.places;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class GeoDataClient {
    private static final Executor WORKER = Executors.newCachedThreadPool();
    private final Context context;

    GeoDataClient(Context context) {
        this.context = context;
    }

    /** Base URL: the default SharedPreferences key places_api_url, else the string resource of that name. */
    private String url(String path) {
        String base = PreferenceManager.getDefaultSharedPreferences(context).getString("places_api_url", null);
        if (base == null) base = context.getString(context.getResources().getIdentifier("places_api_url", "string", context.getPackageName()));
        int key = context.getResources().getIdentifier("google_maps_key", "string", context.getPackageName());
        // The path must already carry a query string, because the key is appended with "&". The
        // key comes from the google_maps_key string resource.
        return (base.endsWith("/") ? base : base + "/") + path + "&key=" + Uri.encode(context.getString(key));
    }

    private static InputStream open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (connection.getResponseCode() != 200) {
            throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
        }
        return connection.getInputStream();
    }

    /** Photo metadata of a place. */
    public Task<PlacePhotoMetadataResponse> getPlacePhotos(final String placeId) {
        final TaskCompletionSource<PlacePhotoMetadataResponse> source = new TaskCompletionSource<>();
        WORKER.execute(() -> {
            try (InputStream in = open(url("details/json?placeid=" + Uri.encode(placeId)))) {
                JSONObject answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                if (!"OK".equals(answer.getString("status"))) {
                    throw new IOException(answer.getString("status") + " " + answer.optString("error_message"));
                }
                JSONArray photos = answer.getJSONObject("result").optJSONArray("photos");
                List<PlacePhotoMetadata> list = new ArrayList<>();
                for (int i = 0; photos != null && i < photos.length(); i++) {
                    JSONObject photo = photos.getJSONObject(i);
                    JSONArray attributions = photo.optJSONArray("html_attributions");
                    list.add(new PlacePhotoMetadata(photo.getString("photo_reference"),
                            attributions == null ? "" : attributions.join(" ")));
                }
                source.setResult(new PlacePhotoMetadataResponse(new PlacePhotoMetadataBuffer(list)));
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    /** The photo, scaled to fit width x height. */
    public Task<PlacePhotoResponse> getScaledPhoto(final PlacePhotoMetadata metadata, final int width, final int height) {
        final TaskCompletionSource<PlacePhotoResponse> source = new TaskCompletionSource<>();
        WORKER.execute(() -> {
            try (InputStream in = open(url("photo?maxwidth=" + width + "&maxheight=" + height
                    + "&photoreference=" + Uri.encode(metadata.reference)))) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) throw new IOException("Undecodable photo " + metadata.reference);
                source.setResult(new PlacePhotoResponse(bitmap));
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }
}
