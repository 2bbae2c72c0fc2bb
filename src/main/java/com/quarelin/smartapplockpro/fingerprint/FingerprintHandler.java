/*
 * Turns fingerprint results into app-lock actions, using string flags in the "pref"
 * SharedPreferences file to choose the action. startAuth begins a scan with this object as its
 * callback. On success, onAuthenticationSucceeded either unlocks a showing lock screen through
 * firepasswdunlock, or opens the shortcut stored in Pack1Finger. firepasswdunlock sets Key to
 * "Success" before calling Finger, FingerPattern or FingerSix, and each of them acts only on that
 * value and resets it to "0". Results go to other components as broadcasts limited to this app's
 * package.
 */
package com.quarelin.smartapplockpro.fingerprint;

import android.Manifest;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.quarelin.smartapplockpro.activity.MainActivity;

/**
 * FingerprintManager and its callback exist only from API 23, so the class targets that level.
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {

    /**
     * A new signal is made on each startAuth call; it is the handle that can stop that scan.
     */
    private CancellationSignal cancellationSignal;
    private Context appContext;
    /**
     * lockType holds the pattern_confirm value that firepasswdunlock branches on; fingerPckg keeps
     * the bluetoothClicked value read before a method resets that key.
     */
    private String lockType, fingerPckg;

    public FingerprintHandler(Context context) {
        appContext = context;
    }


    /**
     * commit() writes synchronously, so the file on disk already holds the value when this
     * returns.
     */
    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
//this method is called when an unrecoverable error has been encountered and the operation is complete.

    }

    /**
     * Recoverable sensor hints are ignored, and no message reaches the user.
     */
    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {

    }

    /**
     * setPackage limits delivery to receivers inside this app, so the action strings only reach
     * this app's own components.
     */
    private void sendAppBroadcast(String action) {
        Intent intent = new Intent(action);
        intent.setPackage(appContext.getPackageName());
        appContext.sendBroadcast(intent);
    }

    /**
     * Runs only when FingerOn is "true" and Finger is "0"; a missing Finger key also reads as "0".
     * Any pattern_confirm value other than "0", "1" or "2" leaves only Key set to "Success".
     */
    private void firepasswdunlock() {
        if (getpreferences("FingerOn", "0").equalsIgnoreCase("true")) {
            if (getpreferences("Finger", "0").equalsIgnoreCase("0")) {
                // This must come before the Finger* call, because each of those methods acts only
                // while Key reads "Success" and then clears it.
                SavePreferences("Key", "Success");
                lockType = getpreferences("pattern_confirm", "0");
                if (lockType.equalsIgnoreCase("1")) {//firepattern unlock
                    FingerPattern(appContext);
                    sendAppBroadcast("fourDigitRight_finger");
                    if (getpreferences("launcher", "0").equalsIgnoreCase("1")) {
                        Intent intent = new Intent(appContext, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        appContext.startActivity(intent);
                        // Only the "1" branch also sends close_password after opening
                        // MainActivity.
                        sendAppBroadcast("close_password");
                    }

                    // close_Lockscreen is posted 300 ms later, so the right-finger broadcast and
                    // any activity start go out first.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendAppBroadcast("close_Lockscreen");
                        }
                    }, 300);
                } else if (lockType.equalsIgnoreCase("0")) {
                    // The "0" branch does nothing unless service is "1"; otherwise Key stays
                    // "Success" for a later reader.
                    if (getpreferences("service", "0").equalsIgnoreCase("1")) {
                        Finger(appContext);
                        SavePreferences("Success", "1");
                        sendAppBroadcast("fourDigitRight_finger");
                        if (getpreferences("launcher", "0").equalsIgnoreCase("1")) {
                            Intent intent = new Intent(appContext, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            appContext.startActivity(intent);
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sendAppBroadcast("close_Lockscreen");
                            }
                        }, 300);
                    }
                } else if (lockType.equalsIgnoreCase("2")) {
                    // Example: pattern_confirm "2" with launcher "1" runs FingerSix, sends
                    // fourDigitRight_finger, starts MainActivity with NEW_TASK|CLEAR_TOP, and
                    // sends close_Lockscreen 300 ms later.
                    FingerSix(appContext);
                    sendAppBroadcast("fourDigitRight_finger");
                    if (getpreferences("launcher", "0").equalsIgnoreCase("1")) {
                        Intent intent = new Intent(appContext, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        appContext.startActivity(intent);
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendAppBroadcast("close_Lockscreen");
                        }
                    }, 300);
                }
            }
        }
    }


    /**
     * The second argument is the default returned for a missing key, not a value to store.
     */
    private String getpreferences(String key, String value) {
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("pref", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, value);

    }

    private String getStartPreferences(String key, String value) {
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("start", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, value);
    }

    /**
     * Only when AppIcon names this app's own package does a successful finger go on to the unlock
     * flow; otherwise nothing happens.
     */
    private void unlockscreen() {
        Log.i("screen", "AppIcon" + getpreferences("AppIcon", "0"));

        if (getpreferences("AppIcon", "0").equalsIgnoreCase(appContext.getPackageName())) {
            firepasswdunlock();
        }
    }

    /**
     * Called from the "0" lock-type branch right after Key is set to "Success".
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void Finger(Context context) {


        // Skipped below API 23, where the whole method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerPckg = getpreferences("bluetoothClicked", "0");
            if (getpreferences("Key", "0").equalsIgnoreCase("Success")) {

                SavePreferences("Key", "0");
                // Wi-Fi is switched on only when it was the clicked target and Pack1 lists
                // "com.wifi"; that branch then sets PCKG to "com.wifi", which fails the check
                // below, so MainActivity is not opened.
                if (getpreferences("WifiClicked", "0").equalsIgnoreCase("com.wifi") && getpreferences("Pack1", "0").contains("com.wifi")) {
                    SavePreferences("WifiClicked", "0");
                    SavePreferences("PCKG", "com.wifi");
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    wifiManager.setWifiEnabled(true);
                } else if (getpreferences("bluetoothClicked", "0").equalsIgnoreCase("com.bluetooth") && getpreferences("Pack1", "0").contains("com.bluetooth")) {
                    SavePreferences("bluetoothClicked", "0");
                    SavePreferences("PCKG", "com.bluetooth");
                    // Bluetooth is enabled 50 ms later on this thread's Handler rather than at
                    // once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BluetoothAdapter.getDefaultAdapter().enable();
                        }
                    }, 50);
                }

                  /*for key success*/
                if (getpreferences("PCKG", "0").equalsIgnoreCase("null") || getpreferences("PCKG", "nopc").equalsIgnoreCase("nopc") || getpreferences("PCKG", "0").equalsIgnoreCase(context.getPackageName())) {
                    // Reached when PCKG is absent (so the "nopc" default matches), holds "null",
                    // "nopc" or this app's package; the break-alert value is copied into ALERT
                    // before MainActivity opens.
                    String alertValue = getpreferences("ValueBreakAlert", "0");
                    SavePreferences("Key", "0");
                    SavePreferences("ALERT", "" + alertValue);
                    // Writes back PCKG's current value; if the key was absent, "nopc" is now
                    // stored.
                    SavePreferences("PCKG", getpreferences("PCKG", "nopc"));
                    Intent i = new Intent(context, MainActivity.class);
                    // NEW_TASK is needed because the context here need not be an Activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }

            }
        }
    }


    /**
     * Pattern-lock variant: unlike Finger, it sets Pattern to "true" instead of ALERT, and it does
     * not accept this app's own package as PCKG.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void FingerPattern(Context context) {

        // Read before bluetoothClicked is reset, so the Bluetooth branch can still store
        // "com.bluetooth" as PCKG.
        fingerPckg = getpreferences("bluetoothClicked", "0");
        if (getpreferences("Key", "0").equalsIgnoreCase("Success")) {

            SavePreferences("Key", "0");

            if (getpreferences("WifiClicked", "0").equalsIgnoreCase("com.wifi") && getpreferences("Pack1", "0").contains("com.wifi")) {
                SavePreferences("WifiClicked", "0");
                SavePreferences("PCKG", "com.wifi");
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                wifiManager.setWifiEnabled(true);
            } else if (getpreferences("bluetoothClicked", "0").equalsIgnoreCase("com.bluetooth") && getpreferences("Pack1", "0").contains("com.bluetooth")) {
                SavePreferences("bluetoothClicked", "0");
                SavePreferences("PCKG", fingerPckg);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BluetoothAdapter.getDefaultAdapter().enable();
                    }
                }, 0);
                // The Bluetooth branch returns early, so the PCKG check below is skipped and Key
                // was already reset above.
                return;
            }


            // Example: PCKG missing returns "nopc" and opens MainActivity; PCKG "com.wifi" takes
            // the else branch, which only clears Key.
            if (getpreferences("PCKG", "0").equalsIgnoreCase("null") || getpreferences("PCKG", "nopc").equalsIgnoreCase("nopc")) {
                SavePreferences("Pattern", "true");
                SavePreferences("Key", "0");
                Intent i = new Intent(context, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else {
                SavePreferences("Key", "0");

            }

        }
    }

    /**
     * Unlike Finger and FingerPattern, it matches Wi-Fi and Bluetooth with contains() and does not
     * require Pack1 to list them.
     */
    public void FingerSix(Context context) {

        fingerPckg = getpreferences("bluetoothClicked", "0");
        if (getpreferences("Key", "0").equalsIgnoreCase("Success")) {

            SavePreferences("Key", "0");

            if (getpreferences("WifiClicked", "0").contains("com.wifi")) {
                SavePreferences("WifiClicked", "0");
                SavePreferences("PCKG", "com.wifi");
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                wifiManager.setWifiEnabled(true);
            } else if (getpreferences("bluetoothClicked", "0").contains("com.bluetooth")) {
                SavePreferences("bluetoothClicked", "0");
                // fingerPckg holds bluetoothClicked's value read before the reset above, so PCKG
                // gets that string.
                SavePreferences("PCKG", "" + fingerPckg);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BluetoothAdapter.getDefaultAdapter().enable();
                    }
                }, 50);
            }

            if (getpreferences("PCKG", "0").equalsIgnoreCase("null") || getpreferences("PCKG", "nopc").equalsIgnoreCase("nopc")) {
                String alertValue = getpreferences("ValueBreakAlert", "0");
                SavePreferences("Key", "0");

                SavePreferences("ALERT", "" + alertValue);
                // Rewrites PCKG with its own value; if the key was absent, "0" is stored instead.
                SavePreferences("PCKG", getpreferences("PCKG", "0"));
                Intent i = new Intent(context, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);

            }
        }
    }


    /**
     * A wrong finger is reported as a broadcast, and the scan itself is not stopped here.
     */
    @Override
    public void onAuthenticationFailed() {
        sendAppBroadcast("fourDigitWrong_finger");
        Log.i("error", "faiul");
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {

        // While a lock shows, a right finger unlocks it. Otherwise Pack1Finger (the shortcut app)
        // applies when AppIcon is not this app; an unset one ("0") does nothing, and for this app
        // unlockscreen() takes over.
        if (getpreferences("lockscreen", "0").equalsIgnoreCase("1")) {
            firepasswdunlock();
        } else if (!getpreferences("Pack1Finger", "0").equals(null) && !getpreferences("Pack1Finger", "0").equals("") && !getpreferences("AppIcon", "0").equalsIgnoreCase(appContext.getPackageName())) {

            // Handles "com.bluetooth" and "com.wifi" as switches for the radios; any other value
            // other than "0" is treated as a package to launch.
            String pack = getpreferences("Pack1Finger", "0");

            if (pack.equalsIgnoreCase("com.bluetooth")) {
                SavePreferences("bluetoothClicked", "0");
                SavePreferences("PCKG", "" + pack);
                // Bluetooth is enabled after 50 ms, the overlay gets the right-finger broadcast at
                // once, and close_Lockscreen follows after 1000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BluetoothAdapter.getDefaultAdapter().enable();
                    }
                }, 50);
                sendAppBroadcast("four_digit_right_overlay");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendAppBroadcast("close_Lockscreen");
                    }
                }, 1000);
            } else if (pack.equalsIgnoreCase("com.wifi")) {
                SavePreferences("WifiClicked", "0");
                SavePreferences("PCKG", pack);
                // Wi-Fi is turned on after 500 ms, and close_Lockscreen is sent after 1000 ms, so
                // the radio call comes before the lock screen closes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
                        wifiManager.setWifiEnabled(true);
                    }
                }, 500);
                sendAppBroadcast("four_digit_right_overlay");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendAppBroadcast("close_Lockscreen");
                    }
                }, 1000);
            } else if (!getpreferences("Pack1Finger", "0").equalsIgnoreCase("0")) {
                // getLaunchIntentForPackage returns null when the package has no launcher entry,
                // which is why the start below is guarded.
                Intent launchIntent = appContext.getPackageManager().getLaunchIntentForPackage("" + pack);
                // Recorded before launch so the shortcut target is kept even if the app cannot be
                // started: one removed or without a launcher activity has no launch intent.
                SavePreferences("appShortcut", "" + pack);
                if (launchIntent != null) {
                    appContext.startActivity(launchIntent);
                }
            }
        } else {

            unlockscreen();

        }
    }


    /**
     * The scan listens until a result or an error ends it; the cryptoObject is passed through as
     * given.
     */
    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {

        // The signal is replaced before the permission check, so it changes even when no scan
        // starts.
        cancellationSignal = new CancellationSignal();
        if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.USE_FINGERPRINT) !=
                PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Flags are 0 and the handler is null, so callbacks arrive on the main looper, where the
        // new Handler() calls above can post.
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }
}
