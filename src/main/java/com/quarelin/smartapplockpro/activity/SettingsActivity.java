/*
 * A settings screen for the lock app. The activity sets up the toolbar, the status bar colour and
 * the banner and interstitial ads, and assigns the two static device-policy fields. It then places
 * a preference fragment into content_frame, and that fragment does the rest of the work. The
 * fragment attaches click and change listeners to keyed preferences and writes each choice as a
 * string into the private "pref" SharedPreferences file. Some choices first pass through a runtime
 * permission request, the system device-admin screen, or component enabling. The "Admin" switch is
 * resynced with the real admin state when the fragment is created and resumed, and when its dialog
 * is dismissed.
 */
package com.quarelin.smartapplockpro.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.MobileAds;
import com.jenzz.materialpreference.SwitchPreference;
import com.quarelin.smartapplockpro.R;
import com.quarelin.smartapplockpro.helper.DemoDeviceAdminReceiver;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Request code sent with the device-admin activation intent; the fragment's onActivityResult
     * matches on it to learn whether the user accepted.
     */
    static final int ACTIVATION_REQUEST = 47;
    /**
     * The admin receiver component, kept static so the nested fragment can check, request and
     * remove admin status.
     */
    static ComponentName demoDeviceAdmin;
    /**
     * Assigned in onCreate; isActiveAdmin reads it, so any admin check depends on that assignment
     * having happened first.
     */
    static DevicePolicyManager devicePolicyManager;
    /**
     * Set by the fragment's onCreate to the "Patternlock" preference, which opens SwitchLock when
     * clicked.
     */
    static Preference patternlock;
    /**
     * Holds the result of findFrontFacingCamera: a camera index, or -1 when the device has no
     * front camera, in which case the break-in alert switch is removed.
     */
    private static int cameraId;
    /**
     * Created and loaded in LoadAdd; onBackPressed shows it only if loading has finished.
     */
    InterstitialAd interstitialAd1;
    /**
     * Copied from the intent's "highlight" extra (default 0) and handed to the fragment's
     * constructor.
     */
    int highlight = 0;

    /**
     * Adds a 50dp-high banner to the layout's adView container and starts loading it, then creates
     * the interstitial and starts loading that too. onBackPressed dereferences interstitialAd1, so
     * this must run during onCreate.
     */
    private void LoadAdd() {
        // banner ad

        AdView adView = new AdView(this, getString(R.string.fb_banner_id), AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.adView);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();


        // Interstitial

        interstitialAd1 = new InterstitialAd(this, getString(R.string.fb_int_id));

        // The listener only logs each ad event; when the ad is shown is decided in onBackPressed,
        // not here.
        interstitialAd1.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e("", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e("", "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d("", "Interstitial ad is loaded and ready to be displayed!");

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("", "Interstitial ad impression logged!");
            }
        });

        // Loading is asynchronous, so isAdLoaded stays false until onAdLoaded fires. A Back press
        // before then closes the screen without an ad.
        interstitialAd1.loadAd();
    }

    /**
     * Writes one string into the private "pref" file. commit writes synchronously, so the value is
     * stored before the method returns.
     */
    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * True when the system lists demoDeviceAdmin as an active device admin; both static fields
     * must already be assigned.
     */
    private static boolean isActiveAdmin() {
        return devicePolicyManager.isAdminActive(demoDeviceAdmin);
    }

    @Override
    public void onBackPressed() {

        // The interstitial is asked to show before super.onBackPressed finishes the activity; with
        // no loaded ad the screen simply closes.
        if (interstitialAd1.isAdLoaded()) {
            interstitialAd1.show();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Settings");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A value of 2 makes the fragment colour the break-in alert title red; 0, 1 and any other
        // value leave titles unchanged.
        highlight = getIntent().getIntExtra("highlight", 0);
        // commit only schedules the transaction, so the fragment's onCreate runs after this method
        // has gone on to set the static admin fields.
        getFragmentManager().beginTransaction().replace(R.id.content_frame, new MyPreferenceFragment(highlight)).commit();

        // The Up arrow calls finish directly, so it bypasses the interstitial logic in
        // onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        demoDeviceAdmin = new ComponentName(this, DemoDeviceAdminReceiver.class);
        MobileAds.initialize(getApplicationContext(), getString(R.string.app_id));
        LoadAdd();

        // setStatusBarColor takes effect only when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and
        // FLAG_TRANSLUCENT_STATUS is cleared, which is why both flags are changed first on API 21
        // and above.
        int color = getResources().getColor(R.color.colorPrimaryDark);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(color);
            }
        }

    }

    /**
     * A static nested class, so it holds no hidden reference to the activity. It reaches the
     * activity through getActivity() and the outer static fields.
     */
    @SuppressLint("ValidFragment")
    public static class MyPreferenceFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
        /**
         * Request code that onRequestPermissionsResult matches to settle the break-in alert
         * switch.
         */
        private static final int MY_PERMISSIONS_REQUEST_CAMERA = 13;
        /**
         * Request code that onRequestPermissionsResult matches to apply the saved appvalue to the
         * MainLauncher component.
         */
        private static final short MY_PERMISSIONS_REQUEST_PROCESS_OUTGOING_CALLS = 12;
        public static String fingerlockvalue;
        /**
         * Static handle to the "Admin" switch; onResume and the admin dialog's dismiss listener
         * look it up again before using it.
         */
        public static SwitchPreference Protection;
        public static SwitchPreference lock_app;
        public static PreferenceScreen preferenceScreen;
        /**
         * Holds the requested launch-from-dialer value while the PROCESS_OUTGOING_CALLS request is
         * pending, so the result handler can apply it later.
         */
        String appvalue;
        private SwitchPreference visibility_pattern;
        private String lockappvalue;
        private int pendingIndex;
        /**
         * Last break-in alert value as "true" or "false", saved under "ValueBreakAlert".
         */
        private String BreakValue;
        private SwitchPreference BreakSwitch;
        /**
         * Last value of the "Admin" switch as a string; onActivityResult and the turn-off branch
         * save it under "Protection".
         */
        private String protectvalue;
        private Preference Resetpass;
        private Preference changeback;
        int highlight = 0;

        /**
         * The system uses this one to restore the fragment after a rotation; onCreate then
         * replaces it with one built with the intent's highlight.
         */
        public MyPreferenceFragment() {
        }

        /**
         * The lint check is suppressed because this constructor takes an argument, the
         * highlight value passed from the activity's intent.
         */
        @SuppressLint("ValidFragment")
        public MyPreferenceFragment(int highlight) {
            this.highlight = highlight;
        }

        /**
         * Same synchronous write into "pref" as the activity's method, reached through the host
         * activity.
         */
        private void SavePreferences(String key, String value) {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("pref", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, value);
            editor.commit();
        }


        private void checkpermission(Object newValue) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                CheckPermissionAllow();
            } else {

                BreakSwitch.setChecked((Boolean) newValue);
                BreakValue = newValue.toString();
                if (BreakValue.equalsIgnoreCase("true")) {
                    SavePreferences("ValueBreakAlert", "" + BreakValue);
                } else {
                    SavePreferences("ValueBreakAlert", "" + BreakValue);

                }
            }

        }

        /**
         * With PROCESS_OUTGOING_CALLS granted, "true" disables the component named package +
         * ".MainLauncher" and any other value re-enables it. DONT_KILL_APP keeps the process alive
         * through the change. Without the permission, it defers to a dialog and the result
         * handler.
         */
        private void checkpermissionForLaucApp(Object newValue) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.PROCESS_OUTGOING_CALLS)
                    != PackageManager.PERMISSION_GRANTED) {
                PermissionAllowForLaunchApp(newValue);
            } else {
                if (newValue.toString().equalsIgnoreCase("true")) {
                    ComponentName componentName = new ComponentName(getActivity(),
                            getActivity().getPackageName() + ".MainLauncher");
                    getActivity().getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

                } else {
                    ComponentName componentName = new ComponentName(getActivity(),
                            getActivity().getPackageName() + ".MainLauncher");
                    getActivity().getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                }
            }

        }


        /**
         * Walks every camera index using the Camera API and returns the first front-facing one.
         * For example, back camera 0 and front camera 1 give 1. It returns -1 when no camera faces
         * front or the count is zero.
         */
        public static int findFrontFacingCamera() {

            int cameraId = -1;

            int numberOfCameras = Camera.getNumberOfCameras();

            for (int i = 0; i < numberOfCameras; i++) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraId = i;
                    break;
                }
            }
            return cameraId;
        }

        /**
         * Returns the stored string for key, or the supplied default when the key was never
         * written.
         */
        private String getpreferences(String key, String value) {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("pref", MODE_PRIVATE);
            String result = sharedPreferences.getString(key, value);
            return result;
        }

        /**
         * On API 23 and above, pressing OK requests CAMERA with code 13 whichever way
         * shouldShowRequestPermissionRationale answers. Below API 23 nothing is requested, since
         * runtime requests don't exist there.
         */
        public void CheckPermissionAllow() {

            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
            alertBuilder.setTitle("Permission Denied");
            alertBuilder.setMessage("For auto capture photo allow this permission.");
            alertBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
                        }
                    }

                }
            });
            AlertDialog alertDialog = alertBuilder.create();
            alertDialog.show();

        }

        /**
         * Informational only: the caller returns false, so the fingerprint switch keeps its old
         * state whatever the user presses here.
         */
        public void FingerSupport() {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
            alertBuilder.setTitle("Fingerprint lock");
            alertBuilder.setMessage("Your device does not support this functionality.");
            alertBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();


                }
            });
            AlertDialog alertDialog = alertBuilder.create();
            alertDialog.show();

        }

        /**
         * Stores newValue before asking, because the permission result arrives in a separate
         * callback that has no access to the original value.
         */
        public void PermissionAllowForLaunchApp(final Object newValue) {
            appvalue = newValue.toString();

            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
            alertBuilder.setTitle("Permission Denied");
            alertBuilder.setMessage("For launch app from dialer allow this permission.");
            alertBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {


                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.PROCESS_OUTGOING_CALLS)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(new String[]{Manifest.permission.PROCESS_OUTGOING_CALLS}, MY_PERMISSIONS_REQUEST_PROCESS_OUTGOING_CALLS);
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(new String[]{Manifest.permission.PROCESS_OUTGOING_CALLS}, MY_PERMISSIONS_REQUEST_PROCESS_OUTGOING_CALLS);
                        }
                    }

                }
            });
            AlertDialog alertDialog = alertBuilder.create();
            alertDialog.show();

        }

        /**
         * Only the admin activation result is handled here; any other request code goes to the
         * superclass.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            switch (requestCode) {
                case ACTIVATION_REQUEST:
                    // On RESULT_OK, protectvalue still holds the "true" saved when the switch was
                    // turned on. In every case, onResume runs next and rewrites "Protection" from
                    // the real admin state.
                    if (resultCode == Activity.RESULT_OK) {

                        SavePreferences("Protection", "" + protectvalue);

                    } else {
                        Log.i("protection", "" + resultCode);
                        Protection.setChecked(false);
                        SavePreferences("Protection", "" + protectvalue);

                    }
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            preferenceScreen = (PreferenceScreen) findPreference("screen");
            // Every findPreference call below needs this inflation to have happened. Each cast
            // assumes the XML declares that key with the matching preference type.
            addPreferencesFromResource(R.xml.preference_screen);
            patternlock = (Preference) findPreference("Patternlock");
            visibility_pattern = (SwitchPreference) findPreference("pattern_visibility");

            BreakSwitch = (SwitchPreference) findPreference("BreakAlert");
            Protection = (SwitchPreference) findPreference("Admin");

            Resetpass = findPreference("ResetPassword");

            changeback = findPreference("chnageback");

            Preference pref = (Preference) findPreference("Security");
            pref.setOnPreferenceClickListener(this);
            Resetpass.setOnPreferenceClickListener(this);
            changeback.setOnPreferenceClickListener(this);
            patternlock.setOnPreferenceClickListener(this);
            BreakSwitch.setOnPreferenceChangeListener(this);
            Protection.setOnPreferenceChangeListener(this);
            visibility_pattern.setOnPreferenceChangeListener(this);
            findPreference("FingerOn").setOnPreferenceChangeListener(this);
            lock_app = (SwitchPreference) findPreference("Lock_App");
            lock_app.setOnPreferenceChangeListener(this);

            // Only highlight 2 changes anything, colouring the break-in alert title red so the
            // user spots it when arriving from elsewhere.
            switch (highlight) {
                case 0:
                    break;

                case 1:
                    break;

                case 2:
                    BreakSwitch.setTitle(Html.fromHtml("<font color='#D32F2F'>Break in alert</font>"));
                    break;

            }


            // The pattern-visibility switch is usable only when "pattern_confirm" is "1", the same
            // value that onPreferenceClick maps to the pattern check screen.
            if (getpreferences("pattern_confirm", "0").equalsIgnoreCase("1")) {
                visibility_pattern.setEnabled(true);
                visibility_pattern.setSummary("");

            } else {
                visibility_pattern.setEnabled(false);
                visibility_pattern.setSummary("For use this functionality please switch to pattern from Switch Lock");
            }


            // The switch and the saved "Protection" flag follow the live admin state, not whatever
            // value was stored earlier.
            if (isActiveAdmin()) {

                Protection.setChecked(true);
                SavePreferences("Protection", "true");
            } else {
                Protection.setChecked(false);
                SavePreferences("Protection", "false");
            }


            // Without a front camera the break-in alert option is removed from the screen, though
            // BreakSwitch still points at the detached preference.
            cameraId = findFrontFacingCamera();
            if (cameraId < 0) {
                getPreferenceScreen().removePreference(BreakSwitch);

            }


        }

        /**
         * Resets "ResetClick" to "0" each time the fragment leaves its activity, before the
         * superclass detach.
         */
        @Override
        public void onDetach() {
            SavePreferences("ResetClick", "0");

            super.onDetach();
        }

        /**
         * Returning true lets the preference store and display newValue. Returning false keeps the
         * old state, which happens only when FingerOn is requested on a device with no fingerprint
         * hardware or no enrolled finger.
         */
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {

            // Only the five keyed preferences registered in onCreate reach this switch.
            switch (preference.getKey()) {
                case "FingerOn":
                    // Without a sensor and an enrolled finger the switch stays off.
                    FingerprintManager fingerprintManager = (FingerprintManager) getActivity().getSystemService(Context.FINGERPRINT_SERVICE);
                    if (fingerprintManager == null || !fingerprintManager.isHardwareDetected() || !fingerprintManager.hasEnrolledFingerprints()) {
                        FingerSupport();
                        return false;
                    }
                    // Stored as "true" or "false", the string form of the switch's Boolean value.
                    SavePreferences("FingerOn", newValue.toString());
                    break;
                case "Lock_App":
                    // Saved as-is; this branch does not touch the launcher component or ask for
                    // any permission.
                    lockappvalue = newValue.toString();
                    SavePreferences("Lock_App", lockappvalue);
                    break;
                case "BreakAlert":

                    checkpermission(newValue);

                    break;

                case "Admin":
                    // The switch shows on right away, while the dialog and then the system admin
                    // screen are open. The real outcome is decided later.
                    Protection.setChecked((Boolean) newValue);
                    protectvalue = newValue.toString();
                    // Turning on shows an explanation first. Its OK button launches the system's
                    // add-admin screen for demoDeviceAdmin, and the fragment's
                    // startActivityForResult sends the answer back to this fragment's
                    // onActivityResult.
                    if (protectvalue.equalsIgnoreCase("true")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("BIND DEVICE ADMIN");
                        builder.setMessage(Html.fromHtml("<font color='#FF0000'>\"BIND_DEVICE_ADMIN\" </font> <font color='#000000'><b>is only used for take security against uninstallation of this app from Others. You can disable it also from Applock settings.</b></font>"));
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                                intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, demoDeviceAdmin);
                                intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "After this activating you will be able to block application uninstallation.");

                                startActivityForResult(intent, ACTIVATION_REQUEST);
                                dialog.dismiss();

                            }
                        });


                        Dialog dialog = builder.create();
                        dialog.show();
                        // Attached after show, so it fires once the dialog closes, by OK or by
                        // cancelling. It sets the switch and "Protection" from the actual admin
                        // state at that moment, and onResume repeats the same check when the admin
                        // screen returns.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {

                                Protection = (SwitchPreference) findPreference("Admin");

                                Log.i("protection", "" + isActiveAdmin());
                                if (isActiveAdmin()) {
                                    Protection.setChecked(true);
                                    SavePreferences("Protection", "true");
                                } else {
                                    Protection.setChecked(false);
                                    SavePreferences("Protection", "false");
                                }

                            }
                        });

                    } else {


                        // Turning off removes the admin directly, using local copies that shadow
                        // the static fields, then saves "false" from protectvalue.
                        ComponentName demoDeviceAdmin = new ComponentName(getActivity(), DemoDeviceAdminReceiver.class);
                        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
                        devicePolicyManager.removeActiveAdmin(demoDeviceAdmin);
                        SavePreferences("Protection", "" + protectvalue);

                    }
                    break;
                case "pattern_visibility":
                    // This preference is saved as "1" or "0", not as "true" or "false" like the
                    // other switches.
                    visibility_pattern.setChecked((Boolean) newValue);
                    if (newValue.toString().equalsIgnoreCase("true")) {
                        SavePreferences("pattern_visible", "1");

                    } else {
                        SavePreferences("pattern_visible", "0");

                    }
                    break;


            }

            return true;
        }

        /**
         * Always returns true, marking every click as handled; keys not listed here do nothing.
         */
        @Override
        public boolean onPreferenceClick(Preference preference) {
            switch (preference.getKey()) {
                case "Security":
                    startActivity(new Intent(getActivity(), Security_dialog.class));
                    break;
                case "Patternlock":
                    startActivity(new Intent(getActivity(), SwitchLock.class));
                    break;

                // "pattern_confirm" picks which check screen guards the password reset: "0" opens
                // Checkpass, "1" Check_Pattern and "2" Checkpass_SixDigitLock. Any other value
                // opens nothing. The default "0" covers a file where the key was never written.
                case "ResetPassword":
                    if (getpreferences("pattern_confirm", "0")
                            .equalsIgnoreCase("0")) {
                        startActivity(new Intent(getActivity(), Checkpass.class));
                    } else if (getpreferences("pattern_confirm", "0")
                            .equalsIgnoreCase("1")) {
                        startActivity(new Intent(getActivity(), Check_Pattern.class));
                    } else if (getpreferences("pattern_confirm", "0")
                            .equalsIgnoreCase("2")) {
                        startActivity(new Intent(getActivity(), Checkpass_SixDigitLock.class));
                    }

                    break;

                case "chnageback":
                    startActivity(new Intent(getActivity(), ChangeBackground.class));
                    break;


            }

            return true;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // An empty grantResults array, as when a request is cancelled, counts as a denial in
            // both cases.
            switch (requestCode) {
                case MY_PERMISSIONS_REQUEST_CAMERA: {
                    // The switch and the saved "ValueBreakAlert" both follow the grant result,
                    // which corrects the "on" state the switch took when onPreferenceChange
                    // returned true.
                    if ((grantResults.length > 0) && ((grantResults[0] == PackageManager.PERMISSION_GRANTED))) {

                        BreakSwitch.setChecked(true);

                        BreakValue = "true";
                        SavePreferences("ValueBreakAlert", "" + BreakValue);


                    } else {

                        BreakSwitch.setChecked(false);

                        BreakValue = "false";
                        SavePreferences("ValueBreakAlert", "" + BreakValue);


                    }
                    return;
                }


                case MY_PERMISSIONS_REQUEST_PROCESS_OUTGOING_CALLS: {

                    // Only a grant applies the stored appvalue: "true" disables the MainLauncher
                    // component and anything else enables it. A denial leaves the component as it
                    // was.
                    if ((grantResults.length > 0) && ((grantResults[0] == PackageManager.PERMISSION_GRANTED))) {

                        ComponentName componentName = new ComponentName(getActivity(),
                                getActivity().getPackageName() + ".MainLauncher");
                        getActivity().getPackageManager().setComponentEnabledSetting(componentName, appvalue.equalsIgnoreCase("true") ? PackageManager.COMPONENT_ENABLED_STATE_DISABLED : PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                    }
                    return;
                }


            }


        }

        /**
         * Runs on every return to the screen, including back from the system admin screen and from
         * device settings, where admin rights may have been revoked. It re-reads the live state so
         * the switch and the saved flag stay accurate.
         */
        @Override
        public void onResume() {

            Protection = (SwitchPreference) findPreference("Admin");

            Log.i("protection", "" + isActiveAdmin());
            if (isActiveAdmin()) {
                Protection.setChecked(true);
                SavePreferences("Protection", "true");
            } else {
                Protection.setChecked(false);
                SavePreferences("Protection", "false");
            }


            super.onResume();
        }


    }
}
