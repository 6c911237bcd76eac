/*
 * Starts the app's activities in the Robolectric host, as a user would, driven by system
 * properties. It follows the screens each one starts and destroys screens that finish, returning
 * to the screen left below. It applies queued taps and typing, and can then open a link through
 * JumpUrlControl. At the end it prints the visible view tree of the last screen and any dialog
 * shown, and writes a PNG of it. `runMainLooperUntil` moves the fake clock together with real time
 * so that background threads can answer; tests outside this class use it for waiting too.
 */
package com.ralrazo.UI;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app in the Robolectric host, as a user would, and shows what it displays.
 * Not a *Test class, so a plain "mvn test" skips it. Run:
 *   mvn -q test -Dtest=StartApp -Dstart.activity=com.ralrazo.UI.UIWelcome
 * Optional: -Dstart.uri=<data uri for the intent>  -Dstart.seconds=3
 *   -Dstart.hops=10 (screens followed at most)
 *   -Dstart.click=confirm,tab2  (ids tapped in turn, each on the screen shown when no new one is started,
 *   or in the dialog it shows; "id=text" types text into that field, "id@2" taps row 2 of that list)
 *   -Dstart.link=<url with cAct=>  (then the link that a card or push carries is opened from the screen shown,
 *     through JumpUrlControl.createIntentFromUrl, and -Dstart.link.click= taps on the screens it opens)  -Dstart.qualifiers=w360dp-h640dp-xhdpi  -Dstart.png=target/start.png
 * Without start.activity it starts the manifest's LAUNCHER activity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out; // logcat to the console
        standin.WebStandin.start(); // the app's web services, answered on this machine
        // The analytics thread ends at its first upload on the blank key of NdRequestEncoder.encryptBody
        // (README: on a device that ends the process). Here the other threads go on, so the rest can be shown.
        org.robolectric.shadows.ShadowPausedLooper.setIgnoreUncaughtExceptions(true);
        String qualifiers = System.getProperty("start.qualifiers", "");
        // Qualifiers are applied before any activity is built, so the first screen already takes
        // that size and density.
        if (!qualifiers.isEmpty()) RuntimeEnvironment.setQualifiers(qualifiers);
        long seconds = Long.getLong("start.seconds", 3);
        String png = System.getProperty("start.png", "target/start.png");

        // Robolectric has already created and onCreate()d the Application named in the manifest
        android.app.Application app = RuntimeEnvironment.getApplication();
        // a device always names the app's native library folder (the host here leaves it null)
        app.getApplicationInfo().nativeLibraryDir = new File(app.getApplicationInfo().dataDir, "lib").getPath();
        // a device always has an ANDROID_ID; the host has none until it is set
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5f3a2c9e8b7d1046");
        // and its shared storage mounted
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        System.out.println("== application: " + app.getClass().getName());

        Intent intent;
        // An empty property means the manifest's launcher intent is used; otherwise an explicit
        // main/launcher intent is built for the named class.
        String name = System.getProperty("start.activity", "");
        if (name.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) throw new AssertionError("no LAUNCHER activity in the manifest; pass -Dstart.activity=");
        } else {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, name);
        }
        String uri = System.getProperty("start.uri", "");
        if (!uri.isEmpty()) intent.setData(android.net.Uri.parse(uri));

        java.util.ArrayDeque<String> clicks = new java.util.ArrayDeque<>();
        // Taps are queued in order, and empty entries are dropped, so "confirm,,tab2" queues
        // confirm and tab2.
        for (String c : System.getProperty("start.click", "").split(",")) if (!c.isEmpty()) clicks.add(c);
        Activity activity = null;
        org.robolectric.android.controller.ActivityController<? extends Activity> screen = null;
        // Screens left open when another starts, newest on top, so one that finishes can return to
        // the screen below.
        java.util.ArrayDeque<org.robolectric.android.controller.ActivityController<? extends Activity>> below = new java.util.ArrayDeque<>();
        String link = System.getProperty("start.link", "");
        // The first part follows started screens for up to start.hops. When it fails, a pending
        // link is opened from the current screen. If that gives an intent, `hop` is reset (the `==
        // 0` test always holds) and `link` is cleared, so the link is opened only once and its
        // screens get a full hop budget.
        for (int hop = 0; hop < Integer.getInteger("start.hops", 10) && intent != null
                || !link.isEmpty() && (intent = openLink(activity, link, clicks)) != null && (hop = 0) == 0 && (link = "").isEmpty(); hop++) { // follow startActivity() of a splash screen
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("== starting " + cls.getName());
            // The previous screen is kept below only if it is still open; a screen that finished
            // on its own is not returned to.
            if (screen != null && !activity.isFinishing()) below.push(screen.pause().stop()); // a screen left open is returned to
            screen = Robolectric.buildActivity(cls, intent).setup();
            activity = screen.get();
            runMainLooper(seconds);
            // Only explicit intents are followed; `next` returns null for intents that name no
            // component.
            intent = next(activity);
            while (true) {
                // After `destroy`, `isDestroyed` is true, so this branch runs once per screen even
                // though the loop continues.
                if (intent == null && activity.isFinishing() && !activity.isDestroyed()) { // a screen that finishes is destroyed
                    screen.pause().stop().destroy(); // (a trampoline acts in its onDestroy)
                    runMainLooper(seconds);
                    intent = next(activity);
                    // When the destroyed screen started nothing, the screen below is restarted and
                    // resumed and becomes the current one, and any start it makes is followed.
                    if (intent == null && !below.isEmpty()) { // back to the screen below
                        screen = below.pop().restart().resume();
                        activity = screen.get();
                        System.out.println("== back to " + activity.getClass().getName());
                        runMainLooper(seconds);
                        intent = next(activity);
                    }
                    continue;
                }
                // The inner loop ends when a new screen is to be started, or when no taps remain
                // to be applied to this one.
                if (intent != null || clicks.isEmpty()) break;
                // "name=abc" splits into id "name" and text "abc". "list@2" splits into id "list"
                // and row 2. The "=" is split off first, so the id part may carry "@".
                String[] tap = clicks.poll().split("=", 2);
                String[] row = tap[0].split("@", 2);
                String id = row[0];
                int resId = activity.getResources().getIdentifier(id, "id", activity.getPackageName());
                View v = activity.getWindow().getDecorView().findViewById(resId);
                // A TabActivity's tab content lives in the embedded activity's own window, so the
                // current tab is searched when the host's decor view has no such view.
                if (v == null && activity instanceof android.app.ActivityGroup) { // a tab's own window is searched apart
                    Activity tab = ((android.app.ActivityGroup) activity).getLocalActivityManager().getCurrentActivity();
                    v = tab == null ? null : tab.findViewById(resId);
                }
                android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                // A dialog on top is searched last, and only while it is showing.
                if (v == null && dialog != null && dialog.isShowing()) v = dialog.findViewById(resId);
                if (v == null) {
                    // The view tree is printed before failing, so the ids that do exist can be
                    // seen.
                    dump(activity.getWindow().getDecorView(), "");
                    throw new AssertionError("no view #" + id + " on " + activity.getClass().getName());
                }
                if (row.length > 1) {
                    System.out.println("== tap row " + row[1] + " of #" + id);
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v;
                    int pos = Integer.parseInt(row[1]);
                    // Children cover only the visible rows, so the child index is counted from the
                    // first visible position: row 5 with row 3 first visible is child 2.
                    View cell = list.getChildAt(pos - list.getFirstVisiblePosition());
                    // `performItemClick` returns false when the list has no item listener; the
                    // row's own click is then tried instead.
                    if (!list.performItemClick(cell, pos, list.getItemIdAtPosition(pos))) cell.performClick(); // a row with its own listener
                } else if (tap.length > 1) {
                    System.out.println("== type \"" + tap[1] + "\" into #" + id);
                    v.requestFocus();
                    ((TextView) v).setText(tap[1]);
                } else {
                    System.out.println("== tap #" + id);
                    v.performClick();
                }
                // After each action the looper runs again, and the loop checks whether the action
                // started a new screen.
                runMainLooper(seconds);
                intent = next(activity);
            }
        }

        View decor = activity.getWindow().getDecorView();
        System.out.println("== visible views of " + activity.getClass().getName());
        dump(decor, "");
        android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (shown != null && shown.isShowing()) {
            System.out.println("== visible views of the dialog on top");
            dump(shown.getWindow().getDecorView(), "");
        }

        // Each side is at least 1, because a bitmap cannot be created with a zero width or height,
        // as a screen that never laid out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File(png);
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("== screenshot " + out.getAbsolutePath() + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    /** The link's intent as JumpUrlControl builds it; the taps that follow are start.link.click's. */
    private static Intent openLink(Activity from, String link, java.util.ArrayDeque<String> clicks) {
        // Built from the screen shown last, as when a card or push link is opened from it.
        Intent intent = com.ralrazo.Control.JumpUrlControl.createIntentFromUrl(from, link);
        System.out.println("== link " + link + " -> " + intent);
        // Taps left over from start.click are dropped; only start.link.click taps apply to the
        // screens the link opens.
        clicks.clear();
        for (String c : System.getProperty("start.link.click", "").split(",")) if (!c.isEmpty()) clicks.add(c);
        // An intent without a component is not followed, and the link then opens nothing.
        return intent != null && intent.getComponent() == null ? null : intent;
    }

    private static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null && intent.getComponent() == null ? null : intent; // implicit intent: not ours
    }

    /** Runs the main looper (fake clock alongside) until done holds or the real seconds pass; tests use it too. */
    public static boolean runMainLooperUntil(java.util.function.BooleanSupplier done, long seconds) throws InterruptedException {
        // Each round advances the fake clock by 50 ms and then sleeps 10 ms of real time so
        // background threads can post answers. Fake time therefore runs at most five times as fast
        // as real time. The final check is returned, so a condition that becomes true at the
        // deadline still counts.
        long end = System.currentTimeMillis() + seconds * 1000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }

    /** Runs the main looper for about the given real seconds, advancing the fake clock alongside. */
    private static void runMainLooper(long seconds) throws InterruptedException {
        // A condition that never holds makes this run until the real time has passed.
        runMainLooperUntil(() -> false, seconds);
    }

    /**
     * Prints one line per shown view and indents children by two spaces, for example `TextView
     * #tvTime "08:30" (120x40)`. A hidden view is skipped together with its children.
     */
    private static void dump(View v, String indent) {
        if (!v.isShown()) return;
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            // Ids that are not in the app's resources, such as generated ids, throw here; the id
            // is then left out of the line.
            try { line.append(" #").append(v.getResources().getResourceEntryName(v.getId())); } catch (RuntimeException ignored) { }
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) line.append(" \"").append(t).append('"');
        }
        if (v.getContentDescription() != null) line.append(" [").append(v.getContentDescription()).append(']');
        line.append(" (").append(v.getWidth()).append('x').append(v.getHeight()).append(')');
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
