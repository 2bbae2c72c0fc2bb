/*
 * Robolectric tests for the settings screen: each test opens SettingsActivity, finds its
 * PreferenceFragment, flips switch preferences and confirms dialogs, then checks the strings
 * written to the "pref" file and the intents or permission requests started. open() must run
 * before click(), since click() works on the fragment that open() stored. Calling open() again
 * replaces both the controller and the fragment, which is how tests pick up state changed between
 * openings. Some tests go on into ChangeBackground or the package-added receiver, following the
 * same preferences through.
 */
package com.quarelin.smartapplockpro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.provider.MediaStore;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import com.quarelin.smartapplockpro.R;
import com.quarelin.smartapplockpro.helper.DemoDeviceAdminReceiver;
import com.quarelin.smartapplockpro.helper.HintApp;
import com.soundcloud.android.crop.Crop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.io.File;
import java.io.FileOutputStream;

/** Uninstall protection, break-in alert, invisible pattern, fingerprint, background. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The activity's lifecycle driver, kept so tests can pause, resume or recreate it.
     */
    private ActivityController<SettingsActivity> controller;
    /**
     * The settings fragment inside content_frame, taken from the framework fragment manager.
     */
    private PreferenceFragment fragment;

    /**
     * The same "pref" file the settings screen and the receivers write to.
     */
    private static SharedPreferences pref() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SettingsActivity open() {
        // setup() runs create through visible, so the fragment is attached before it is looked up.
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        fragment = (PreferenceFragment) controller.get().getFragmentManager().findFragmentById(R.id.content_frame);
        return controller.get();
    }

    /**
     * performClick on a SwitchPreference toggles it and calls its change listener, which can keep
     * it unchanged, as the fingerprint test shows; the main looper is then idled so posted work
     * and dialogs appear.
     */
    private SwitchPreference click(String key) {
        SwitchPreference p = (SwitchPreference) fragment.findPreference(key);
        p.performClick(fragment.getPreferenceScreen());
        idle();
        return p;
    }

    /**
     * The screen may use either the androidx or the framework AlertDialog, so both are handled;
     * the positive button of the most recent dialog is pressed.
     */
    private static void okLatestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        idle();
    }

    @Test
    public void uninstallProtectionAsksAndroidToActivateTheAdminAndFollowsItsState() {
        SettingsActivity a = open();
        DevicePolicyManager dpm = a.getSystemService(DevicePolicyManager.class);
        // Turning on uninstall protection first shows a confirmation dialog; only its OK starts
        // the system's add-admin screen.
        SwitchPreference admin = click("Admin");
        okLatestDialog();
        Intent ask = shadowOf(a).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
        ComponentName receiver = ask.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);
        // The request names DemoDeviceAdminReceiver as the admin component.
        assertEquals(DemoDeviceAdminReceiver.class.getName(), receiver.getClassName());
        // The switch stays off while the admin is not yet active.
        assertFalse(admin.isChecked());

        // Marks the admin active as if the user accepted, then pause and resume let the screen
        // read the real state back.
        shadowOf(dpm).setActiveAdmin(receiver);
        controller.pause().resume();
        assertTrue(admin.isChecked());
        // Becoming active also stores Protection as the string "true".
        assertEquals("true", pref().getString("Protection", null));

        // Turning the switch off removes the admin directly, with no dialog; after resume it shows
        // off.
        click("Admin");
        assertFalse(dpm.isAdminActive(receiver));
        controller.pause().resume();
        assertFalse(admin.isChecked());
    }

    @Test
    public void breakInAlertNeedsCameraPermissionAndAFrontCamera() {
        open();
        // With no camera registered the BreakAlert preference is absent altogether.
        assertNull(fragment.findPreference("BreakAlert"));

        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Adds camera id 0 facing front; the screen is reopened so that a newly built one sees it
        // and adds the preference.
        ShadowCamera.addCameraInfo(0, front);
        SettingsActivity a = open();
        SwitchPreference alert = click("BreakAlert");
        // Nothing is written until the dialog is confirmed.
        assertNull(pref().getString("ValueBreakAlert", null));
        okLatestDialog();
        // Confirming starts a permission request; the test grants CAMERA and returns the result
        // with the permission names and grant codes.
        Intent request = shadowOf(a).getNextStartedActivity();
        shadowOf(a).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.CAMERA})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED}));
        idle();
        // Once granted the switch turns on and ValueBreakAlert is "true"; a further click turns it
        // off and writes "false".
        assertTrue(alert.isChecked());
        assertEquals("true", pref().getString("ValueBreakAlert", null));
        click("BreakAlert");
        assertFalse(alert.isChecked());
        assertEquals("false", pref().getString("ValueBreakAlert", null));
    }

    @Test
    public void invisiblePatternIsOnlyForAPatternLockAndWritesPatternVisible() {
        open();
        // Without a saved pattern_confirm the invisible-pattern switch is disabled.
        assertFalse(fragment.findPreference("pattern_visibility").isEnabled());
        // Storing pattern_confirm as "1" enables it once the screen is reopened.
        pref().edit().putString("pattern_confirm", "1").commit();
        open();
        click("pattern_visibility");
        // The switch writes "1" when on and "0" when off.
        assertEquals("1", pref().getString("pattern_visible", null));
        click("pattern_visibility");
        assertEquals("0", pref().getString("pattern_visible", null));
    }

    @Test
    public void fingerprintSwitchWritesFingerOnOnlyWithAnEnrolledFinger() {
        SettingsActivity a = open();
        // With no fingerprint hardware the switch refuses to turn on, writes nothing and shows a
        // dialog instead.
        SwitchPreference finger = click("FingerOn");
        assertFalse(finger.isChecked());
        assertNull(pref().getString("FingerOn", null));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ShadowFingerprintManager fm = Shadow.extract(a.getSystemService(FingerprintManager.class));
        // Reports hardware present with one enrolled fingerprint, after which the same click turns
        // it on and stores "true".
        fm.setIsHardwareDetected(true);
        fm.setDefaultFingerprints(1);
        click("FingerOn");
        assertTrue(finger.isChecked());
        assertEquals("true", pref().getString("FingerOn", null));
        click("FingerOn");
        assertEquals("false", pref().getString("FingerOn", null));
    }

    @Test
    public void lockNewAppsSwitchMakesAnInstallOfferTheLock() {
        open();
        // Lock_App is stored as the text "true" or "false".
        click("Lock_App");
        assertEquals("true", pref().getString("Lock_App", null));
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.new0"));
        // The package-added receiver is driven directly; with Lock_App on it shows a dialog whose
        // OK adds the new package to "Pack1" between commas.
        new HintApp().onReceive(RuntimeEnvironment.getApplication(), added);
        okLatestDialog();
        assertTrue(pref().getString("Pack1", "").contains(",com.example.new0,"));

        click("Lock_App");
        assertEquals("false", pref().getString("Lock_App", null));
        // Clears the record of shown dialogs, so a null latest dialog proves the next broadcast
        // showed none.
        ShadowDialog.reset();
        new HintApp().onReceive(RuntimeEnvironment.getApplication(), added.setData(Uri.parse("package:com.example.new1")));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backgroundIsChosenFromTheEightOrPickedAndCroppedFromTheGallery() throws Exception {
        open();
        // The background preference opens ChangeBackground.
        fragment.findPreference("chnageback").performClick(fragment.getPreferenceScreen());
        Intent change = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ChangeBackground.class.getName(), change.getComponent().getClassName());

        // Saves background1 as current so the grid marks that cell.
        pref().edit().putString("LOCKSCREEN_positionid", "background1").commit();
        ChangeBackground c = Robolectric.buildActivity(ChangeBackground.class, change).setup().get();
        idle();
        GridView grid = c.findViewById(R.id.gridv);
        // Eight built-in backgrounds; the check mark is VISIBLE (0) on cell 1, matching
        // background1, and GONE (8) on cell 2.
        assertEquals(8, grid.getAdapter().getCount());
        assertEquals(0, grid.getChildAt(1).findViewById(R.id.lyout_check).getVisibility());
        assertEquals(8, grid.getChildAt(2).findViewById(R.id.lyout_check).getVisibility());
        // Choosing cell 2 saves "background2", records it as not from the gallery and closes the
        // screen.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals("background2", pref().getString("LOCKSCREEN_positionid", null));
        assertEquals("False", pref().getString("LOCKSCREEN_FromGallery", null));
        assertTrue(c.isFinishing());

        // A fresh ChangeBackground from the same intent, for the gallery path.
        c = Robolectric.buildActivity(ChangeBackground.class, change).setup().get();
        c.findViewById(R.id.gallery).performClick();
        idle();
        // Without storage permission the gallery button shows a dialog, and its OK requests
        // WRITE_EXTERNAL_STORAGE.
        okLatestDialog();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(c).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(c).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the permission granted the same button opens a content picker instead.
        c.findViewById(R.id.gallery).performClick();
        Intent pick = shadowOf(c).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picked file is never written; only its Uri is handed on to the crop request.
        File image = new File(c.getCacheDir(), "picked.jpg");
        shadowOf(c).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        Intent crop = shadowOf(c).getNextStartedActivity();
        assertEquals("com.soundcloud.android.crop.CropImageActivity", crop.getComponent().getClassName());
        // The crop request asks for a 2:3 aspect ratio.
        assertEquals(2, crop.getIntExtra("aspect_x", 0));
        assertEquals(3, crop.getIntExtra("aspect_y", 0));

        // The test plays the crop activity: it writes a 20x30 JPEG where the request said to, then
        // returns that Uri.
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream os = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        shadowOf(c).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
        String saved = pref().getString("LOCKSCREEN_positionid", "");
        assertEquals("True", pref().getString("LOCKSCREEN_FromGallery", null));
        // The saved position becomes the path of a non-empty LOCKSCREENBackground.jpg, and the
        // gallery flag reads "True".
        assertTrue(saved, saved.endsWith("/LOCKSCREENBackground.jpg") && new File(saved).length() > 0);
        assertTrue(c.isFinishing());
    }

    @Test
    public void settingsComeBackAfterRotation() {
        open();
        // recreate() destroys and rebuilds the activity, so the fragment must be looked up again
        // from the new instance.
        controller.recreate();
        fragment = (PreferenceFragment) controller.get().getFragmentManager().findFragmentById(R.id.content_frame);
        // Admin comes back unchecked, matching the device admin that was never activated.
        assertFalse(((SwitchPreference) fragment.findPreference("Admin")).isChecked());
    }
}
