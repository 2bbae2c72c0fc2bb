/*
 * Robolectric tests run the LockScreen service against faked foreground apps and check the lock
 * overlay it adds to the WindowManager. Preferences in "pref" name the locked packages in Pack1 as
 * a comma-separated list and pick the unlock method and PIN. They are written before
 * startLockScreen(), and toFront() then adds a usage event and idles so the service sees that app
 * in front. overlay() takes the newest window the shadow WindowManager holds, and enterPin() and
 * drawPattern() act inside it, so they need an overlay shown. The Wi-Fi, Bluetooth and boot
 * receivers are called directly, and the services they start are built by hand.
 */
package com.quarelin.smartapplockpro.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.hardware.fingerprint.FingerprintManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.andrognito.patternlockview.PatternLockView;
import com.quarelin.smartapplockpro.R;
import com.quarelin.smartapplockpro.database.DbHelper;
import com.quarelin.smartapplockpro.helper.BluetoothReceiver;
import com.quarelin.smartapplockpro.helper.BootUpReceiver;
import com.quarelin.smartapplockpro.helper.NetworkReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    /**
     * Robolectric's application for the running test; preferences, permissions and started intents
     * are set and read through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private void prefs(String... keyValues) {
        // Key, value pairs, each written with commit() so it is stored before the call returns; an
        // odd count throws on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            app.getSharedPreferences("pref", 0).edit().putString(keyValues[i], keyValues[i + 1]).commit();
        }
    }

    private String pref(String key) {
        // Unset keys read as "0", so WRONGPIN goes from "0" to "1" after one wrong attempt.
        return app.getSharedPreferences("pref", 0).getString(key, "0");
    }

    private void idle() {
        // Runs every main-looper task due within the next second of the looper clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void toFront(String pckg) {
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // queryEvents leaves out events stamped at its end time, which is "now".
        shadowOf(usm).addEvent(pckg, System.currentTimeMillis() - 1, UsageEvents.Event.MOVE_TO_FOREGROUND);
        // Idling runs the tasks due in the next second, which in these tests is when the overlay
        // appears or goes.
        idle();
    }

    /** The lock overlay, or null when no window is shown. */
    private View overlay() {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
        // The views list holds windows added and not yet removed; the last one is the newest, and
        // an empty list after an unlock reads as no lock.
        return views.isEmpty() ? null : views.get(views.size() - 1);
    }

    private static View findByText(View view, String text) {
        // Unlike the welcome test's finder, visibility is not checked, so a hidden view with the
        // same text can be matched first.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void enterPin(String pin) {
        View pad = overlay().findViewById(R.id.pin_lock_view);
        // Each digit clicks the key under pin_lock_view whose text is that digit; with no overlay
        // shown, overlay() is null and this throws NullPointerException.
        for (char digit : pin.toCharArray()) findByText(pad, String.valueOf(digit)).performClick();
        idle();
    }

    /** Drags across the dots, numbered row by row on the 3x3 grid. */
    private void drawPattern(String dots) {
        PatternLockView view = overlay().findViewById(R.id.patter_lock_view);
        float cell = view.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length(); i++) {
            int dot = dots.charAt(i) - '0';
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Digit d maps to column d % 3 and row d / 3 at the cell centre: in "0123" dot 3 is
            // column 0, row 1, at x = 0.5 cell widths and y = 1.5 cell heights.
            float x = (dot % 3 + 0.5f) * cell, y = (dot / 3 + 0.5f) * view.getHeight() / 3f;
            // Only these points are sent, with no history, so the grid joins just the named dots,
            // plus any dot lying exactly between two consecutive ones.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
            if (i == dots.length() - 1) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_UP, x, y, 0));
        }
        idle();
    }

    private void startLockScreen() {
        // Runs create() and then onStartCommand with flags 0 and start id 1; no intent is passed.
        Robolectric.buildService(LockScreen.class).create().startCommand(0, 1);
        idle();
    }

    @Test
    public void lockedAppShowsLockRightPinRemovesItWrongPinKeepsItAndTakesPhoto() {
        // ValueBreakAlert and a front-facing camera registered with ShadowCamera set up the photo
        // taken on a wrong PIN.
        prefs("Pack1", "com.locked.app,", "ValueBreakAlert", "true");
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        startLockScreen();
        toFront("com.locked.app");
        assertTrue(overlay() != null);
        // AppIcon holds the package whose lock is shown.
        assertEquals("com.locked.app", pref("AppIcon"));

        // A wrong PIN keeps the overlay, counts one wrong attempt and leaves one row that
        // getApp_name returns.
        enterPin("1111");
        assertTrue(overlay() != null);
        assertEquals("1", pref("WRONGPIN"));
        assertEquals(1, new DbHelper(app).getApp_name().size());

        // With no pswd stored, 1234 unlocks; the second idle shows the lock does not come back
        // while the same app stays in front.
        enterPin("1234");
        assertEquals(null, overlay());
        idle();
        assertEquals(null, overlay());
        // Unlocked only until another app comes to the front.
        toFront("com.other.app");
        toFront("com.locked.app");
        assertTrue(overlay() != null);
    }

    @Test
    public void patternLockAndSixDigitPin() {
        // pattern_confirm "1" selects the pattern grid, and the drawn dot ids are compared with
        // pswd: "0123" fails, and "1234" matches "1234".
        prefs("Pack1", "com.locked.app,com.second.app", "pattern_confirm", "1", "pswd", "1234");
        startLockScreen();
        toFront("com.locked.app");
        assertEquals("Forgot Pattern?", ((TextView) overlay().findViewById(R.id.forgot_sixDigit)).getText().toString());
        drawPattern("0123");
        assertTrue(overlay() != null);
        assertEquals("1", pref("WRONGPIN"));
        drawPattern("1234");
        assertEquals(null, overlay());

        // Changed while the service runs; the next lock, for com.second.app, uses the PIN pad with
        // six digits, so four digits keep the overlay and two more unlock.
        prefs("pattern_confirm", "2", "pswd", "123456");
        toFront("com.second.app");
        enterPin("1234");
        assertTrue(overlay() != null);
        enterPin("56");
        assertEquals(null, overlay());
    }

    @Test
    public void fingerUnlocksAnotherAppsLockWithoutShortcutThenOpensTheChosenShortcutApp() {
        // Detected hardware, one enrolled fingerprint and USE_FINGERPRINT let a fingerprint unlock
        // when FingerOn is "true".
        ShadowFingerprintManager finger = Shadow.extract(app.getSystemService(FingerprintManager.class));
        finger.setIsHardwareDetected(true);
        finger.setDefaultFingerprints(1);
        shadowOf(app).grantPermissions(android.Manifest.permission.USE_FINGERPRINT);
        prefs("Pack1", "com.locked.app,", "FingerOn", "true");
        startLockScreen();
        toFront("com.locked.app");
        assertTrue(overlay() != null);
        // A successful read removes the overlay for the locked app.
        finger.authenticationSucceeds();
        idle();
        assertEquals(null, overlay());

        // A launcher activity is registered for the package later named in Pack1Finger, so a
        // success with no lock shown can open it.
        ComponentName radio = new ComponentName("org.example.radio", "org.example.radio.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(radio);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(radio, launcher);
        prefs("Pack1Finger", "org.example.radio");
        // Clears the started-activity queue so the next assert sees only what this second success
        // starts.
        shadowOf(app).clearNextStartedActivities();
        finger.authenticationSucceeds();
        assertEquals(radio, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void unlockedAppShowsNoLock() {
        // An app not in Pack1 comes to the front, and no window is added.
        prefs("Pack1", "com.locked.app,");
        startLockScreen();
        toFront("com.other.app");
        assertEquals(null, overlay());
    }

    @Test
    public void wifiAndBluetoothLocks() {
        // com.wifi and com.bluetooth in Pack1 lock the radios rather than packages.
        prefs("Pack1", "com.wifi,com.bluetooth,");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // Wi-Fi turning on while locked is switched back off and Lockscreen_Btooth is started;
        // Robolectric only records the start, so the service is built from that intent.
        new NetworkReceiver().onReceive(app, new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        assertFalse(wifi.isWifiEnabled());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(Lockscreen_Btooth.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(Lockscreen_Btooth.class, started).create().startCommand(0, 1);
        idle();
        assertTrue(overlay() != null);
        // 1234, with no pswd stored, turns Wi-Fi back on and removes the overlay.
        enterPin("1234");
        assertTrue(wifi.isWifiEnabled());
        assertEquals(null, overlay());
        // The receiver lets this enable through.
        new NetworkReceiver().onReceive(app, new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        // After the unlock no lock service is queued for this enable.
        assertTrue(wifi.isWifiEnabled());
        assertEquals(null, shadowOf(app).getNextStartedService());

        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth takes the same path: it is turned off, a lock service intent is queued, and
        // 1234 turns it back on.
        bluetooth.enable();
        new BluetoothReceiver().onReceive(app, new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        assertFalse(bluetooth.isEnabled());
        Robolectric.buildService(Lockscreen_Btooth.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        idle();
        assertTrue(overlay() != null);
        enterPin("1234");
        assertTrue(bluetooth.isEnabled());
        assertEquals(null, overlay());
    }

    @Test
    public void bootStartsLockScreen() {
        // A boot-completed broadcast starts the LockScreen service.
        new BootUpReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(LockScreen.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
