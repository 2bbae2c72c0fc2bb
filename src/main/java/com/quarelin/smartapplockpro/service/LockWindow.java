/*
 * Builds a full-screen overlay above other apps and keeps it in step with the stored lock
 * settings. show() inflates the layout, picks the PIN pad or the 3x3 pattern grid, adds the view
 * to the WindowManager and then starts the fingerprint path, which registers fingerReceiver;
 * remove() undoes both. The lockView field is the one "showing" flag, and it guards show, remove
 * and the receiver. The PIN and pattern listeners only report to the Listener or go through
 * wrongEntry(), so the owner decides when to call remove(). Settings pass through the shared
 * "pref" file, which FingerprintHandler also reads.
 */
package com.quarelin.smartapplockpro.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.andrognito.patternlockview.utils.ResourceUtils;
import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.quarelin.smartapplockpro.R;
import com.quarelin.smartapplockpro.activity.SendEmailActivity;
import com.quarelin.smartapplockpro.applist.AppIconRequestHandler;
import com.quarelin.smartapplockpro.database.DbHelper;
import com.quarelin.smartapplockpro.fingerprint.FingerprintHandler;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The lock drawn over other apps by LockScreen and Lockscreen_Btooth: R.layout.sixdigitlock_screen
 * as an overlay window, asking for the 4-digit PIN, 6-digit PIN or pattern picked by
 * "pattern_confirm" ("0", "2", "1") and checking it against "pswd". A right entry goes to the
 * listener; a wrong one sets "WRONGPIN" and, when "ValueBreakAlert" is "true", stores a
 * front-camera photo through DbHelper.
 */
public class LockWindow {

    /**
     * Neither callback removes the window; the implementer has to call remove() itself, as the
     * services using this class do.
     */
    public interface Listener {
        /** The right PIN or pattern was entered. */
        void onRightEntry();

        /** close_Lockscreen arrived (sent by FingerprintHandler after a fingerprint unlock). */
        void onCloseLockscreen();
    }

    private final Context context;
    private final Listener listener;
    private final WindowManager windowManager;
    /**
     * Bound to the main looper, so the delayed pattern clear and the delayed remove after "Forgot"
     * run on the UI thread that owns the overlay.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Non-null exactly while the view is added to the WindowManager; show() and remove() both
     * return early based on it.
     */
    private View lockView;
    /**
     * Set by show() and read later by the fingerprint setup ("launcher" key) and by the break-in
     * photo for the icon and app name.
     */
    private String lockedPackage;
    /**
     * Only one of these two views is set up per show(), depending on the lock type, so the other
     * stays null; remove() clears both.
     */
    private PinLockView mPinLockView;
    private PatternLockView mPatternLockView;

    /**
     * Registered in startFingerprint() and unregistered in remove(), so it only runs while a lock
     * is showing.
     */
    private final BroadcastReceiver fingerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            String action = intent.getAction();
            if ("close_Lockscreen".equals(action)) {
                listener.onCloseLockscreen();
            } else if (lockView != null) {
                TextView title = (TextView) lockView.findViewById(R.id.profile_name);
                if ("fourDigitWrong_finger".equals(action)) {
                    title.setText("Fingerprint not recognized");
                } else {
                    title.setText("Unlocked");
                }
            }
        }
    };

    private final PinLockListener mPinLockListener = new PinLockListener() {
        @Override
        public void onComplete(String pin) {
            // With no "pswd" stored, the expected PIN is "1234". The check runs only when
            // PinLockView reports the full length, which is 4 or 6 digits as set in setupPinLock.
            if (getpreferences("pswd", "1234").equalsIgnoreCase(pin)) {
                listener.onRightEntry();
            } else {
                Toast.makeText(context, "Wrong PIN", Toast.LENGTH_SHORT).show();
                // Clears the entered digits and dots so the next attempt starts from empty.
                mPinLockView.resetPinLockView();
                wrongEntry();
            }
        }

        @Override
        public void onEmpty() {
        }

        @Override
        public void onPinChange(int pinLength, String intermediatePin) {
        }
    };

    private final PatternLockViewListener mPatternLockViewListener = new PatternLockViewListener() {
        @Override
        public void onStarted() {
        }

        @Override
        public void onProgress(List<PatternLockView.Dot> progressPattern) {
        }

        @Override
        public void onComplete(List<PatternLockView.Dot> pattern) {
            // The library writes one character per dot id. On the 3x3 grid the ids are 0 to 8, so
            // the string length equals the number of dots joined.
            String drawn = PatternLockUtils.patternToString(mPatternLockView, pattern);
            // Three dots or fewer, such as "012" (length 3), is rejected without calling
            // wrongEntry, so WRONGPIN is not set and no photo is taken.
            if (drawn.length() <= 3) {
                Toast.makeText(context, "Connect atleast 4 dots", Toast.LENGTH_SHORT).show();
                mPatternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                clearPatternLater();
            } else if (getpreferences("pswd", "1234").equalsIgnoreCase(drawn)) {
                mPatternLockView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
                listener.onRightEntry();
            } else {
                Toast.makeText(context, "Wrong Pattern", Toast.LENGTH_SHORT).show();
                mPatternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                clearPatternLater();
                wrongEntry();
            }
        }

        @Override
        public void onCleared() {
        }
    };

    /**
     * Does no window work here; nothing appears until show() is called.
     */
    public LockWindow(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * commit() writes synchronously, so FingerprintHandler sees the value as soon as this returns.
     */
    private void SavePreferences(String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    private String getpreferences(String key, String defaultv) {
        return context.getSharedPreferences("pref", Context.MODE_PRIVATE).getString(key, defaultv);
    }

    /**
     * Lets a service skip show() on a repeated start command while the lock is up.
     */
    public boolean isShowing() {
        return lockView != null;
    }

    /** Shows the lock for the package (a real one, or the pseudo-apps com.wifi / com.bluetooth). */
    public void show(String pckg) {
        // A second show() while the lock is up is ignored, so the first package stays locked and
        // the receiver is not registered twice.
        if (lockView != null) {
            return;
        }
        lockedPackage = pckg;
        // Inflated with no parent, so its size comes from the WindowManager params passed to
        // addView below.
        lockView = LayoutInflater.from(context).inflate(R.layout.sixdigitlock_screen, null);
        setBackground();
        ((ImageView) lockView.findViewById(R.id.profile_image)).setImageDrawable(appIcon(pckg));

        // "0" gives a 4-digit PIN and "2" a 6-digit PIN. Any other value, including "1", gives the
        // pattern grid.
        String lockType = getpreferences("pattern_confirm", "0");
        RelativeLayout lyoutPin = (RelativeLayout) lockView.findViewById(R.id.lyout_pin);
        RelativeLayout lyoutPattern = (RelativeLayout) lockView.findViewById(R.id.lyout_pattern);
        TextView title = (TextView) lockView.findViewById(R.id.profile_name);
        if (lockType.equalsIgnoreCase("0") || lockType.equalsIgnoreCase("2")) {
            lyoutPin.setVisibility(View.VISIBLE);
            lyoutPattern.setVisibility(View.GONE);
            // For example, "2" sets the length to 6 and the title "Enter 6 digit PIN".
            int length = lockType.equalsIgnoreCase("0") ? 4 : 6;
            title.setText("Enter " + length + " digit PIN");
            setupPinLock(length);
        } else {
            lyoutPin.setVisibility(View.GONE);
            lyoutPattern.setVisibility(View.VISIBLE);
            title.setText("draw unlock pattern");
            ((TextView) lockView.findViewById(R.id.forgot_sixDigit)).setText("Forgot Pattern?");
            setupPatternLock();
        }

        // Both modes use the same view; only its text was changed above for the pattern mode.
        TextView forgot = (TextView) lockView.findViewById(R.id.forgot_sixDigit);
        forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, SendEmailActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because the context may be a Service rather
                // than an Activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);
                // Removed, not unlocked: the mail screen comes up in its place.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        remove();
                    }
                }, 500);
            }
        });

        // From Android O on, overlays must use TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // No FLAG_NOT_FOCUSABLE or FLAG_NOT_TOUCHABLE is set, so the full-screen window takes the
        // touches and keys meant for the app below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, type,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        windowManager.addView(lockView, params);
        // Comes after addView and always registers fingerReceiver, even without fingerprint
        // hardware, which the unconditional unregister in remove() depends on.
        startFingerprint();
    }

    /** Removes the lock window, if shown. */
    public void remove() {
        if (lockView == null) {
            return;
        }
        // Resets the flag that startFingerprint() may have set to "1". FingerprintHandler reads it
        // to decide whether a lock is showing.
        SavePreferences("lockscreen", "0");
        // Matches the registration in startFingerprint(). The lockView guard above prevents a
        // second unregister.
        context.unregisterReceiver(fingerReceiver);
        windowManager.removeView(lockView);
        // Setting this to null marks the lock as not showing, so a later show() works again.
        lockView = null;
        mPinLockView = null;
        mPatternLockView = null;
    }

    /** The picture ChangeBackground stored: a drawable name, or a file path from the gallery. */
    private void setBackground() {
        // Without "LOCKSCREEN_FromGallery" set to "True", the value is a drawable name resolved by
        // getIdentifier, and the default is "background0". Otherwise it is a file path that is
        // decoded directly.
        String background = getpreferences("LOCKSCREEN_positionid", "background0");
        if (getpreferences("LOCKSCREEN_FromGallery", "False").equalsIgnoreCase("True")) {
            lockView.setBackground(new BitmapDrawable(context.getResources(), BitmapFactory.decodeFile(background)));
        } else {
            lockView.setBackgroundResource(context.getResources().getIdentifier(context.getPackageName() + ":drawable/" + background, null, null));
        }
    }

    private void setupPinLock(int pinlength) {
        mPinLockView = (PinLockView) lockView.findViewById(R.id.pin_lock_view);
        IndicatorDots mIndicatorDots = (IndicatorDots) lockView.findViewById(R.id.indicator_dots);
        mPinLockView.attachIndicatorDots(mIndicatorDots);
        mPinLockView.setPinLockListener(mPinLockListener);
        // The PIN length decides when onComplete fires: after the 4th or the 6th digit.
        mPinLockView.setPinLength(pinlength);
        mPinLockView.setTextColor(ContextCompat.getColor(context, R.color.white));
        // FIXED shows one dot for each position of the PIN length.
        mIndicatorDots.setIndicatorType(IndicatorDots.IndicatorType.FIXED);
    }

    private void setupPatternLock() {
        mPatternLockView = (PatternLockView) lockView.findViewById(R.id.patter_lock_view);
        // A 3x3 grid, so dot ids run 0 to 8, as patternToString in the listener relies on.
        mPatternLockView.setDotCount(3);
        mPatternLockView.setDotNormalSize((int) ResourceUtils.getDimensionInPx(context, R.dimen.pattern_lock_dot_size));
        mPatternLockView.setDotSelectedSize((int) ResourceUtils.getDimensionInPx(context, R.dimen.pattern_lock_dot_selected_size));
        mPatternLockView.setPathWidth((int) ResourceUtils.getDimensionInPx(context, R.dimen.pattern_lock_path_width));
        mPatternLockView.setAspectRatioEnabled(true);
        mPatternLockView.setAspectRatio(PatternLockView.AspectRatio.ASPECT_RATIO_HEIGHT_BIAS);
        mPatternLockView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
        mPatternLockView.setDotAnimationDuration(150);
        mPatternLockView.setPathEndAnimationDuration(100);
        mPatternLockView.setTactileFeedbackEnabled(true);
        mPatternLockView.setInputEnabled(true);
        mPatternLockView.setNormalStateColor(ResourceUtils.getColor(context, R.color.white));
        mPatternLockView.setCorrectStateColor(ResourceUtils.getColor(context, R.color.primary));
        mPatternLockView.setWrongStateColor(ResourceUtils.getColor(context, R.color.pomegranate));
        mPatternLockView.addPatternLockListener(mPatternLockViewListener);
        // Stealth mode, which hides the drawn path, is on only when "pattern_visible" is "1".
        mPatternLockView.setInStealthMode(getpreferences("pattern_visible", "0").equalsIgnoreCase("1"));
    }

    private void clearPatternLater() {
        // Copied to a local because remove() may set the field to null within the one-second
        // delay; the runnable still clears the view it captured.
        final PatternLockView view = mPatternLockView;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.clearPattern();
            }
        }, 1000);
    }

    /**
     * Runs the fingerprint scan while the lock shows and listens for what FingerprintHandler
     * broadcasts. The keys written here are the ones FingerprintHandler reads.
     */
    private void startFingerprint() {
        // Listens for the actions handled in fingerReceiver: close_Lockscreen closes the lock,
        // fourDigitWrong_finger shows the error title, and the rest set the title to "Unlocked".
        IntentFilter filter = new IntentFilter();
        filter.addAction("close_Lockscreen");
        filter.addAction("fourDigitRight_finger");
        filter.addAction("four_digit_right_overlay");
        filter.addAction("fourDigitWrong_finger");
        filter.addAction("close_password");
        // On Android 13 and later an export flag is required; RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(fingerReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(fingerReceiver, filter);
        }
        // FingerprintManager exists only from Android M. Below that, only the receiver is set up.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        // The scan starts only with fingerprint hardware present and at least one finger enrolled;
        // otherwise "lockscreen" is left as it was.
        if (fingerprintManager != null && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()) {
            SavePreferences("lockscreen", "1");
            SavePreferences("service", "1");
            // "1" when the locked package is this app itself, for example its own launcher entry;
            // "0" for any other package or the com.wifi and com.bluetooth pseudo-apps.
            SavePreferences("launcher", lockedPackage.equals(context.getPackageName()) ? "1" : "0");
            new FingerprintHandler(context).startAuth(fingerprintManager, null);
        }
    }

    private void wrongEntry() {
        SavePreferences("WRONGPIN", "1");
        // The setting is compared with "true" ignoring case. The default "0" means no photo is
        // taken.
        if (getpreferences("ValueBreakAlert", "0").equalsIgnoreCase("true")) {
            takePhoto(lockedPackage);
        }
    }

    /** Takes one front-camera picture and stores it with the app's icon, name and the time. */
    private void takePhoto(final String pckg) {
        // Stays -1 if no front camera exists. If several do, the loop keeps the last one found.
        int front = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                front = i;
            }
        }
        if (front == -1) {
            return;
        }
        Camera camera = null;
        try {
            camera = Camera.open(front);
            // The old Camera API needs a preview target and a running preview before takePicture.
            // A SurfaceTexture gives it one without showing anything.
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.startPreview();
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera cam) {
                    // The camera is held until this callback runs and is released here. If setup
                    // fails, the catch block releases it instead.
                    cam.release();
                    Bitmap image = BitmapFactory.decodeByteArray(data, 0, data.length);
                    // Day/month/year with a 12-hour clock, hyphens between the time fields and an
                    // AM/PM marker.
                    String time = new SimpleDateFormat("dd/MM/yyyy hh-mm-ss a").format(new Date());
                    new DbHelper(context).insert(image, AppIconRequestHandler.toBitmap(appIcon(pckg)), appName(pckg), time);
                }
            });
        } catch (IOException | RuntimeException e) {
            Log.e("LockWindow", "break-in photo failed", e);
            if (camera != null) {
                camera.release();
            }
        }
    }

    private Drawable appIcon(String pckg) {
        // The pseudo-packages are not installed, so they get fixed drawables. Unknown real
        // packages fall back to the app's launcher icon.
        if (pckg.equals("com.wifi")) {
            return ContextCompat.getDrawable(context, R.drawable.wifi);
        } else if (pckg.equals("com.bluetooth")) {
            return ContextCompat.getDrawable(context, R.drawable.bluetooth);
        }
        try {
            return context.getPackageManager().getApplicationIcon(pckg);
        } catch (PackageManager.NameNotFoundException e) {
            return ContextCompat.getDrawable(context, R.mipmap.ic_launcher);
        }
    }

    /**
     * Falls back to the package name itself when the package is not installed.
     */
    private String appName(String pckg) {
        if (pckg.equals("com.wifi")) {
            return "Wifi";
        } else if (pckg.equals("com.bluetooth")) {
            return "Bluetooth";
        }
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(pckg, 0);
            return pm.getApplicationLabel(applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return pckg;
        }
    }
}
