package com.quarelin.smartapplockpro.service;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.quarelin.smartapplockpro.activity.MainActivity;
import com.quarelin.smartapplockpro.activity.SendEmailActivity;

import java.util.Arrays;
import java.util.List;

/**
 * The app-lock monitor. Every 500 ms it reads the app in front from the usage events; when that
 * app is in "Pack1" it shows the lock over it. A right entry lets that app be used until another
 * app comes to the front.
 */
public class LockScreen extends Service implements LockWindow.Listener {

    private static final long POLL_MS = 500;
    private Handler handler;
    private LockWindow lockWindow;
    private boolean polling;
    // The app last seen in front, and whether it was unlocked since it came there.
    private String lastPackage = "";
    private boolean unlocked;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            checkForeground();
            handler.postDelayed(this, POLL_MS);
        }
    };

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
        handler = new Handler(Looper.getMainLooper());
        lockWindow = new LockWindow(this, this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!polling) {
            polling = true;
            handler.post(poll);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(poll);
        lockWindow.remove();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void checkForeground() {
        UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        UsageEvents events = usageStatsManager.queryEvents(now - 10000, now);
        UsageEvents.Event event = new UsageEvents.Event();
        String front = null;
        String frontClass = null;
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                front = event.getPackageName();
                frontClass = event.getClassName();
            }
        }
        if (front == null) {
            return;
        }
        if (!front.equals(lastPackage)) {
            lastPackage = front;
            unlocked = false;
        }
        List<String> lockedApps = Arrays.asList(getpreferences("Pack1", "0").split(","));
        // The "forgot" link's mail screen is let through even when this app itself is locked.
        if (!unlocked && lockedApps.contains(front) && !SendEmailActivity.class.getName().equals(frontClass)) {
            if (!lockWindow.isShowing()) {
                SavePreferences("AppIcon", front);
                lockWindow.show(front);
            }
        } else {
            lockWindow.remove();
        }
    }

    @Override
    public void onRightEntry() {
        unlocked = true;
        lockWindow.remove();
        if (lastPackage.equals(getPackageName())) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void onCloseLockscreen() {
        unlocked = true;
        lockWindow.remove();
    }
}
