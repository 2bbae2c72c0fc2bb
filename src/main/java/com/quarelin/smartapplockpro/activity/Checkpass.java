/*
 * Changes the stored four-digit PIN in three steps controlled by stage: the old PIN is checked
 * against the "pswd" preference, a new PIN is taken, and it must be entered again before it is
 * saved. onCreate shows the PIN area of the shared lock layout with fixed indicator dots and
 * attaches mPinLockListener. Its onComplete runs once four digits are entered, handles each step,
 * and resets the keypad between steps.
 */
package com.quarelin.smartapplockpro.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.quarelin.smartapplockpro.R;

public class Checkpass extends AppCompatActivity{
    /**
     * PIN from stage 1 waiting for confirmation; "0" when none is pending.
     */
    String cnfrmpass = "0";
    /**
     * 0 means check the old PIN, 1 means take the new PIN, 2 means confirm it.
     */
    int stage = 0;
    private PinLockView mPinLockView;
    private IndicatorDots mIndicatorDots;

    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref",
                MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Reads a string from the same private "pref" file that SavePreferences writes.
     */
    private String getpreferences(String key,String defvalue ){
        SharedPreferences sharedPreferences = getSharedPreferences("pref",
                MODE_PRIVATE);
        return sharedPreferences.getString(key, defvalue);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sixdigitlock_screen);
        ((TextView)findViewById(R.id.profile_name)).setText("Enter Your Old PIN");
        ((TextView)findViewById(R.id.forgot_sixDigit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("forgotPattern","forgotPattern");
                Intent intent = new Intent(getApplicationContext(), SendEmailActivity.class);
                // NEW_TASK is required when starting an activity from the application context;
                // CLEAR_TOP removes activities above an existing SendEmailActivity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        ((RelativeLayout)findViewById(R.id.lyout_pin)).setVisibility(View.VISIBLE);
        ((RelativeLayout)findViewById(R.id.lyout_pattern)).setVisibility(View.GONE);
        mPinLockView = (PinLockView) findViewById(R.id.pin_lock_view);
        mIndicatorDots = (IndicatorDots) findViewById(R.id.indicator_dots);
        mPinLockView.attachIndicatorDots(mIndicatorDots);
        mPinLockView.setPinLockListener(mPinLockListener);
        // onComplete fires after four digits, so each compared value is four characters long.
        mPinLockView.setPinLength(4);
        mPinLockView.setTextColor(ContextCompat.getColor(this, R.color.white));
        mIndicatorDots.setIndicatorType(IndicatorDots.IndicatorType.FIXED);

    }

    private PinLockListener mPinLockListener = new PinLockListener() {

        @Override
        public void onComplete(String pin) {
            Log.d("PIN", "Pin complete");
            // Read again on every completion; "1234" is used when no "pswd" has been saved. The
            // key is shared with the pattern screen, so a saved pattern string is what the old PIN
            // is compared against.
            String storedPin = getpreferences("pswd", "1234");
            if (stage == 0)
            {
                // A correct old PIN moves to stage 1 and hides the forgot link; a wrong one stays
                // at stage 0 with unlimited retries.
                if (storedPin.equalsIgnoreCase(pin)) {
                    ((TextView)findViewById(R.id.profile_name)).setText("Enter New 4 Digit PIN");
                    stage = 1;
                    // Clears the entered digits so the next four start the new step.
                    mPinLockView.resetPinLockView();
                    ((TextView)findViewById(R.id.forgot_sixDigit)).setVisibility(View.GONE);
                } else {

                    Toast toast = Toast.makeText(Checkpass.this, "PIN Not Match", Toast.LENGTH_SHORT);
                    toast.show();
                    ((TextView)findViewById(R.id.profile_name)).setText("Enter Your Old PIN");
                    mPinLockView.resetPinLockView();
                }
            } else if (stage == 1) {

                ((TextView)findViewById(R.id.profile_name)).setText("Confirm 4 Digit PIN");
                stage = 2;
                // Any four digits are taken as the new PIN, with no comparison against the old
                // one.
                cnfrmpass = pin;
                mPinLockView.resetPinLockView();
            } else {
                // A match overwrites "pswd" and finishes. A mismatch returns to stage 1, where the
                // new PIN must be entered twice again without rechecking the old one.
                if (cnfrmpass.equalsIgnoreCase(pin)) {

                    SavePreferences("pswd", pin);

                    Toast toast = Toast.makeText(Checkpass.this, "PIN Changed", Toast.LENGTH_SHORT);
                    toast.show();
                    finish();
                } else {

                    Toast toast = Toast.makeText(Checkpass.this, "PIN Not Match", Toast.LENGTH_SHORT);
                    toast.show();
                    ((TextView)findViewById(R.id.profile_name)).setText("Enter New 4 Digit PIN");
                    cnfrmpass = "0";
                    stage = 1;
                    mPinLockView.resetPinLockView();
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



}
