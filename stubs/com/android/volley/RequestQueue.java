// Stand-in for the HTTP queue library's request queue (Volley's RequestQueue): real HTTP over HttpURLConnection on worker threads, answers on the main looper.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    private final ExecutorService workers = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "http-queue");
        t.setDaemon(true);
        return t;
    });
    private final Set<Request<?>> current = new HashSet<>();

    // Enqueue.
    public <T> Request<T> add(final Request<T> request) {
        // The request starts on a worker at once, while Volley's queue runs nothing until its
        // start() is called.
        synchronized (current) { current.add(request); }
        workers.execute(() -> run(request));
        return request;
    }

    // Cancel every queued or running request with this tag.
    public void cancelAll(Object tag) {
        synchronized (current) {
            for (Request<?> request : current) {
                // A null tag cancels nothing here, where Volley throws IllegalArgumentException.
                if (tag != null && tag.equals(request.getTag())) request.cancel();
            }
        }
    }

    private <T> void run(final Request<T> request) {
        Runnable answer;
        try {
            if (request.isCanceled()) return;
            HttpURLConnection c = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            int status = c.getResponseCode();
            InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream s = in) { s.transferTo(data); }
            }
            String type = c.getContentType();
            String charset = type != null && type.contains("charset=") ? type.substring(type.indexOf("charset=") + 8).trim() : "UTF-8";
            c.disconnect();
            if (status < 200 || status > 299) throw new Exception("HTTP " + status + ": " + data.toString(charset));
            final T response = request.parseResponse(data.toByteArray(), charset);
            answer = () -> request.deliverResponse(response);
        } catch (final Exception e) {
            answer = () -> request.deliverError(e);
        } finally {
            synchronized (current) { current.remove(request); }
        }
        final Runnable deliver = answer;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!request.isCanceled()) deliver.run();
        });
    }
}
