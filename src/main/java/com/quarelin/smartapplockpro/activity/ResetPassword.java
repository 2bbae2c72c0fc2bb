/*
 * Walks the user through changing the app's lock: verify the current secret, enter a new one, then
 * enter it again to confirm. onCreate picks the first entry widget from the stored pattern_confirm
 * code ("0" is a four-digit PIN, "2" a six-digit PIN, anything else a pattern). The intent extra
 * type (4, 6, otherwise pattern) decides what kind of lock the new secret becomes. The PIN and
 * pattern listeners share the stage field and cnfrmpass, so the user can verify with one kind of
 * lock and set a new one of another kind. On a confirmed match the secret goes into pswd and the
 * type's code into pattern_confirm and main_lock in the pref preferences, then the screen closes.
 */
package com.quarelin.smartapplockpro.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.andrognito.patternlockview.utils.ResourceUtils;
import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.quarelin.smartapplockpro.R;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class ResetPassword extends AppCompatActivity {
    /**
     * Stored pattern_confirm code, read once in onCreate; the forgot link checks it for "1" to
     * flag a forgotten pattern.
     */
    String Pattern;
    String checkPass;
    private IndicatorDots mIndicatorDots;
    private PatternLockView mPatternLockView;
    private PinLockView mPinLockView;
    String pass;
    /**
     * Kind of new lock requested through the intent extra type, defaulting to 4; 4 and 6 are PIN
     * lengths and any other value means a pattern.
     */
    int type;
    private byte[] bitmapdata;
    /**
     * Holds the first entry of the new secret during stage 2; it is reset to "0" whenever a
     * confirmation fails, and the next stage-1 entry overwrites it.
     */
    String cnfrmpass = "0";
    // 0: verify the old lock, 1: enter the new lock, 2: confirm the new lock
    int stage = 0;
    /**
     * Handles completed PIN entries for all three stages; a PIN is only reported here once it
     * reaches the length last passed to setPinLength.
     */
    private PinLockListener mPinLockListener = new PinLockListener() {

        @Override
        public void onComplete(String pin) {
            Log.d("", "Pin complete");
            if (ResetPassword.this.stage == 0) {
                // The stored value is read fresh on each attempt; when pswd has never been saved
                // the old secret defaults to 1234, so entering 1234 passes this check.
                if (ResetPassword.this.getpreferences("pswd", "1234").equalsIgnoreCase(pin)) {
                    ResetPassword.this.stage = 1;
                    // The view is cleared so the new entry starts from zero digits instead of
                    // showing the verified old PIN.
                    ResetPassword.this.mPinLockView.resetPinLockView();
                    ((TextView) ResetPassword.this.findViewById(R.id.forgot_sixDigit)).setVisibility(View.GONE);
                    // The requested type picks the next widget; a pattern type swaps the visible
                    // layout and configures the pattern view, whose listener then drives the
                    // remaining stages.
                    if (ResetPassword.this.type == 4) {
                        ((TextView) ResetPassword.this.findViewById(R.id.profile_name)).setText("Enter New 4 Digit PIN");
                        ResetPassword.this.mPinLockView.setPinLength(4);
                    } else if (ResetPassword.this.type == 6) {
                        ((TextView) ResetPassword.this.findViewById(R.id.profile_name)).setText("Enter New 6 Digit PIN");
                        ResetPassword.this.mPinLockView.setPinLength(6);
                    } else {
                        ((TextView) ResetPassword.this.findViewById(R.id.profile_name)).setText("Draw New Pattern");
                        ((RelativeLayout) ResetPassword.this.findViewById(R.id.lyout_pin)).setVisibility(View.GONE);
                        ((RelativeLayout) ResetPassword.this.findViewById(R.id.lyout_pattern)).setVisibility(View.VISIBLE);
                        ResetPassword.this.setupPatternLock();
                    }
                } else {
                    // A wrong old PIN leaves stage at 0, so the next PIN is again compared with
                    // pswd.
                    Toast.makeText(ResetPassword.this, "PIN Not Match", Toast.LENGTH_SHORT).show();
                    ((TextView) ResetPassword.this.findViewById(R.id.profile_name)).setText("Enter Your Old PIN");
                    ResetPassword.this.mPinLockView.resetPinLockView();
                }
            } else if (ResetPassword.this.stage == 1) {
                ((TextView) ResetPassword.this.findViewById(R.id.profile_name)).setText("Confirm PIN");
                ResetPassword.this.stage = 2;
                ResetPassword.this.cnfrmpass = pin;
                ResetPassword.this.mPinLockView.resetPinLockView();
            } else if (ResetPassword.this.cnfrmpass.equalsIgnoreCase(pin)) {
                ResetPassword.this.SavePreferences("pswd", pin);
                Toast.makeText(ResetPassword.this, "PIN Changed", Toast.LENGTH_SHORT).show();
                // The saved codes match what onCreate reads back: type 4 maps to "0", type 6 to
                // "2" and anything else to "1".
                if (ResetPassword.this.type == 4) {
                    ResetPassword.this.SavePreferences("pattern_confirm", "0");
                    ResetPassword.this.SavePreferences("main_lock", "0");
                } else if (ResetPassword.this.type == 6) {
                    ResetPassword.this.SavePreferences("pattern_confirm", "2");
                    ResetPassword.this.SavePreferences("main_lock", "2");
                } else {
                    ResetPassword.this.SavePreferences("pattern_confirm", "1");
                    ResetPassword.this.SavePreferences("main_lock", "1");
                }
                ResetPassword.this.finish();
            } else {
                // On a mismatch the flow drops back to stage 1 rather than 0, so the old secret
                // need not be entered again; the widget is rebuilt for the requested type.
                Toast.makeText(ResetPassword.this, "PIN Not Match", Toast.LENGTH_SHORT).show();
                ResetPassword.this.cnfrmpass = "0";
                ResetPassword.this.stage = 1;
                ResetPassword.this.mPinLockView.resetPinLockView();
                if (ResetPassword.this.type == 4) {
                    ((TextView) ResetPassword.this.findViewById(R.id.profile_name)).setText("Enter New 4 Digit PIN");
                    ResetPassword.this.mPinLockView.setPinLength(4);
                } else if (ResetPassword.this.type == 6) {
                    ((TextView) ResetPassword.this.findViewById(R.id.profile_name)).setText("Enter New 6 Digit PIN");
                    ResetPassword.this.mPinLockView.setPinLength(6);
                } else {
                    ((TextView) ResetPassword.this.findViewById(R.id.profile_name)).setText("Draw New Pattern");
                    ((RelativeLayout) ResetPassword.this.findViewById(R.id.lyout_pin)).setVisibility(View.GONE);
                    ((RelativeLayout) ResetPassword.this.findViewById(R.id.lyout_pattern)).setVisibility(View.VISIBLE);
                    ResetPassword.this.setupPatternLock();
                }
            }
        }

        @Override
        public void onEmpty() {
            Log.d("", "Pin empty");
        }

        @Override
        public void onPinChange(int pinLength, String intermediatePin) {
            Log.d("", "Pin changed, new length " + pinLength);
        }
    };
    /**
     * Mirrors the PIN listener for drawn patterns, with the same stage changes and saved codes,
     * plus a minimum-length check and a delayed clear so the colored result stays visible briefly.
     */
    private PatternLockViewListener mPatternLockViewListener = new PatternLockViewListener() {

        @Override
        public void onStarted() {
            Log.d(getClass().getName(), "Pattern drawing started");
        }

        @Override
        public void onProgress(List<PatternLockView.Dot> progressPattern) {
            Log.d(getClass().getName(), "Pattern progress");
        }

        @Override
        public void onComplete(List<PatternLockView.Dot> pattern) {
            Log.d(getClass().getName(), "Pattern complete");
            // patternToString yields one digit per connected dot of the 3x3 grid, e.g. the top row
            // drawn left to right gives "012", so the string length equals the dot count.
            String drawnPattern = PatternLockUtils.patternToString(ResetPassword.this.mPatternLockView, pattern);
            // Fewer than four dots is rejected before any stage logic, so stage and cnfrmpass stay
            // unchanged: "012" fails while "0124" passes.
            if (drawnPattern.length() <= 3) {
                Toast.makeText(ResetPassword.this, "Connect atleast 4 dots", Toast.LENGTH_SHORT).show();
                ResetPassword.this.mPatternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                // The clear is posted 1000 ms later on the current thread's looper, so the WRONG
                // color shows for a second before the grid resets.
                new Handler().postDelayed(new Runnable() {

                    public void run() {
                        ResetPassword.this.mPatternLockView.clearPattern();
                    }
                }, 1000);
            } else if (ResetPassword.this.stage == 0) {
                // The drawn pattern string is compared with pswd, the same key a PIN is saved
                // under, so this matches only when the last saved secret was a pattern with these
                // dots.
                if (ResetPassword.this.getpreferences("pswd", "1234").equalsIgnoreCase(drawnPattern)) {
                    ResetPassword.this.mPatternLockView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
                    ResetPassword.this.stage = 1;
                    new Handler().postDelayed(new Runnable() {

                        public void run() {
                            ResetPassword.this.mPatternLockView.clearPattern();
                        }
                    }, 1000);
                    ((TextView) ResetPassword.this.findViewById(R.id.forgot_sixDigit)).setVisibility(View.GONE);
                    if (ResetPassword.this.type == 4) {
                        ((TextView) ResetPassword.this.findViewById(R.id.profile_name)).setText("Enter New 4 Digit PIN");
                        ((RelativeLayout) ResetPassword.this.findViewById(R.id.lyout_pin)).setVisibility(View.VISIBLE);
                        ((RelativeLayout) ResetPassword.this.findViewById(R.id.lyout_pattern)).setVisibility(View.GONE);
                        ResetPassword.this.setupPinLock(4);
                    } else if (ResetPassword.this.type == 6) {
                        ((TextView) ResetPassword.this.findViewById(R.id.profile_name)).setText("Enter New 6 Digit PIN");
                        ((RelativeLayout) ResetPassword.this.findViewById(R.id.lyout_pin)).setVisibility(View.VISIBLE);
                        ((RelativeLayout) ResetPassword.this.findViewById(R.id.lyout_pattern)).setVisibility(View.GONE);
                        ResetPassword.this.setupPinLock(6);
                    } else {
                        ((TextView) ResetPassword.this.findViewById(R.id.profile_name)).setText("Draw New Pattern");
                    }
                } else {
                    // A wrong pattern keeps stage at 0 and stays colored WRONG until the delayed
                    // clear.
                    ResetPassword.this.mPatternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                    Toast.makeText(ResetPassword.this, "Pattern Not Match", Toast.LENGTH_SHORT).show();
                    ((TextView) ResetPassword.this.findViewById(R.id.profile_name)).setText("Draw Old Pattern");
                    new Handler().postDelayed(new Runnable() {

                        public void run() {
                            ResetPassword.this.mPatternLockView.clearPattern();
                        }
                    }, 1000);
                }
            } else if (ResetPassword.this.stage == 1) {
                ((TextView) ResetPassword.this.findViewById(R.id.profile_name)).setText("Confirm Pattern");
                // Stage 1 takes the drawn pattern as the candidate and waits for a second drawing
                // to confirm it.
                ResetPassword.this.stage = 2;
                ResetPassword.this.cnfrmpass = drawnPattern;
                new Handler().postDelayed(new Runnable() {

                    public void run() {
                        ResetPassword.this.mPatternLockView.clearPattern();
                    }
                }, 1000);
            } else if (ResetPassword.this.cnfrmpass.equalsIgnoreCase(drawnPattern)) {
                // A matching confirmation saves the same way as the PIN path; for a pattern type
                // pattern_confirm becomes "1", so the next visit opens the pattern view.
                ResetPassword.this.mPatternLockView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
                ResetPassword.this.SavePreferences("pswd", drawnPattern);
                Toast.makeText(ResetPassword.this, "Pattern Changed", Toast.LENGTH_SHORT).show();
                if (ResetPassword.this.type == 4) {
                    ResetPassword.this.SavePreferences("pattern_confirm", "0");
                    ResetPassword.this.SavePreferences("main_lock", "0");
                } else if (ResetPassword.this.type == 6) {
                    ResetPassword.this.SavePreferences("pattern_confirm", "2");
                    ResetPassword.this.SavePreferences("main_lock", "2");
                } else {
                    ResetPassword.this.SavePreferences("pattern_confirm", "1");
                    ResetPassword.this.SavePreferences("main_lock", "1");
                }
                ResetPassword.this.finish();
            } else {
                // A mismatch resets to stage 1 with the candidate cleared; when the requested type
                // is a PIN the layout switches to the PIN view for the retry.
                Toast.makeText(ResetPassword.this, "Pattern Not Match", Toast.LENGTH_SHORT).show();
                ResetPassword.this.mPatternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                ResetPassword.this.cnfrmpass = "0";
                ResetPassword.this.stage = 1;
                new Handler().postDelayed(new Runnable() {

                    public void run() {
                        ResetPassword.this.mPatternLockView.clearPattern();
                    }
                }, 1000);
                if (ResetPassword.this.type == 4) {
                    ((TextView) ResetPassword.this.findViewById(R.id.profile_name)).setText("Enter New 4 Digit PIN");
                    ((RelativeLayout) ResetPassword.this.findViewById(R.id.lyout_pin)).setVisibility(View.VISIBLE);
                    ((RelativeLayout) ResetPassword.this.findViewById(R.id.lyout_pattern)).setVisibility(View.GONE);
                    ResetPassword.this.setupPinLock(4);
                } else if (ResetPassword.this.type == 6) {
                    ((TextView) ResetPassword.this.findViewById(R.id.profile_name)).setText("Enter New 6 Digit PIN");
                    ((RelativeLayout) ResetPassword.this.findViewById(R.id.lyout_pin)).setVisibility(View.VISIBLE);
                    ((RelativeLayout) ResetPassword.this.findViewById(R.id.lyout_pattern)).setVisibility(View.GONE);
                    ResetPassword.this.setupPinLock(6);
                } else {
                    ((TextView) ResetPassword.this.findViewById(R.id.profile_name)).setText("Draw New Pattern");
                }
            }
        }

        @Override
        public void onCleared() {
            Log.d(getClass().getName(), "Pattern has been cleared");
        }
    };
    String WrongPass;


    /**
     * Writes one string into the pref file; commit writes synchronously, so each value is stored
     * before the following finish() runs.
     */
    private void SavePreferences(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences("pref", MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }
    /**
     * Configures the 3x3 pattern view and attaches the pattern listener; it runs each time the
     * flow switches to pattern input.
     */
    private void setupPatternLock() {
        this.mPatternLockView = (PatternLockView) findViewById(R.id.patter_lock_view);
        this.mPatternLockView.setDotCount(3);
        this.mPatternLockView.setDotNormalSize((int) ResourceUtils.getDimensionInPx(this, R.dimen.pattern_lock_dot_size));
        this.mPatternLockView.setDotSelectedSize((int) ResourceUtils.getDimensionInPx(this, R.dimen.pattern_lock_dot_selected_size));
        this.mPatternLockView.setPathWidth((int) ResourceUtils.getDimensionInPx(this, R.dimen.pattern_lock_path_width));
        this.mPatternLockView.setAspectRatioEnabled(true);
        this.mPatternLockView.setAspectRatio(PatternLockView.AspectRatio.ASPECT_RATIO_HEIGHT_BIAS);
        this.mPatternLockView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
        this.mPatternLockView.setDotAnimationDuration(150);
        this.mPatternLockView.setPathEndAnimationDuration(100);
        this.mPatternLockView.setInStealthMode(false);
        this.mPatternLockView.setTactileFeedbackEnabled(true);
        this.mPatternLockView.setInputEnabled(true);
        this.mPatternLockView.setNormalStateColor(ResourceUtils.getColor(this, R.color.white));
        this.mPatternLockView.setCorrectStateColor(ResourceUtils.getColor(this, R.color.primary));
        this.mPatternLockView.setWrongStateColor(ResourceUtils.getColor(this, R.color.pomegranate));
        this.mPatternLockView.addPatternLockListener(this.mPatternLockViewListener);
        // The stealth setting made earlier is overridden by the pattern_visible preference: "1"
        // hides the drawn path, and any other value or a missing key shows it.
        if (getpreferences("pattern_visible", "0").equalsIgnoreCase("1")) {
            this.mPatternLockView.setInStealthMode(true);
        } else {
            this.mPatternLockView.setInStealthMode(false);
        }
    }

    /**
     * Reads from the same pref file SavePreferences writes; defaultv is returned only when the key
     * was never saved.
     */
    private String getpreferences(String key, String defaultv) {
        return getSharedPreferences("pref", MODE_PRIVATE).getString(key, defaultv);
    }

    /**
     * Binds the PIN view to its indicator dots and the PIN listener and sets the required length,
     * which decides when onComplete fires.
     */
    private void setupPinLock(int pinlength) {
        this.mPinLockView = (PinLockView) findViewById(R.id.pin_lock_view);
        this.mIndicatorDots = (IndicatorDots) findViewById(R.id.indicator_dots);
        this.mPinLockView.attachIndicatorDots(this.mIndicatorDots);
        this.mPinLockView.setPinLockListener(this.mPinLockListener);
        this.mPinLockView.setPinLength(pinlength);
        this.mPinLockView.setTextColor(ContextCompat.getColor(this, R.color.white));
        // FIXED shows one indicator dot per required digit from the start instead of adding dots
        // as digits are typed.
        this.mIndicatorDots.setIndicatorType(IndicatorDots.IndicatorType.FIXED);
    }

    /**
     * Back sets the Pass11, RePass and ResetClick flags to "0" and closes without calling super,
     * leaving pswd and the lock codes unchanged.
     */
    @Override
    public void onBackPressed() {
        SavePreferences("Pass11", "0");
        SavePreferences("RePass", "0");
        SavePreferences("ResetClick", "0");
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sixdigitlock_screen);
        // type only decides the new lock; the widget shown first follows the stored
        // pattern_confirm code instead.
        this.type = getIntent().getIntExtra("type", 4);
        this.checkPass = getpreferences("pswd", "1234");
        this.Pattern = getpreferences("pattern_confirm", "0");
        Log.i("pattern_confirm", "" + this.Pattern);
        // A missing code defaults to "0", so a never-configured lock asks for the 4-digit PIN; any
        // code other than "0" or "2" opens the pattern view.
        if (this.Pattern.equalsIgnoreCase("0")) {
            ((RelativeLayout) findViewById(R.id.lyout_pin)).setVisibility(View.VISIBLE);
            ((RelativeLayout) findViewById(R.id.lyout_pattern)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.profile_name)).setText("Enter 4 digit PIN");
            setupPinLock(4);
        } else if (this.Pattern.equalsIgnoreCase("2")) {
            ((RelativeLayout) findViewById(R.id.lyout_pin)).setVisibility(View.VISIBLE);
            ((RelativeLayout) findViewById(R.id.lyout_pattern)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.profile_name)).setText("Enter 6 digit PIN");
            setupPinLock(6);
        } else {
            ((RelativeLayout) findViewById(R.id.lyout_pin)).setVisibility(View.GONE);
            ((RelativeLayout) findViewById(R.id.lyout_pattern)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.profile_name)).setText("draw unlock pattern");
            setupPatternLock();
        }
        ((TextView) findViewById(R.id.forgot_sixDigit)).setOnClickListener(new View.OnClickListener() {

            // Sets forgotPattern only when the current lock is a pattern, opens SendEmailActivity
            // in a new task, then broadcasts the close_Lockscreen action after 500 ms.
            @Override
            public void onClick(View view) {
                Log.i("forgotPattern", "forgotPattern");
                if (ResetPassword.this.Pattern.equalsIgnoreCase("1")) {
                    ResetPassword.this.SavePreferences("forgotPattern", "1");
                }
                Intent i = new Intent(ResetPassword.this.getApplicationContext(), SendEmailActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ResetPassword.this.startActivity(i);
                new Handler().postDelayed(new Runnable() {

                    public void run() {
                        ResetPassword.this.sendBroadcast(new Intent("close_Lockscreen"));
                    }
                }, 500);
            }
        });
        ((ImageView) findViewById(R.id.profile_image)).setImageResource(R.mipmap.ic_launcher);
        // The launcher icon is encoded as a JPEG at quality 100, and the resulting bytes are kept
        // in bitmapdata.
        Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.mipmap.ic_launcher)).getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        this.bitmapdata = stream.toByteArray();
    }
}
