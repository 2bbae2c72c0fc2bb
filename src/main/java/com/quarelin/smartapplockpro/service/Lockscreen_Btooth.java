package com.quarelin.smartapplockpro.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.IBinder;

/**
 * The lock for the pseudo-apps com.wifi and com.bluetooth, started by NetworkReceiver and
 * BluetoothReceiver after they switched Wi-Fi or Bluetooth back off ("AppIcon" names which). A
 * right entry records "PCKG", so the receiver lets the next enable through, and switches it on.
 */
public class Lockscreen_Btooth extends Service implements LockWindow.Listener {

    private LockWindow lockWindow;
    private String pckg;

    private void SavePreferences(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences("pref", MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    private String getpreferences(String key, String defaultv) {
        return getSharedPreferences("pref", MODE_PRIVATE).getString(key, defaultv);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        lockWindow = new LockWindow(this, this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!lockWindow.isShowing()) {
            pckg = getpreferences("AppIcon", "com.wifi");
            lockWindow.show(pckg);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        lockWindow.remove();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onRightEntry() {
        SavePreferences("PCKG", pckg);
        if (pckg.equals("com.wifi")) {
            SavePreferences("WifiClicked", "0");
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wifiManager.setWifiEnabled(true);
        } else if (pckg.equals("com.bluetooth")) {
            SavePreferences("bluetoothClicked", "0");
            BluetoothAdapter.getDefaultAdapter().enable();
        }
        close();
    }

    /** FingerprintHandler has already switched Wi-Fi or Bluetooth on when it sends close_Lockscreen. */
    @Override
    public void onCloseLockscreen() {
        close();
    }

    private void close() {
        lockWindow.remove();
        stopSelf();
    }
}
