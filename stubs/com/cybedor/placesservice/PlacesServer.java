// Stand-in for the places web service (nearby search, place details, place photos): a loopback HTTP server answering from places.json, for the tests and the start (JVM only).
package com.cybedor.placesservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Serves http://127.0.0.1:PORT/maps/api/place/ nearbysearch/json, details/json and photo, as the
 * service does: places within the radius of the location (great-circle distance), with the type
 * among their types and the name term in their name or types, nearest first (at most 20).
 */
public class PlacesServer {
    private static HttpServer server;
    private static JSONArray places;

    /** Starts the server on 127.0.0.1 (0 picks a free port) and answers the bound port. */
    public static synchronized int start(int port) throws IOException {
        if (server == null) {
            try (InputStream in = PlacesServer.class.getResourceAsStream("places.json")) {
                places = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("places");
            } catch (JSONException e) {
                throw new IOException(e);
            }
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), port), 0);
            server.createContext("/maps/api/place/", PlacesServer::handle);
            server.start();
        }
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            if (path.endsWith("/nearbysearch/json")) {
                send(exchange, 200, "application/json", nearby(query).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/details/json")) {
                send(exchange, 200, "application/json", details(query).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/photo")) {
                photo(exchange, query);
            } else {
                send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JSONObject nearby(Map<String, String> query) throws JSONException {
        double lat, lng, radius;
        try {
            String[] location = query.get("location").split(",");
            lat = Double.parseDouble(location[0].trim());
            lng = Double.parseDouble(location[1].trim());
            radius = Double.parseDouble(query.get("radius"));
        } catch (RuntimeException e) {
            return status("INVALID_REQUEST", "location and radius are required");
        }
        // Any non-empty key passes here, where the service rejects an invalid key with
        // REQUEST_DENIED.
        if (isEmpty(query.get("key"))) {
            return status("INVALID_REQUEST", "key is required");
        }
        String type = query.get("type");
        String name = query.get("name");
        List<JSONObject> found = new ArrayList<>();
        List<Double> distances = new ArrayList<>();
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.getJSONObject(i);
            JSONObject at = place.getJSONObject("geometry").getJSONObject("location");
            double distance = distance(lat, lng, at.getDouble("lat"), at.getDouble("lng"));
            JSONArray typeList = place.getJSONArray("types");
            boolean typeFound = isEmpty(type);
            for (int j = 0; !typeFound && j < typeList.length(); j++) {
                typeFound = typeList.getString(j).equalsIgnoreCase(type.replace(' ', '_'));
            }
            String content = (place.getString("name") + " " + typeList.join(" ").replace("\"", "").replace('_', ' ')).toLowerCase();
            if (distance > radius || !typeFound || !isEmpty(name) && !content.contains(name.toLowerCase())) {
                continue;
            }
            // Results are always ordered nearest first and a radius is always required, where the
            // service ranks by prominence unless rankby=distance is given.
            int index = 0;
            while (index < distances.size() && distances.get(index) <= distance) {
                index++;
            }
            distances.add(index, distance);
            found.add(index, new JSONObject(place, new String[]{"place_id", "name", "types", "vicinity", "geometry", "rating", "photos"}));
        }
        JSONObject answer = status(found.isEmpty() ? "ZERO_RESULTS" : "OK", null);
        // Matches beyond the first 20 are dropped and no next_page_token is returned, where the
        // service pages further results.
        answer.put("results", new JSONArray(found.subList(0, Math.min(20, found.size()))));
        return answer;
    }

    private static JSONObject details(Map<String, String> query) throws JSONException {
        String placeId = query.containsKey("placeid") ? query.get("placeid") : query.get("place_id");
        if (isEmpty(placeId) || isEmpty(query.get("key"))) {
            return status("INVALID_REQUEST", "placeid and key are required");
        }
        JSONObject place = find(placeId, null);
        if (place == null) {
            return status("NOT_FOUND", null);
        }
        // Any fields parameter is ignored and the whole stored place is returned, where the
        // service limits the result to the fields requested.
        return status("OK", null).put("result", place);
    }

    /** A solid-colour PNG (colour from the reference) at the photo's aspect, within maxwidth/maxheight. */
    private static void photo(HttpExchange exchange, Map<String, String> query) throws IOException, JSONException {
        String reference = query.get("photoreference");
        JSONObject photo = isEmpty(reference) ? null : find(null, reference);
        if (photo == null || isEmpty(query.get("key")) || !query.containsKey("maxwidth") && !query.containsKey("maxheight")) {
            send(exchange, photo == null && !isEmpty(reference) ? 404 : 400, "text/plain", "INVALID_REQUEST".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int photoWidth = photo.getInt("width");
        int photoHeight = photo.getInt("height");
        double scale = Math.min(1.0, Math.min(
                query.containsKey("maxwidth") ? Integer.parseInt(query.get("maxwidth")) / (double) photoWidth : 1.0,
                query.containsKey("maxheight") ? Integer.parseInt(query.get("maxheight")) / (double) photoHeight : 1.0));
        int width = Math.max(1, (int) Math.round(photoWidth * scale));
        int height = Math.max(1, (int) Math.round(photoHeight * scale));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[width * height];
        // Every photo is a single flat colour here, where the service returns the stored image.
        java.util.Arrays.fill(pixels, Color.HSBtoRGB((reference.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        image.setRGB(0, 0, width, height, pixels, 0, width);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    /** The place with this id, or the photo with this reference. */
    private static JSONObject find(String placeId, String reference) throws JSONException {
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.getJSONObject(i);
            if (place.getString("place_id").equals(placeId)) {
                return place;
            }
            JSONArray photos = place.getJSONArray("photos");
            for (int j = 0; reference != null && j < photos.length(); j++) {
                if (photos.getJSONObject(j).getString("photo_reference").equals(reference)) {
                    return photos.getJSONObject(j);
                }
            }
        }
        return null;
    }

    private static JSONObject status(String status, String message) throws JSONException {
        JSONObject answer = new JSONObject().put("html_attributions", new JSONArray()).put("status", status);
        return message == null ? answer : answer.put("error_message", message);
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.sqrt(a));
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
