/*
 * Reacts to Bluetooth adapter state broadcasts by locking Bluetooth again when it is switched on
 * and its marker "com.bluetooth" is in the comma-separated locked list Pack1. A first switch-on is
 * undone: the adapter is disabled, the marker is recorded in PCKG and the Lockscreen_Btooth
 * service is started. A later switch-on that finds PCKG already holding the marker is let through
 * once, and PCKG is reset to "nopc". All state passes through the shared "pref" preferences.
 */
package com.quarelin.smartapplockpro.helper;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.quarelin.smartapplockpro.service.Lockscreen_Btooth;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BluetoothReceiver extends BroadcastReceiver {

    private String event_pckg;
    /**
     * Set at the start of each onReceive; both preference helpers read it, so they must not run
     * before that.
     */
    Context cntx;

    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = cntx.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    private String getpreferences(String key, String defaultvalue) {
        SharedPreferences sharedPreferences = cntx.getSharedPreferences("pref", Context.MODE_PRIVATE);
        String st = sharedPreferences.getString(key, defaultvalue);
        return st;
    }
    private String lastLocked = "";
    private String pckgnm;
    private String lockType;


    @Override
    public void onReceive(Context context, Intent intent) {

        cntx = context;
        // -1 when the broadcast carries no state extra; only STATE_ON is acted on.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
        Log.i("state",state+"");

        if (state == BluetoothAdapter.STATE_ON) {

            String lockedList  = getpreferences("Pack1", "0");
            // Example: "com.bluetooth,com.a" splits into two entries, so the contains check below
            // succeeds.
            String[] lockedApps = lockedList.split(",");

            pckgnm = "com.bluetooth";
            Log.i("state",getpreferences("Pack1", "0") + "");

            // Written on every switch-on, whether or not Bluetooth is in the locked list.
            SavePreferences("bluetoothClicked", pckgnm+"");
            SavePreferences("AppIcon", pckgnm+"");

            List list = new ArrayList<String>(Arrays.asList(lockedApps));

            if (list.contains(pckgnm)) {
                SavePreferences("Package", pckgnm + "");

                lastLocked = getpreferences("PCKG", "nopc");

                Log.i("pref2", lastLocked + "");

                Log.i("pref2", list.contains(lastLocked) + "");

                // Bluetooth was already unlocked: clear the marker and let it stay on
                if (lastLocked.equals(pckgnm)) {
                    lastLocked = "null";
                    SavePreferences("bluetoothClicked", "0");
                    SavePreferences("PCKG", "nopc");
                    return;
                }

                // Bluetooth is locked: switch it off again and show the lock screen
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (bluetoothAdapter.isEnabled()) {
                    bluetoothAdapter.disable();

                    event_pckg = pckgnm;
                    lockType = getpreferences("pattern_confirm", "0");
                    // Recorded before the service starts, so the next STATE_ON finds PCKG equal to
                    // the marker and returns early instead of disabling the adapter again.
                    SavePreferences("PCKG", event_pckg + "");
                    SavePreferences("bluetoothClicked", pckgnm + "");

                    SavePreferences("lockscreen", 1 + "");
                    SavePreferences("finger_enable_for_main", 1 + "");

                    context.startService(new Intent(context, Lockscreen_Btooth.class));

                }
            }

        }
    }
}
