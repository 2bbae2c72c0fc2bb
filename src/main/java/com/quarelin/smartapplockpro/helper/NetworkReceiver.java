/*
 * Reacts to Wi-Fi state broadcasts and locks Wi-Fi behind the app's lock screen. When Wi-Fi turns
 * on and the marker "com.wifi" is in the comma-separated "Pack1" list, it turns Wi-Fi straight
 * back off, records the marker under "PCKG", sets the lock flags and starts Lockscreen_Btooth. All
 * state lives in the private "pref" preferences file, which other code shares. That code reads
 * these keys and writes "Pack1" and "PCKG".
 */
package com.quarelin.smartapplockpro.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.quarelin.smartapplockpro.service.Lockscreen_Btooth;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NetworkReceiver extends BroadcastReceiver {
    /**
     * Static and assigned only on the locking path, so it stays null until Wi-Fi has been locked
     * once.
     */
    public static WifiManager wifi;
    private String lockType, packagename, pckgnm, event_pckg;
    private String lastLocked = "";
    Context cntx;


    /**
     * Writes synchronously with commit(). It relies on cntx, so it works only after onReceive has
     * set it.
     */
    private void SavePreferences(String key, String value) {

        SharedPreferences sharedPreferences = cntx.getSharedPreferences("pref",
                cntx.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns adValue when the key is absent from "pref".
     */
    private String getpreferences(String key, String adValue) {

        SharedPreferences prefs = cntx.getSharedPreferences("pref", cntx.MODE_PRIVATE);
        return prefs.getString(key, adValue);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Must come first, because both preference helpers read cntx.
        this.cntx = context;

        // WIFI_STATE_UNKNOWN, used when the extra is missing, matches no case, so nothing
        // happens.
        int wifiStateExtra = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
        Log.i("Pack1", "" + wifiStateExtra);


        switch (wifiStateExtra) {

            case WifiManager.WIFI_STATE_ENABLED:

                String lockedList = getpreferences("Pack1", "0");
                // With no saved list, the default "0" splits to ["0"], so nothing is locked.
                // "com.a,com.wifi" splits to two entries and matches. Entries are not trimmed, so
                // " com.wifi" with a space would not match.
                String[] lockedApps = lockedList.split(",");
                Log.i("Pack1", "" + getpreferences("Pack1", "0"));
                pckgnm = "com.wifi";

                // "WifiClicked" ends up as "com.wifi" here. Only the pass-through branch below
                // sets it back to "0".
                SavePreferences("WifiClicked", "0");
                SavePreferences("WifiClicked", "" + pckgnm);
                SavePreferences("AppIcon", "" + pckgnm);

                List<String> list = new ArrayList<String>(Arrays.asList(lockedApps));

                if (list.contains(pckgnm)) {
                    SavePreferences("Package", "" + pckgnm);
                    lastLocked = getpreferences("PCKG", "nopc");
                    Log.i("pref2", "" + lastLocked);
                    Log.i("pref2", "" + list.contains(lastLocked));

                    // "PCKG" is set to the marker just below when locking. Finding the marker here
                    // lets this enable through once, then resets it to "nopc" so the next enable
                    // locks again.
                    if (lastLocked.equals(pckgnm)) {
                        lastLocked = "null";
                        SavePreferences("WifiClicked", "0");
                        SavePreferences("PRF", lastLocked);
                        SavePreferences("PCKG", "nopc");

                    } else {

                        wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                        // Turning Wi-Fi off sends further state broadcasts, but only
                        // WIFI_STATE_ENABLED is handled, so they do nothing here.
                        wifi.setWifiEnabled(false);
                        event_pckg = pckgnm;
                        lockType = getpreferences("pattern_confirm", "0");
                        SavePreferences("PCKG", "" + event_pckg);
                        SavePreferences("lockscreen", "1");
                        SavePreferences("lock", "1");
                        SavePreferences("finger_enable_for_main", "1");


                        // Every lock flag is committed before the service is started.
                        context.startService(new Intent(context, Lockscreen_Btooth.class));

                        break;
                    }
                }

        }
    }
}
