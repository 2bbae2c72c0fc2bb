/*
 * Robolectric tests for the Boost screen, the Fingerprint_shortcut app picker, and
 * FingerprintHandler's shortcut launch. install() and service() fake installed packages and
 * running services, MemoryShadow gives every process a fixed memory reading, and fromMenu() builds
 * MainActivity to capture the intent that a menu item starts. Screens that load in AsyncTasks are
 * driven with idleUntil(), which pumps the main looper while background threads run. Assertions
 * read the shared "pref" file, which carries state between steps, for example "Pack1Finger" and
 * "lockscreen".
 */
package com.quarelin.smartapplockpro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Debug;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.quarelin.smartapplockpro.R;
import com.quarelin.smartapplockpro.applist.AllAppsAdapter;
import com.quarelin.smartapplockpro.fingerprint.FingerprintHandler;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoostAndShortcutTest.MemoryShadow.class)
public class BoostAndShortcutTest {

    /** Robolectric's ActivityManager answers getProcessMemoryInfo with null: 50 MB of PSS per pid. */
    @Implements(ActivityManager.class)
    public static class MemoryShadow extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            // dalvikPss is in kilobytes, so 51200 KB is 50 MB. Every call returns this single
            // reading, whatever pids are passed.
            info.dalvikPss = 51200;
            return new Debug.MemoryInfo[]{info};
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Registers a package with a launchable Main activity (MAIN/LAUNCHER filter), a label and a
     * red 96x96 icon, so it shows up in launcher queries and has an icon to draw.
     */
    private void install(String pkg, String label) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(pi);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main).nonLocalizedLabel = label;
        GradientDrawable icon = new GradientDrawable();
        icon.setColor(Color.RED);
        icon.setSize(96, 96);
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg, icon);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    private static ActivityManager.RunningServiceInfo service(String pkg, int pid) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(pkg, pkg + ".Sync");
        info.process = pkg;
        info.pid = pid;
        // Gives each fake service a fixed start time; the pid ties it to the memory reading from
        // MemoryShadow.
        info.activeSince = 60000;
        return info;
    }

    /** Runs the main looper in steps until the condition holds (AsyncTask backgrounds run on real threads). */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 600 rounds of 100 ms looper time plus a 10 ms real sleep, which gives background
        // threads time to finish. The final assert fails the test if the condition never holds.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void boostScansToHundredShowsIconsThenReleasedAndLaterAlreadyBoosted() throws Exception {
        install("org.example.mail", "Mail");
        install("org.example.chat", "Chat");
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        services.add(service("org.example.mail", 101));
        services.add(service("org.example.chat", 102));
        services.add(service("com.android.phone", 103));
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Three running services, but only two belong to installed packages; the grid assertion
        // below expects exactly those two.
        shadowOf(am).setServices(services);

        Boost boost = Robolectric.buildActivity(Boost.class, fromMenu(R.id.action_boost)).setup().get();
        TextView progress = boost.findViewById(R.id.txt_progress);
        GridView grid = boost.findViewById(R.id.grid_apps);
        idleUntil(() -> "100%".equals(progress.getText().toString()) && grid.getAdapter().getCount() == 2);
        idleUntil(() -> boost.findViewById(R.id.lyout_detail).getVisibility() == View.VISIBLE);
        String mb = ((TextView) boost.findViewById(R.id.txt_mb)).getText().toString();
        // Accepts any figure from 100 to 109 MB. Two readings of 51200 KB come to exactly 100 MB.
        assertTrue(mb, mb.matches("10\\d MB Released"));

        // A second Boost opened straight after the first is expected to skip the scan and show the
        // already-boosted text.
        Boost again = Robolectric.buildActivity(Boost.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Your device is already boosted.", ((TextView) again.findViewById(R.id.txt_mb)).getText().toString());
    }

    @Test
    public void boostAnHourAfterTheLastAtTheSameMinuteScansAgain() throws Exception {
        // The same minute one hour earlier, in the "yyyy-MM-dd HH:mm" form the test stores as
        // "LastOptimize". The test expects a full rescan to reach 100%.
        String hourAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() - 3600000));
        app.getSharedPreferences("pref", 0).edit().putString("LastOptimize", hourAgo).commit();
        Boost boost = Robolectric.buildActivity(Boost.class).setup().get();
        TextView progress = boost.findViewById(R.id.txt_progress);
        idleUntil(() -> "100%".equals(progress.getText().toString()));
    }

    @Test
    public void shortcutListsSearchesPicksAndClearsThenFingerprintLaunchesIt() throws Exception {
        install("org.example.mail", "Mail");
        install("org.example.chat", "Chat");
        install("org.example.maps", "Maps");

        Fingerprint_shortcut shortcut = Robolectric.buildActivity(Fingerprint_shortcut.class,
                fromMenu(R.id.action_fingerprint_shortcut)).setup().get();
        RecyclerView list = shortcut.findViewById(R.id.my_recycler_view_allapps);
        // Waits for both the adapter count and the bound child views, because tap() needs view
        // holders at those positions.
        idleUntil(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
        assertEquals(View.GONE, shortcut.findViewById(R.id.progress).getVisibility());

        ((EditText) shortcut.findViewById(R.id.edit_search)).setText("MA");
        idleUntil(() -> list.getChildCount() == 2);
        TextView name = shortcut.findViewById(R.id.txt_appname);
        View remove = shortcut.findViewById(R.id.img_remove);
        tap(list, 1);
        assertEquals("org.example.maps", pref("Pack1Finger"));
        assertEquals("Maps", name.getText().toString());
        assertEquals(View.VISIBLE, remove.getVisibility());
        // Tapping the selected app again deselects it. pref() returns "0" for a missing key, so ""
        // shows the key was written empty rather than removed.
        tap(list, 1);
        assertEquals("", pref("Pack1Finger"));
        assertEquals("Select any one application.", name.getText().toString());
        tap(list, 0);
        assertEquals("org.example.mail", pref("Pack1Finger"));
        remove.performClick();
        assertEquals("", pref("Pack1Finger"));
        assertEquals(View.INVISIBLE, remove.getVisibility());
        // The remove button unmarks Mail in the filtered grid, so the next tap picks Maps.
        tap(list, 1);
        assertEquals("org.example.maps", pref("Pack1Finger"));
        // Chat picked in a search that hides Maps, then Maps picked in the whole list: one choice.
        EditText search = shortcut.findViewById(R.id.edit_search);
        search.setText("ch");
        idleUntil(() -> list.getChildCount() == 1);
        tap(list, 0);
        search.setText("");
        idleUntil(() -> list.getChildCount() == 3);
        tap(list, 2);
        assertEquals("Maps", name.getText().toString());
        assertEquals(1, ((AllAppsAdapter) list.getAdapter()).getSelectedItemCount());

        // While a lock shows, the password unlock path runs instead of the launch.
        app.getSharedPreferences("pref", 0).edit().putString("lockscreen", "1").commit();
        // With "lockscreen" at "1", as startFingerprint in LockWindow writes it, a fingerprint
        // match must not launch the shortcut app.
        new FingerprintHandler(app).onAuthenticationSucceeded(null);
        assertNull(shadowOf(app).getNextStartedActivity());
        app.getSharedPreferences("pref", 0).edit().putString("lockscreen", "0").commit();
        new FingerprintHandler(app).onAuthenticationSucceeded(null);
        // With "lockscreen" at "0", the match launches the package stored in "Pack1Finger" and
        // records it under "appShortcut".
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals("org.example.maps", launched.getComponent().getPackageName());
        assertEquals("org.example.maps", pref("appShortcut"));
    }

    /** The intent MainActivity's options menu item starts. */
    private Intent fromMenu(int item) {
        // MainActivity is built with "firsttime" already false, unlike the fresh install
        // LaunchTest covers.
        app.getSharedPreferences("pref", 0).edit().putBoolean("firsttime", false).commit();
        ComponentName home = new ComponentName("org.example.home", "org.example.home.Home");
        // Gives the package manager a home activity that answers a HOME/DEFAULT query while
        // MainActivity is set up.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, filter);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(item);
        // Takes the intent that the menu click started, and the finish() call then closes
        // MainActivity before the caller builds the target activity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        main.finish();
        return intent;
    }

    private static void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Idles the main looper so the click's posted work, such as preference writes and text
        // updates, is done before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String pref(String key) {
        return app.getSharedPreferences("pref", 0).getString(key, "0");
    }

    @Test
    public void shortcutGridTakesScannedAppsOnTheMainThreadAndSearchStartsNoImageLoader() {
        install("org.example.mail", "Mail");
        install("org.example.maps", "Maps");
        PausedExecutorService scan = new PausedExecutorService();
        // Background tasks queue in the paused executor until runAll(), so the test controls when
        // the scan runs.
        ShadowPausedAsyncTask.overrideExecutor(scan);
        Fingerprint_shortcut shortcut = Robolectric.buildActivity(Fingerprint_shortcut.class).setup().get();
        RecyclerView list = shortcut.findViewById(R.id.my_recycler_view_allapps);
        scan.runAll();
        // The scan ran on its own thread; the grid's list may change only on the main thread.
        assertEquals(0, list.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());

        // Counts threads whose names start with "Picasso-" before the search. The count must be
        // the same after two keystrokes, so filtering must not start image loading.
        int loaderThreads = picassoThreads();
        EditText search = shortcut.findViewById(R.id.edit_search);
        search.setText("m");
        search.setText("ma");
        assertEquals(loaderThreads, picassoThreads());
    }

    private static int picassoThreads() {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            n += t.getName().startsWith("Picasso-") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void fingerprintForAShortcutAppNoLongerInstalledStartsNothing() {
        // A package that was never installed, so there is nothing to launch and no activity may be
        // started.
        app.getSharedPreferences("pref", 0).edit().putString("Pack1Finger", "org.example.gone").commit();
        new FingerprintHandler(app).onAuthenticationSucceeded(null);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
