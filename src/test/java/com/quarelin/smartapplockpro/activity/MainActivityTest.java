/*
 * Robolectric tests for the main screen: a package manager seeded with a home app and two launcher
 * apps feeds the app list, and the tests drive its rows, toolbar menu and the details screen a row
 * opens. They check what lands in the "Pack1" preference and which intents are started. Background
 * AsyncTasks are queued on a paused executor, so nothing loads until settle() alternates running
 * them with idling the main looper. Most tests call startList() first, which also stores the
 * activity that menu() and the started-intent checks use. Lock state is read back by splitting the
 * comma-joined "Pack1" string.
 */
package com.quarelin.smartapplockpro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quarelin.smartapplockpro.R;
import com.quarelin.smartapplockpro.helper.BluetoothReceiver;
import com.quarelin.smartapplockpro.helper.NetworkReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Package names of the two launcher apps; their labels App10 and Notes are what the rows show
     * and what row() looks up.
     */
    private static final String NOTES = "com.example.notes", APP10 = "com.example.app10";
    /**
     * Shared application context, giving the same "pref" file and package manager that the
     * activity under test sees.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * AsyncTasks submitted here are held until runAll() is called, so tests choose when background
     * loading finishes relative to lifecycle steps.
     */
    private final PausedExecutorService background = new PausedExecutorService();
    /**
     * Set by startList() or by tests that build the activity themselves; menu() and the
     * started-intent checks read it.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Must come before any activity is built, so that its loading tasks land on the paused
        // executor.
        ShadowPausedAsyncTask.overrideExecutor(background);
        // Written before any activity starts, so the activity finds "firsttime" already false in
        // the "pref" file.
        app.getSharedPreferences("pref", 0).edit().putBoolean("firsttime", false).commit();
        install("com.example.home", "Home", Intent.CATEGORY_HOME); // a phone always has a home app
        // Only launcher-category apps reach the list: the expected labels never include Home.
        install(NOTES, "Notes", Intent.CATEGORY_LAUNCHER);
        install(APP10, "App10", Intent.CATEGORY_LAUNCHER);
    }

    /**
     * Registers a fake installed package with version 7 / "1.7", a 48x48 icon and one activity
     * "<pkg>.Main" answering ACTION_MAIN in the given category; the details test reads these exact
     * values back.
     */
    private void install(String pkg, String label, String category) throws Exception {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = 7;
        info.versionName = "1.7";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        // An icon is set explicitly so the rows and the details cover have a drawable to load.
        pm.setApplicationIcon(pkg, new BitmapDrawable(app.getResources(), Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(category);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(main, filter);
    }

    /** Runs the AsyncTasks and the main looper until nothing is left. */
    private void settle() {
        // A finished task may post to the main looper, and a main-looper callback may queue
        // another task, so the two are alternated until runAll() reports that it ran nothing.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (background.runAll() > 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds MainActivity through the full setup lifecycle, then settles so the loaded list is
     * laid out before its rows are read.
     */
    private RecyclerView startList() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity.findViewById(R.id.main_recyclerview);
    }

    /**
     * Reads the label of each row currently laid out as a child, top to bottom; rows not laid out
     * would be missing.
     */
    private List<String> labels(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.txt)).getText().toString());
        }
        return out;
    }

    /**
     * Looks a row up by its shown label; an absent label gives index -1, for which getChildAt
     * returns null and the caller fails on its next call.
     */
    private View row(RecyclerView list, String label) {
        return list.getChildAt(labels(list).indexOf(label));
    }

    /**
     * String.split drops trailing empty strings but keeps leading and inner ones, so "a,b," gives
     * [a, b] while ",a" gives ["", a]; a missing key yields [""].
     */
    private List<String> pack1() {
        return Arrays.asList(app.getSharedPreferences("pref", 0).getString("Pack1", "").split(","));
    }

    /**
     * Asserts the toolbar item is enabled first, so a disabled item fails the test instead of
     * being invoked for nothing; then runs it and settles.
     */
    private void menu(int id) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(id).isEnabled());
        toolbar.getMenu().performIdentifierAction(id, 0);
        settle();
    }

    @Test
    public void listShowsSwitchesAndLaunchableAppsWithPadlocks() throws Exception {
        RecyclerView list = startList();
        // Wifi and Bluetooth come first as switch rows, then the two launcher apps; the home app
        // is left out.
        assertEquals(Arrays.asList("Wifi", "Bluetooth", "App10", "Notes"), labels(list));
        // Picasso sets the padlocks from its own threads, batching results for 200 ms of clock.
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView padlock = list.getChildAt(i).findViewById(R.id.dialog);
            // Polls each row for up to 10 seconds of real time, sleeping so the image threads
            // progress and advancing the main clock 50 ms per round to release their batched
            // results.
            for (long end = System.currentTimeMillis() + 10000;
                 padlock.getDrawable() == null && System.currentTimeMillis() < end; ) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            // The row's label is the failure message, naming the padlock that never got a
            // drawable.
            assertNotNull(labels(list).get(i), padlock.getDrawable());
        }
    }

    @Test
    public void padlockLocksAndUnlocksOnlyThatApp() {
        RecyclerView list = startList();
        // Clicking a padlock toggles that app's package in "Pack1"; the saved list also holds
        // com.whatsapp, which this test never locked.
        row(list, "Notes").findViewById(R.id.dialog).performClick();
        row(list, "App10").findViewById(R.id.dialog).performClick();
        assertTrue(pack1().containsAll(Arrays.asList(NOTES, APP10, "com.whatsapp")));

        // A second click on Notes removes only its package.
        row(list, "Notes").findViewById(R.id.dialog).performClick();
        assertFalse(pack1().contains(NOTES));
        assertTrue(pack1().containsAll(Arrays.asList(APP10, "com.whatsapp")));

        // Pack1 now ends in ",", so the next lock leaves an empty entry before it.
        row(list, "Notes").findViewById(R.id.dialog).performClick();
        row(list, "App10").findViewById(R.id.dialog).performClick();
        // App10 is removed while Notes comes back; org.thunderdog.challegram is another entry
        // present without being clicked.
        assertFalse(pack1().contains(APP10));
        assertTrue(pack1().containsAll(Arrays.asList(NOTES, "org.thunderdog.challegram")));
    }

    @Test
    public void searchAndLockAllAreEnabledWhenTheListLoadsBeforeTheMenuIsBuilt() {
        // Stops after create and start, so the loading task is queued but the options menu is not
        // built yet.
        ActivityController<MainActivity> started = Robolectric.buildActivity(MainActivity.class).create().start();
        Toolbar toolbar = started.get().findViewById(R.id.toolbar);
        // Running the task now makes the list finish loading before postCreate and resume build
        // the toolbar menu.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        activity = started.postCreate(null).resume().visible().get();
        settle();
        assertTrue(toolbar.getMenu().findItem(R.id.menu_search).isEnabled());
        assertTrue(toolbar.getMenu().findItem(R.id.menu_lockall).isEnabled());
    }

    @Test
    public void menuLocksAllThenUnlocksAll() {
        startList();
        menu(R.id.menu_lockall);
        // Lock all writes every row once in list order, saving the switch rows as com.wifi and
        // com.bluetooth; entries such as com.whatsapp are no longer there.
        assertEquals(Arrays.asList("com.wifi", "com.bluetooth", APP10, NOTES), pack1());
        menu(R.id.menu_lockall);
        // Running it again unlocks everything and leaves the single entry "0".
        assertEquals(Arrays.asList("0"), pack1());
    }

    @Test
    public void searchFiltersByNameAndEmptyQueryShowsAll() {
        RecyclerView list = startList();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Expands the search item so its SearchView is live, as when the user taps it.
        toolbar.getMenu().findItem(R.id.menu_search).expandActionView();
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView();
        // Upper-case "NOT" matches "Notes", so the filter ignores case; setQuery with submit false
        // filters while typing.
        search.setQuery("NOT", false);
        settle();
        assertEquals(Arrays.asList("Notes"), labels(list));
        search.setQuery("", false);
        settle();
        // An empty query restores all four rows, the switches included.
        assertEquals(4, labels(list).size());
    }

    @Test
    public void appRowOpensDetailsWhoseButtonsStartSystemScreens() {
        RecyclerView list = startList();
        // Tapping the row body, not its padlock, opens Application_Info for that app.
        row(list, "App10").findViewById(R.id.rlt1).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Application_Info.class.getName(), details.getComponent().getClassName());

        // The details screen is built from the started intent, as Android would launch it.
        Application_Info info = Robolectric.buildActivity(Application_Info.class, details).setup().get();
        assertNotNull(((ImageView) info.findViewById(R.id.cover)).getDrawable());
        assertEquals("App10", info.collapsingToolbarLayout.getTitle().toString());
        assertEquals(APP10, ((TextView) info.findViewById(R.id.PackageName)).getText().toString());
        // 7 and 1.7 are the versionCode and versionName that install() set.
        assertEquals("7", ((TextView) info.findViewById(R.id.VersionCode)).getText().toString());
        assertEquals("1.7", ((TextView) info.findViewById(R.id.VersionName)).getText().toString());

        // Uninstall and Clear both address the app by a package: Uri, while Open starts the app's
        // own ACTION_MAIN activity.
        Uri pkg = Uri.parse("package:" + APP10);
        info.findViewById(R.id.unistallapp).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, next.getAction());
        assertEquals(pkg, next.getData());
        info.findViewById(R.id.open).performClick();
        assertEquals(new ComponentName(APP10, APP10 + ".Main"),
                shadowOf(info).getNextStartedActivity().getComponent());
        info.findViewById(R.id.Clear).performClick();
        next = shadowOf(info).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        assertEquals(pkg, next.getData());
    }

    @Test
    public void firstWifiAndBluetoothEnableAfterLockingThemFromTheListAreLocked() {
        RecyclerView list = startList();
        // Locking both switch rows stores them in "Pack1" before the radios are turned on.
        row(list, "Wifi").findViewById(R.id.dialog).performClick();
        row(list, "Bluetooth").findViewById(R.id.dialog).performClick();
        WifiManager wifi = app.getSystemService(WifiManager.class);
        wifi.setWifiEnabled(true);
        // Calls the receiver directly with the broadcast Android sends when Wi-Fi turns on; being
        // locked, Wi-Fi ends up off again.
        new NetworkReceiver().onReceive(app, new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        assertFalse(wifi.isWifiEnabled());
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        bluetooth.enable();
        // Bluetooth goes through the same path with its state-change broadcast.
        new BluetoothReceiver().onReceive(app, new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        assertFalse(bluetooth.isEnabled());
    }

    @Test
    public void menuReachesVaultBoostSettingsAndFingerprintScreens() {
        startList();
        // Items and screens are paired by index; each item must be enabled and start exactly the
        // activity at the same position.
        int[] items = {R.id.action_vault, R.id.action_boost, R.id.action_settings, R.id.action_fingerprint_shortcut};
        Class<?>[] screens = {VaultActivity.class, Boost.class, SettingsActivity.class, Fingerprint_shortcut.class};
        for (int i = 0; i < items.length; i++) {
            menu(items[i]);
            assertEquals(screens[i].getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void detailsOfAnAppRemovedAfterTheListLoadedStillOpen() {
        RecyclerView list = startList();
        // Removes the app after its row is shown, so the package manager no longer knows it when
        // the details open.
        shadowOf(app.getPackageManager()).removePackage(APP10);
        shadowOf(app.getPackageManager()).setApplicationIcon(APP10, null); // removePackage keeps it
        row(list, "App10").findViewById(R.id.rlt1).performClick();
        Application_Info info = Robolectric.buildActivity(Application_Info.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The title is still App10 although the package is gone.
        assertEquals("App10", info.collapsingToolbarLayout.getTitle().toString());
    }

    @Test
    public void listViewCreatedAgainShowsEveryAppAndLockAllSavesEachOnce() {
        startList();
        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        // Detaching and re-attaching the fragment destroys and recreates its view, running its
        // view setup a second time on the same fragment.
        activity.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        settle();
        RecyclerView list = activity.findViewById(R.id.main_recyclerview);
        // Each row appears once, not doubled by the second load.
        assertEquals(Arrays.asList("Wifi", "Bluetooth", "App10", "Notes"), labels(list));
        menu(R.id.menu_lockall);
        // Lock all saves each package once even though the list was built twice.
        assertEquals(Arrays.asList("com.wifi", "com.bluetooth", APP10, NOTES), pack1());
    }
}
