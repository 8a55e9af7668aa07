/*
 * Drives the app the way a device and its user would, inside one Robolectric test. start resets
 * the app's singletons, starts the local places server, writes its address into the app's
 * preferences and launches the launcher activity onto a stack of Screen records. Each act call
 * performs one action; settle then drains the main looper and turns the starts, stops and finishes
 * that the shadows recorded into activity launches, service lifecycles and result deliveries.
 * screen prints the log gathered meanwhile, the visible views, markers, new toasts and
 * notifications. Outside starts that want a result are parked until a later result or grant
 * action.
 */
package com.cybedor.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.cybedor.placesservice.PlacesServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * The host of the app under Robolectric: it plays the device and its user. It starts the local
 * places service, launches the launcher activity, follows the activities and services the app
 * starts, carries out one action at a time and prints the screen.
 */
public class Host {
    /**
     * One entry of the activity stack: the controller that drives its lifecycle, the intent that
     * started it and the request code, -1 when no result was asked for; finishTop uses the last
     * two to hand the result back.
     */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    /**
     * The head of the deque is the shown activity; push and peek work on the head.
     */
    private final Deque<Screen> screens = new ArrayDeque<>();
    /**
     * Keyed by fully qualified service class name, so a second start reuses the running controller
     * instead of building another instance.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Lines about closed activities, outside starts and unopened links; screen prints and clears
     * it, so each line appears once.
     */
    private final StringBuilder log = new StringBuilder();
    /**
     * The last outside activity started for a result, kept until a result action answers it.
     */
    private ShadowActivity.IntentForResult outside;
    /**
     * Count of toasts already printed, so each screen prints only newer ones.
     */
    private int toastsSeen;
    /**
     * The last request from the activity's own permission call that has been answered, so a later
     * grant does not answer it again.
     */
    private ShadowActivity.PermissionsRequest answeredRequest;
    /**
     * Permission dialogs started as outside intents for a result, answered by the next grant.
     */
    private final java.util.List<ShadowActivity.IntentForResult> permissionRequests = new ArrayList<>();
    /**
     * The platform's request-permissions action; the extra keys for names and results are built
     * from it by swapping "action" for "extra" and adding _NAMES or _RESULTS.
     */
    private static final String PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    public final Application app = RuntimeEnvironment.getApplication();

    /** Starts the places service on a loopback port, points the app at it and opens the launcher. */
    public Host start() throws Exception {
        // Must run before anything touches the app's singletons, or a previous test's instances
        // would carry over.
        resetSingletons();
        // Port 0 asks for any free port; the port actually bound is returned and written into the
        // URL.
        int port = PlacesServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("places_api_url", "http://127.0.0.1:" + port + "/maps/api/place/").commit();
        // The device starts on a connected Wi-Fi network; the network off action clears it.
        network(true);
        // The device installs the app signed, as every installed package is.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new android.content.pm.Signature[]{new android.content.pm.Signature("3082")};
        // The device is on a mobile network in India, as its places are around Pune.
        shadowOf((android.telephony.TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("in");
        // The launcher activity is resolved from the manifest by its intent filter; the first
        // match is launched with no request code.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        launch(new Intent(main).setClassName(app, info.activityInfo.name), -1);
        return this;
    }

    /** Tests share one class loader: the app's singletons and the database start anew for each host. */
    private static void resetSingletons() throws Exception {
        com.firebase.client.Firebase.resetForTests();
        // For each listed class, every static field whose type is that class itself is set to
        // null; other static fields are left as they are.
        for (Class<?> c : new Class<?>[]{com.cybedor.manager.AuthManager.class, com.cybedor.data.FirebaseRepository.class,
                com.cybedor.manager.MessageManager.class, com.cybedor.f.a.cache.VolleySingleton.class,
                org.greenrobot.eventbus.EventBus.class}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Closes every screen and service and stops the places service. */
    public void stop() {
        while (!screens.isEmpty()) screens.pop().controller.pause().stop().destroy();
        // After the activities, which are torn down top first, the running services are destroyed
        // and the activity manager's list is emptied.
        endServices();
        PlacesServer.stop();
    }

    public Activity activity() {
        // The top of the stack, the activity the user sees.
        return screens.peek().controller.get();
    }

    /** Carries out one line of an action file and answers the screen that follows. */
    public String act(String line) throws Exception {
        // Splits into at most three words: the action, its first argument and the rest kept whole,
        // so "tap title Some Place" gives arg "title" and rest "Some Place".
        String[] w = line.trim().split("\\s+", 3);
        String arg = w.length > 1 ? w[1] : "";
        String rest = w.length > 2 ? w[2] : "";
        switch (w[0]) {
            case "tap": click(view(arg, rest)); break;
            // Taps the child at the given index of a view group; "item list 2" taps the third
            // child.
            case "item": click(((ViewGroup) view(arg)).getChildAt(Integer.parseInt(rest))); break;
            case "type": ((TextView) view(arg)).setText(rest); break;
            // A disabled rating bar is left untouched, as a finger could not move it.
            case "rate": if (view(arg).isEnabled()) ((android.widget.RatingBar) view(arg)).setRating(Float.parseFloat(rest)); break;
            // Sends the search editor action, as the keyboard's search key does.
            case "submit": ((TextView) view(arg)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH); break;
            case "back": back(); break;
            case "menu": menu(arg); break;
            case "location": location(Double.parseDouble(arg), Double.parseDouble(rest)); break;
            case "grant": grant(arg); break;
            case "network": network(arg.equals("on")); break;
            case "broadcast": broadcast(arg); break;
            case "notification": notificationAction(Integer.parseInt(arg)); break;
            case "result": result(arg, rest); break;
            // Without a number the wait lasts 1500 ms.
            case "wait": waitFor(arg.isEmpty() ? 1500 : Long.parseLong(arg)); break;
            case "open": open(arg); break;
            case "verify": com.google.firebase.auth.FirebaseAuth.getInstance().followVerificationLink(arg); break;
            // Marker titles may hold spaces, so the title is everything after "marker " (7
            // characters) instead of the split words.
            case "marker": map().clickMarker(marker(line.trim().substring(7))); break;
            // "infowindow " is 11 characters, so the rest of the line is the marker title.
            case "infowindow": map().clickInfoWindow(marker(line.trim().substring(11))); break;
            case "camera": map().moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(new com.google.android.gms.maps.model.LatLng(Double.parseDouble(arg), Double.parseDouble(rest)))); break;
            default: throw new IllegalArgumentException("unknown action: " + line);
        }
        // Every action ends by settling, so the screen returned reflects the launches, finishes
        // and service changes it caused.
        settle();
        return screen();
    }

    /** Taps a view as a finger does: the view, or the nearest clickable view that holds it. */
    private void click(View v) {
        // Climbs from the view to its first clickable ancestor; tapping a plain text inside a
        // clickable row clicks the row.
        while (!v.isClickable() && v.getParent() instanceof View) {
            if (v.getParent() instanceof AdapterView) { // a row of a list: the list takes the tap
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                // Position and row id come from the list itself, so the item click listener gets
                // the values a real tap would give.
                list.performItemClick(v, list.getPositionForView(v), list.getItemIdAtPosition(list.getPositionForView(v)));
                return;
            }
            v = (View) v.getParent();
        }
        if (v instanceof CompoundButton) v.setPressed(true);
        v.performClick();
        v.setPressed(false);
    }

    /** Back goes to the dialog on top, if one is shown, else to the activity. */
    private void back() {
        Dialog top = null;
        // Of the dialogs still showing, the last one in the shadow's shown list counts as the top
        // one.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) top = d;
        if (top != null) top.onBackPressed(); else activity().onBackPressed();
    }

    /**
     * Looks in each root, top dialog first, for a shown view with the item's id. Failing that, the
     * first shown list in that root is scanned for a MenuItem entry with that id.
     */
    private void menu(String idName) {
        int id = id(idName);
        for (View root : roots()) {
            View v = findShown(root, id, "");
            if (v != null) { click(v); return; }
            AdapterView<?> list = find(root, AdapterView.class);
            for (int i = 0; list != null && i < list.getCount(); i++) {
                Object item = list.getItemAtPosition(i);
                if (item instanceof MenuItem && ((MenuItem) item).getItemId() == id) {
                    // The item id is passed as the row id.
                    list.performItemClick(list.getChildAt(i), i, id);
                    return;
                }
            }
        }
        throw new IllegalArgumentException("no menu item " + idName);
    }

    /** The map of the shown map view, as the app gets it. */
    public com.google.android.gms.maps.GoogleMap map() {
        // getMapAsync answers through a callback, so the array captures the map and the main
        // looper is idled to run it; only the first map view found is used.
        final com.google.android.gms.maps.GoogleMap[] map = new com.google.android.gms.maps.GoogleMap[1];
        for (View root : roots()) {
            com.google.android.gms.maps.MapView mv = find(root, com.google.android.gms.maps.MapView.class);
            if (mv != null && map[0] == null) {
                mv.getMapAsync(m -> map[0] = m);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        return map[0];
    }

    private com.google.android.gms.maps.model.Marker marker(String title) {
        // Only visible markers count, and the first one whose title matches exactly is chosen.
        for (com.google.android.gms.maps.model.Marker m : map().getMarkers()) if (m.isVisible() && title.equals(m.getTitle())) return m;
        throw new IllegalArgumentException("no marker " + title + " on the map");
    }

    private void location(double lat, double lng) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The same fix goes to all three providers, each enabled, as both the last known location
        // and a live update, so the app gets it whichever provider it listens to.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            Location l = new Location(provider);
            l.setLatitude(lat);
            l.setLongitude(lng);
            l.setAccuracy(5);
            // Both the wall-clock time and the elapsed-realtime stamp are set to now, so the fix
            // is current by either clock.
            l.setTime(System.currentTimeMillis());
            l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).setProviderEnabled(provider, true);
            shadowOf(lm).setLastKnownLocation(provider, l);
            shadowOf(lm).simulateLocation(l);
        }
    }

    private void grant(String permission) {
        // The grant is recorded app-wide first, so the checkSelfPermission calls below report it
        // as granted.
        shadowOf(app).grantPermissions(permission);
        ShadowActivity.PermissionsRequest request = shadowOf(activity()).getLastRequestedPermission();
        boolean direct = request != null && request != answeredRequest;
        if (direct) {
            answeredRequest = request;
            // Each requested permission is answered with its current state, so one not granted yet
            // is reported as denied.
            int[] results = new int[request.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                results[i] = app.checkSelfPermission(request.requestedPermissions[i]);
            }
            activity().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        // Walks a copy of the list, because entries are removed during the loop.
        for (ShadowActivity.IntentForResult asked : new ArrayList<>(permissionRequests)) {
            permissionRequests.remove(asked);
            String[] names = asked.intent.getStringArrayExtra(PERMISSIONS.replace("action", "extra") + "_NAMES");
            // Skips a dialog intent for the same permissions just answered directly, which would
            // otherwise deliver a second result.
            if (direct && Arrays.equals(names, request.requestedPermissions)) continue; // answered above
            int[] results = new int[names.length];
            for (int i = 0; i < names.length; i++) results[i] = app.checkSelfPermission(names[i]);
            Intent answer = new Intent().putExtra(PERMISSIONS.replace("action", "extra") + "_NAMES", names)
                    .putExtra(PERMISSIONS.replace("action", "extra") + "_RESULTS", results);
            // The names and their states go back as an OK result to the current activity, as the
            // platform's permission dialog replies.
            shadowOf(activity()).receiveResult(asked.intent, Activity.RESULT_OK, answer);
        }
    }

    public void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online means an active, connected Wi-Fi network; offline means no active network at all.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        shadowOf(cm).setDefaultNetworkActive(on);
    }

    private void broadcast(String what) {
        if (what.equals("boot")) endServices(); // the device restarted: no service of the app runs
        // "boot" and "connectivity" map to platform actions; any other word is sent as the action
        // itself.
        String action = what.equals("boot") ? Intent.ACTION_BOOT_COMPLETED
                : what.equals("connectivity") ? ConnectivityManager.CONNECTIVITY_ACTION : what;
        Intent intent = new Intent(action);
        // The system's connectivity broadcast says whether any network is left.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) intent.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, cm.getActiveNetworkInfo() == null);
        app.sendBroadcast(intent);
    }

    /** Opens a link as the platform does: a VIEW intent, to the activity whose intent filter takes it. */
    private void open(String url) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Only links an activity of the app can take are launched; other links are only logged.
        if (own(view) != null) launch(view, -1); else log.append("no app opens ").append(url).append('\n');
    }

    private void notificationAction(int index) throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Always uses the first posted notification; index -1 sends its content intent, and 0 and
        // up send its action buttons.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        PendingIntent pi = index < 0 ? n.contentIntent : n.actions[index].actionIntent;
        pi.send();
    }

    private void result(String kind, String value) {
        Intent data = new Intent();
        // voice sets the text as the only recognizer result. extras splits at whitespace that
        // comes before a key=, so "a=1 b=two words" gives a as "1" and b as "two words". Every
        // other kind, cancel included, sets the value as the data Uri.
        if (kind.equals("voice")) {
            data.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(value)));
        } else if (kind.equals("extras")) {
            for (String pair : value.split("\\s+(?=[\\w.]+=)")) data.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        } else {
            data.setData(Uri.parse(value));
        }
        // The parked request is cleared before it is answered, so each outside start gets one
        // result; cancel answers with RESULT_CANCELED and every other kind with RESULT_OK.
        ShadowActivity.IntentForResult answered = outside;
        outside = null;
        shadowOf(activity()).receiveResult(answered.intent, kind.equals("cancel") ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
    }

    public void waitFor(long millis) throws InterruptedException {
        // Sleeps in 100 ms steps while moving the looper clock on by the same amount, so
        // background threads get real time to answer and delayed posts fall due; 1500 ms makes 15
        // steps.
        for (long waited = 0; waited < millis; waited += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Runs what is due on the main looper and follows the activities and services the app starts or ends. */
    public void settle() {
        // At most 20 rounds, each handling one pending start of each kind, so chains of starts are
        // followed; it returns as soon as a round changes nothing.
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            // Starts from the activity come from its shadow and carry the request code; the
            // app-level list also records starts made through the app.
            ShadowActivity.IntentForResult started = screens.isEmpty() ? null : shadowOf(activity()).getNextStartedActivityForResult();
            Intent fromApp = shadowOf(app).getNextStartedActivity(); // both lists log every start: take it from both
            if (started != null || fromApp != null) {
                // When both lists report, the activity's entry is used, since it carries the
                // request code.
                Intent intent = started != null ? started.intent : fromApp;
                String cls = own(intent);
                if (cls != null) {
                    launch(intent, started != null ? started.requestCode : -1);
                } else {
                    log.append("started outside: ").append(intent.getAction()).append(' ')
                            .append(intent.getData() == null ? "" : intent.getData())
                            .append(intent.getExtras() == null ? "" : " " + intent.getExtras())
                            .append(intent.getParcelableExtra(Intent.EXTRA_INTENT) instanceof Intent in ? " -> " + in.getData() + " " + in.getExtras() : "").append('\n');
                    // Permission dialogs wait for grant; any other outside start with a request
                    // code waits for a result action.
                    if (started != null && PERMISSIONS.equals(intent.getAction())) permissionRequests.add(started);
                    else if (started != null && started.requestCode >= 0) outside = started;
                }
                changed = true;
            }
            Intent service = shadowOf(app).getNextStartedService();
            // Only the app's own services are run; a service already running gets another start
            // command with the new intent.
            if (service != null && own(service) != null) {
                String cls = own(service);
                ServiceController<? extends Service> sc = services.get(cls);
                if (sc == null) {
                    sc = Robolectric.buildService(serviceClass(cls), service).create();
                    services.put(cls, sc);
                }
                // Each start command passes no flags and start id 1.
                sc.withIntent(service).startCommand(0, 1);
                changed = true;
            }
            Intent stopped = shadowOf(app).getNextStoppedService();
            // A stop request acts only on a service this host is running.
            if (stopped != null && own(stopped) != null && services.containsKey(own(stopped))) {
                services.remove(own(stopped)).destroy();
                changed = true;
            }
            // Walks a copy of the entries, since services that stopped themselves are removed in
            // the loop.
            for (Map.Entry<String, ServiceController<? extends Service>> e : new ArrayList<>(services.entrySet())) {
                if (shadowOf(e.getValue().get()).isStoppedBySelf()) {
                    services.remove(e.getKey()).destroy();
                    changed = true;
                }
            }
            // Only the top activity is checked, and once per round; a finishing activity beneath
            // it is caught in a later round.
            if (!screens.isEmpty() && activity().isFinishing()) {
                finishTop();
                changed = true;
            }
            if (!changed) return;
            // After any change the activity manager's list is rebuilt, so the app sees which
            // services run.
            runningServices();
        }
    }

    private void endServices() {
        for (ServiceController<? extends Service> sc : services.values()) sc.destroy();
        services.clear();
        runningServices();
    }

    /** The activity manager lists the services that run, as a device does. */
    private void runningServices() {
        // Each entry names only the service component; the other fields keep their defaults.
        java.util.List<android.app.ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (String cls : services.keySet()) {
            android.app.ActivityManager.RunningServiceInfo info = new android.app.ActivityManager.RunningServiceInfo();
            info.service = new android.content.ComponentName(app, cls);
            running.add(info);
        }
        shadowOf((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
    }

    public boolean serviceRunning(String simpleName) {
        // Matches on the simple class name at the end of the key, so "Sync" matches
        // "com.cybedor.x.Sync" but not "com.cybedor.x.MySync".
        for (String cls : services.keySet()) if (cls.endsWith("." + simpleName)) return true;
        return false;
    }

    private String own(Intent intent) {
        // An explicit component wins; otherwise the package manager resolves the intent among
        // default activities.
        String cls = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (cls == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            cls = ri != null && ri.activityInfo != null ? ri.activityInfo.name : null;
        }
        // Only classes under com.cybedor. count as the app's own; anything else gives null, which
        // callers treat as outside the app.
        return cls != null && cls.startsWith("com.cybedor.") ? cls : null;
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Service> serviceClass(String cls) {
        try {
            return (Class<? extends Service>) Class.forName(cls);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, int requestCode) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(own(intent));
            // The order follows a device: the old top pauses, setup takes the new one through
            // create, start and resume, then the old one stops.
            if (!screens.isEmpty()) screens.peek().controller.pause();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            if (!screens.isEmpty()) screens.peek().controller.stop();
            screens.push(new Screen(controller, intent, requestCode));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The finishing activity is popped and paused. The one beneath restarts, gets the result if
     * one was asked for, then resumes, so onActivityResult runs before onResume. Only after that
     * is the finished one stopped and destroyed.
     */
    private void finishTop() {
        Screen done = screens.pop();
        Activity a = done.controller.get();
        done.controller.pause();
        if (!screens.isEmpty()) {
            screens.peek().controller.restart();
            if (done.requestCode >= 0) {
                shadowOf(activity()).receiveResult(done.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            }
            screens.peek().controller.resume();
        }
        done.controller.stop().destroy();
        log.append("closed: ").append(a.getClass().getSimpleName()).append('\n');
    }

    private java.util.List<View> roots() {
        java.util.List<View> roots = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Each shown dialog is inserted at the front, so the last shown comes first and the
            // activity's window comes last; lookups therefore try the top dialog first.
            if (d.isShowing() && d.getWindow() != null) roots.add(0, d.getWindow().getDecorView());
        }
        if (!screens.isEmpty()) roots.add(activity().getWindow().getDecorView());
        return roots;
    }

    public View view(String idName) {
        return view(idName, "");
    }

    /** The shown view with that id; with a text, the one that shows that text. */
    public View view(String idName, String text) {
        int id = id(idName);
        for (View root : roots()) {
            View v = findShown(root, id, text);
            if (v != null) return v;
        }
        throw new IllegalArgumentException("no view " + idName + " " + text + " on screen");
    }

    private static View findShown(View v, int id, String text) {
        // An invisible view hides its whole subtree from the search.
        if (v.getVisibility() != View.VISIBLE) return null;
        // With a text, the match also needs that exact text on the view itself or on one of its
        // descendants.
        if (v.getId() == id && (text.isEmpty() || shows(v, text))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findShown(((ViewGroup) v).getChildAt(i), id, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean shows(View v, String text) {
        // Descendants are checked here whatever their visibility, unlike in showsText.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Whether the view, or a shown view that it holds, shows a text. */
    private static boolean showsText(View v) {
        if (v.getVisibility() != View.VISIBLE) return false;
        // A text view counts only when its text is not empty.
        if (v instanceof TextView) return ((TextView) v).getText().length() > 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (showsText(((ViewGroup) v).getChildAt(i))) return true;
        }
        return false;
    }

    private int id(String name) {
        // The app's ids are tried first and then the platform's, so names such as button1 reach
        // the platform ids; 0 means the name was not found.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) id = app.getResources().getIdentifier(name, "id", "android");
        if (id == 0) throw new IllegalArgumentException("no id " + name);
        return id;
    }

    private static <T> T find(View v, Class<T> type) {
        // Only a view that is actually shown matches, meaning it and all its ancestors are
        // visible; the search goes depth-first in child order.
        if (type.isInstance(v) && v.isShown()) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The screen as a person sees it: activity, title, shown dialogs, texts, buttons, fields, toasts, notifications. */
    public String screen() {
        // Starts from the pending log, which is then cleared, so closed and outside lines print
        // once.
        StringBuilder out = new StringBuilder(log);
        log.setLength(0);
        if (!screens.isEmpty()) {
            out.append("== ").append(activity().getClass().getSimpleName()).append(" \"").append(activity().getTitle()).append("\"\n");
        }
        java.util.List<View> roots = roots();
        // Roots are printed from the end of the list, so the activity comes first and each shown
        // dialog follows under a dialog marker.
        for (int i = roots.size() - 1; i >= 0; i--) {
            if (i < roots.size() - 1) out.append("-- dialog\n");
            print(roots.get(i), out, 1);
        }
        // The map is looked up only when some window is open.
        com.google.android.gms.maps.GoogleMap map = roots().isEmpty() ? null : map();
        for (com.google.android.gms.maps.model.Marker m : map == null ? new ArrayList<com.google.android.gms.maps.model.Marker>() : map.getMarkers()) {
            if (m.isVisible()) out.append("marker \"").append(m.getTitle()).append("\"").append(m.isInfoWindowShown() ? " [info " + (m.getSnippet() == null ? "" : m.getSnippet()) + "]" : "").append('\n');
        }
        java.util.List<android.widget.Toast> toasts = shadowOf(app).getShownToasts();
        // Only toasts added since the last screen are printed, and toastsSeen moves past them.
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every posted notification is printed on each screen, with its title, its text and
        // numbered action buttons whose numbers the notification action takes.
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            out.append("notification: ").append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append(" / ")
                    .append(n.extras.getCharSequence(Notification.EXTRA_TEXT));
            for (int i = 0; n.actions != null && i < n.actions.length; i++) {
                out.append(" [").append(i).append(": ").append(n.actions[i].title).append(']');
            }
            out.append('\n');
        }
        return out.toString();
    }

    private void print(View v, StringBuilder out, int depth) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            String kind = v instanceof EditText ? "field" : v instanceof android.widget.Button ? "button" : "text";
            // A text view is printed when it has text, is editable or carries an id, so an empty
            // field with an id still shows.
            if (text.length() > 0 || v instanceof EditText || v.getId() != View.NO_ID) {
                // The indent grows by two spaces per level, up to eight levels.
                out.append("  ".repeat(Math.min(depth, 8))).append(kind);
                if (v.getId() != View.NO_ID && v.getId() > 0) {
                    // An id with no resource entry makes the lookup throw, and the name is then
                    // left out.
                    try {
                        out.append(" #").append(app.getResources().getResourceEntryName(v.getId()));
                    } catch (Exception ignored) {
                    }
                }
                out.append(" \"").append(text).append('"');
                // Checkable text views show their state as [on] or [off].
                if (v instanceof Checkable) out.append(((Checkable) v).isChecked() ? " [on]" : " [off]");
                if (v instanceof EditText && ((EditText) v).getError() != null) out.append(" error: ").append(((EditText) v).getError());
                out.append('\n');
            }
        } else if (v.isClickable() && v.getId() > 0xffffff && !showsText(v)) { // a tap target with a resource id and no text
            out.append("  ".repeat(Math.min(depth, 8))).append("button #").append(app.getResources().getResourceEntryName(v.getId())).append('\n');
        }
        if (v instanceof ViewGroup) {
            // Children print one level deeper than their parent.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), out, depth + 1);
        }
    }
}
