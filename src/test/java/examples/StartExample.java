/*
 * Runs MainActivity under Robolectric as a scripted harness. run plays each script line against
 * the activity, its Flutter engine's Dart side, broadcasts, push deliveries, notifications and
 * alarms. After every line, system plays the platform's part until nothing changes: it reports PiP
 * mode changes and creates, starts and destroys services from what the app asked for. run then
 * prints the notifications that changed and the call replies that completed. The services map, the
 * shown notifications and the pending replies persist across lines; pipShown is static.
 * prepareDevice, installPlayer and serve are public, and the playback service test uses serve for
 * its artwork.
 */
package examples;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.service.notification.StatusBarNotification;

import com.obletro.lumiere.MainActivity;
import com.obletro.lumiere.reminders.SportsAlertMessagingService;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDisplay;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs MainActivity under Robolectric and plays the host and the Dart side from a script
 * (mvn test -Dtest=StartExample -Dscript=examples/NAME.txt). Not a test: it prints, it checks nothing.
 * Each line: call CHANNEL METHOD [JSON]; listen CHANNEL; view TYPE ID [JSON]; broadcast ACTION; push JSON (an FCM
 * message; {"newToken": T} alone is a new token); lifecycle pause|stop|resume|focus|focus_lost|screen_off|
 * screen_on|leave|pip_exit|destroy; tap ACTION (the posted notification's button of that intent action);
 * alarms (fires the alarms set); wait MS. ${media} stands for a local HTTP server of examples/media.
 * As the system, after each line it tells the activity of a PiP mode change, runs the started services and
 * prints each notification posted, changed or removed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSoundDevice.class)
public class StartExample {
    @Test
    public void run() throws Exception {
        // The device is set up before the activity is built, so its creation sees the HDR display,
        // the PiP feature and the installed players.
        prepareDevice();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        FlutterEngine engine = activity.getFlutterEngine();
        DartExecutor dart = engine.getDartExecutor();
        // Echoes each message the app sends to Dart as it happens.
        dart.onSend = m -> System.out.println("  app -> dart: " + m);
        // Replies to call lines that are not done yet, each kept as its label and reply until it
        // completes.
        List<Object[]> pending = new ArrayList<>();
        // One server per run; every ${media} in the script is replaced by its base URL.
        String media = serve(new File("examples/media"));
        android.app.NotificationManager nm = activity.getSystemService(android.app.NotificationManager.class);
        android.app.AlarmManager alarms = activity.getSystemService(android.app.AlarmManager.class);
        // Running services by class name, in creation order; system adds and removes the entries.
        Map<String, ServiceController<?>> services = new LinkedHashMap<>();
        // Last printed text of each active notification by key, used to print only changes and
        // removals.
        Map<String, String> shown = new LinkedHashMap<>();
        for (String line : Files.readAllLines(new File(System.getProperty("script")).toPath())) {
            // The replacement happens before splitting, so a media URL can sit inside a JSON
            // argument.
            line = line.trim().replace("${media}", media);
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            // At most four fields, so the last keeps any JSON with its spaces: for call ch m {"a":
            // 1}, w[3] is {"a": 1}.
            String[] w = line.split(" +", 4);
            switch (w[0]) {
                case "call": {
                    // The reply is not awaited; it is printed when a later line finds it done, or
                    // at the end.
                    DartExecutor.Reply reply = dart.invokeMethod(w[1], w[2], w.length > 3 ? json(w[3]) : null);
                    pending.add(new Object[]{w[1] + " " + w[2], reply});
                    break;
                }
                case "listen": dart.listen(w[1], null); break;
                // The id is parsed as the view id, and the creation arguments are optional JSON.
                case "view": engine.getPlatformViewsController().createView(w[1], Integer.parseInt(w[2]), w.length > 3 ? json(w[3]) : null); break;
                // Limited to this package so the broadcast goes to the app's own receivers.
                case "broadcast": activity.sendBroadcast(new Intent(w[1]).setPackage(activity.getPackageName())); break;
                case "push": {
                    // An FCM delivery: the keys become the message's extras; "newToken" alone is a new token.
                    Map<?, ?> data = (Map<?, ?>) json(line.substring(5));
                    // Only an exact one-key map counts as a token: {"newToken": "t", "x": 1}
                    // becomes an ordinary message.
                    Intent intent = data.containsKey("newToken") && data.size() == 1
                            ? new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", (String) data.get("newToken"))
                            : new Intent("com.google.android.c2dm.intent.RECEIVE");
                    // Every value is stored as its text: 1 becomes "1", and a JSON null becomes
                    // "null". In the token case, newToken is also kept as an extra.
                    for (Map.Entry<?, ?> e : data.entrySet()) intent.putExtra((String) e.getKey(), String.valueOf(e.getValue()));
                    // A fresh service instance is created and started once for each delivery.
                    Robolectric.buildService(SportsAlertMessagingService.class, intent).create().startCommand(0, 1);
                    break;
                }
                case "lifecycle":
                    switch (w[1]) {
                        case "pause": controller.pause(); break;
                        case "stop": controller.stop(); break;
                        // Coming back from stopped goes through restart and start before resume.
                        case "resume": controller.restart().start().resume(); break;
                        case "focus": controller.windowFocusChanged(true); break;
                        case "focus_lost": controller.windowFocusChanged(false); break;
                        // screen_off and screen_on only change whether PowerManager reports the
                        // device as interactive.
                        case "screen_off": shadowOf(activity.getSystemService(PowerManager.class)).setIsInteractive(false); break;
                        case "screen_on": shadowOf(activity.getSystemService(PowerManager.class)).setIsInteractive(true); break;
                        case "leave": controller.userLeaving(); break;
                        // Clears the shadow's PiP flag directly; the next system pass sees the
                        // change and reports PiP mode as off.
                        case "pip_exit": org.robolectric.util.ReflectionHelpers.setField(shadowOf(activity), "isInPictureInPictureMode", false); break;
                        case "destroy": controller.destroy(); break;
                        default: throw new IllegalArgumentException(line);
                    }
                    break;
                case "tap": {
                    // Sends every matching button on every active notification, comparing the
                    // action of the intent saved inside each PendingIntent.
                    for (StatusBarNotification n : nm.getActiveNotifications())
                        if (n.getNotification().actions != null)
                            for (Notification.Action a : n.getNotification().actions)
                                if (w[1].equals(shadowOf(a.actionIntent).getSavedIntent().getAction())) a.actionIntent.send();
                    break;
                }
                case "alarms":
                    // Fires a copy of the list, so alarms set while firing wait for the next
                    // alarms line; each alarm fires regardless of its trigger time.
                    for (ShadowAlarmManager.ScheduledAlarm a : new ArrayList<>(shadowOf(alarms).getScheduledAlarms())) shadowOf(alarms).fireAlarm(a);
                    break;
                case "wait": {
                    // The main looper's clock follows the real one, so background work and posted work keep pace.
                    long start = System.currentTimeMillis(), done = 0;
                    do {
                        Thread.sleep(5);
                        long now = Math.min(Long.parseLong(w[1]), System.currentTimeMillis() - start);
                        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(now - done));
                        // Services are driven at each step, so they react during the wait too.
                        system(activity, services);
                        done = now;
                    } while (done < Long.parseLong(w[1]));
                    break;
                }
                default: throw new IllegalArgumentException("unknown line: " + line);
            }
            // The system's part runs before notifications are compared, so its effects are printed
            // with this line.
            system(activity, services);
            // Starts with every shown key; each key still active is removed, so the keys left were
            // cancelled.
            Map<String, String> before = new LinkedHashMap<>(shown);
            for (StatusBarNotification n : nm.getActiveNotifications()) {
                before.remove(n.getKey());
                Notification no = n.getNotification();
                // Printed as tag/id on channel: title | text, then (art) when there is a large
                // icon, and each button in brackets.
                StringBuilder b = new StringBuilder(n.getTag() + "/" + n.getId() + " on " + no.getChannelId() + ": "
                        + no.extras.get("android.title") + " | " + no.extras.get("android.text"));
                if (no.getLargeIcon() != null) b.append(" (art)");
                if (no.actions != null) for (Notification.Action a : no.actions) b.append(" [").append(a.title).append(']');
                // put returns the previous text, so a line is printed only for a new notification
                // or for one whose text changed.
                if (!b.toString().equals(shown.put(n.getKey(), b.toString()))) System.out.println("  notification " + b);
            }
            for (String key : before.keySet()) System.out.println("  notification removed: " + shown.remove(key));
            for (Iterator<Object[]> it = pending.iterator(); it.hasNext(); ) {
                Object[] p = it.next();
                DartExecutor.Reply reply = (DartExecutor.Reply) p[1];
                // Only replies marked done are printed and dropped; the rest wait for a later
                // line.
                if (reply.done) {
                    System.out.println("  reply to " + p[0] + ": " + reply);
                    it.remove();
                }
            }
        }
        // Replies still pending at the end are printed as they stand.
        for (Object[] p : pending) System.out.println("  reply to " + p[0] + ": " + p[1]);
    }

    /** The system's part: PiP mode changes reach the activity; started services run, stopped ones end. */
    static void system(MainActivity activity, Map<String, ServiceController<?>> services) throws Exception {
        // The activity's mode is read once per call; pipShown holds the last mode reported, so
        // each change is delivered a single time.
        boolean pip = activity.isInPictureInPictureMode();
        // Repeats until a pass finds no stop, no start and no self-stop, since each of these can
        // lead to more.
        for (boolean busy = true; busy; ) {
            shadowOf(Looper.getMainLooper()).idle();
            // Assigning pipShown inside the call keeps the same change from being reported on the
            // next pass.
            if (pip != pipShown) activity.onPictureInPictureModeChanged(pipShown = pip, activity.getResources().getConfiguration());
            busy = false;
            ShadowApplication app = shadowOf(activity.getApplication());
            // Stops first: the app stops a service before it starts it again within one step.
            for (Intent i; (i = app.getNextStoppedService()) != null; busy = true) {
                // Removed from the map before it ends; a stop for a service that is not running is
                // ignored.
                ServiceController<?> s = services.remove(i.getComponent().getClassName());
                if (s != null) end(s);
            }
            for (Intent i; (i = app.getNextStartedService()) != null; busy = true) {
                String name = i.getComponent().getClassName();
                ServiceController<?> s = services.get(name);
                // The first start of a class creates the service with the starting intent; later
                // starts reuse that instance.
                if (s == null) {
                    services.put(name, s = Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), i).create());
                    System.out.println("  service " + name + " created");
                }
                // Every start reaches onStartCommand with start id 1.
                s.withIntent(i).startCommand(0, 1);
            }
            for (Iterator<ServiceController<?>> it = services.values().iterator(); it.hasNext(); ) {
                ServiceController<?> s = it.next();
                // A service that stopped itself is destroyed and dropped, and the loop makes
                // another pass.
                if (shadowOf(s.get()).isStoppedBySelf()) {
                    it.remove();
                    end(s);
                    busy = true;
                }
            }
        }
    }

    /**
     * Static, so it starts false and keeps its value between calls of system.
     */
    static boolean pipShown;

    static void end(ServiceController<?> s) {
        s.destroy();
        System.out.println("  service " + s.get().getClass().getName() + " destroyed");
    }

    /** The device: a display with HDR capabilities, two video players, the system chooser, the permission controller;
     *  unresolved starts fail. */
    public static void prepareDevice() {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(ShadowDisplay.getDefaultDisplay()).setDisplayHdrCapabilities(0, 400f, 300f, 0.1f);
        shadowOf(context.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        // Two apps that can open http video links, so a view intent has more than one handler.
        for (String pkg : new String[]{"org.example.player", "org.example.tvplayer"}) installPlayer(context, pkg);
        // A chooser activity answering ACTION_CHOOSER, so chooser intents resolve.
        android.content.ComponentName chooser = new android.content.ComponentName("android", "com.android.internal.app.ChooserActivity");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(chooser);
        android.content.IntentFilter chooserFilter = new android.content.IntentFilter(Intent.ACTION_CHOOSER);
        chooserFilter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(chooser, chooserFilter);
        // The permission controller, which asks the user for runtime permissions.
        android.content.ComponentName grant = new android.content.ComponentName("org.robolectric.permissioncontroller", "org.robolectric.permissioncontroller.GrantPermissionsActivity");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(grant);
        android.content.IntentFilter grantFilter = new android.content.IntentFilter(android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS);
        grantFilter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(grant, grantFilter);
        // With checkActivities on, starting an activity that nothing resolves fails, which is why
        // the chooser and the permission activity are registered above.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    public static void installPlayer(android.content.Context context, String pkg) {
        android.content.ComponentName component = new android.content.ComponentName(pkg, pkg + ".PlayerActivity");
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(context.getPackageManager());
        pm.addActivityIfNotPresent(component);
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("http");
        try {
            // addDataType throws a checked exception only for a malformed type; if it ever does,
            // the exception is rethrown unchecked.
            filter.addDataType("video/*");
        } catch (android.content.IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        pm.addIntentFilterForActivity(component, filter);
    }

    /** Serves the files of a folder on 127.0.0.1 (GET and HEAD, with a single Range); returns its base URL. */
    public static String serve(File root) throws java.io.IOException {
        // Binds the loopback address on port 0 so the system picks a free port; a backlog of 0
        // uses the system default.
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The request path is resolved under root; anything that is not a regular file gets
            // 404 with no body.
            File file = new File(root, exchange.getRequestURI().getPath());
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            // Without a Range header, the whole file is sent with status 200.
            int from = 0, to = body.length - 1, status = 200;
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (range != null && range.startsWith("bytes=")) {
                // A limit of -1 keeps the empty end of bytes=100-: on a 1000-byte file, from is
                // 100, to stays 999, and the answer is 206 with Content-Range bytes 100-999/1000.
                String[] r = range.substring(6).split("-", -1);
                from = Integer.parseInt(r[0]);
                // An end past the file is cut to its last byte.
                if (!r[1].isEmpty()) to = Math.min(to, Integer.parseInt(r[1]));
                status = 206;
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            }
            String name = file.getName();
            exchange.getResponseHeaders().set("Content-Type", name.endsWith(".m3u8") ? "application/vnd.apple.mpegurl"
                    : name.endsWith(".ts") ? "video/mp2t" : name.endsWith(".mp4") ? "video/mp4"
                    : name.endsWith(".mkv") ? "video/x-matroska" : "application/octet-stream");
            exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            // HEAD sends headers only, and a length of -1 means no body; a GET body is to - from +
            // 1 bytes long.
            exchange.sendResponseHeaders(status, head ? -1 : to - from + 1);
            if (!head) exchange.getResponseBody().write(body, from, to - from + 1);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    static Object json(String text) throws Exception {
        // nextValue reads a single JSON value of any kind, and plain turns it into maps, lists and
        // plain Java values.
        return plain(new JSONTokener(text).nextValue());
    }

    static Object plain(Object v) throws Exception {
        if (v instanceof JSONObject) {
            // A LinkedHashMap keeps the keys in the order JSONObject.keys yields them.
            Map<String, Object> m = new LinkedHashMap<>();
            for (Iterator<String> it = ((JSONObject) v).keys(); it.hasNext(); ) {
                String k = it.next();
                m.put(k, plain(((JSONObject) v).get(k)));
            }
            return m;
        }
        if (v instanceof JSONArray) {
            List<Object> l = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) v).length(); i++) l.add(plain(((JSONArray) v).get(i)));
            return l;
        }
        // JSONObject.NULL becomes null; strings, numbers and booleans pass through unchanged.
        return v == JSONObject.NULL ? null : v;
    }
}
