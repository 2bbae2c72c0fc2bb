/*
 * Runs a three-step PIN change on a six-digit keypad. The user first enters the current PIN, which
 * is checked against the "pswd" string in the "pref" shared preferences, then types a new PIN,
 * then types it once more. The stage field picks which step a finished entry belongs to, and
 * cnfrmpass carries the first new entry into the confirmation step. Only a matching confirmation
 * writes the new PIN and closes the screen.
 */
package com.quarelin.smartapplockpro.activity;

import android.app.Activity;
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

public class Checkpass_SixDigitLock extends AppCompatActivity {
    private IndicatorDots mIndicatorDots;
    private PinLockView mPinLockView;
    /**
     * First new PIN, held between stage 1 and stage 2; set back to "0" when the confirmation does
     * not match.
     */
    String cnfrmpass = "0";
    /**
     * 0 while checking the old PIN, 1 while taking the new PIN, 2 while confirming it; changed
     * only in onComplete.
     */
    int stage= 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sixdigitlock_screen);
        ((TextView)findViewById(R.id.profile_name)).setText("Enter Your Old PIN");
        ((TextView)findViewById(R.id.forgot_sixDigit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i("forgotPattern","forgotPattern");
                Intent intent=new Intent(getApplicationContext(),SendEmailActivity.class);
                // NEW_TASK is set because the intent is built from the application context rather
                // than this activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });

        ((RelativeLayout)findViewById(R.id.lyout_pin)).setVisibility(View.VISIBLE);
        ((RelativeLayout)findViewById(R.id.lyout_pattern)).setVisibility(View.GONE);
        mPinLockView         = (PinLockView) findViewById(R.id.pin_lock_view);
        mIndicatorDots       = (IndicatorDots) findViewById(R.id.indicator_dots);
        mPinLockView.attachIndicatorDots(mIndicatorDots);
        mPinLockView.setPinLockListener(mPinLockListener);
        // With a length of 6, the listener's onComplete fires as soon as the sixth digit is typed.
        mPinLockView.setPinLength(6);
        mPinLockView.setTextColor(ContextCompat.getColor(this, R.color.white));
        mIndicatorDots.setIndicatorType(IndicatorDots.IndicatorType.FIXED);
    }

    private PinLockListener mPinLockListener = new PinLockListener() {
        @Override
        public void onComplete(String pin) {
            Log.d("", "Pin complete");
            if (stage == 0)
            {
                // If no PIN was ever saved, the default "1234" is compared; equalsIgnoreCase on
                // digits behaves like equals.
                if (getpreferences("pswd","1234").equalsIgnoreCase(pin))
                {
                    ((TextView)findViewById(R.id.profile_name)).setText("Enter New 6 Digit PIN");
                    stage = 1;
                    // Clears the typed digits and dots so the next step starts from an empty
                    // entry.
                    mPinLockView.resetPinLockView();
                    ((TextView)findViewById(R.id.forgot_sixDigit)).setVisibility(View.GONE);
                }
                else
                {
                    Toast.makeText(Checkpass_SixDigitLock.this,"PIN Not Match",Toast.LENGTH_SHORT).show();
                    ((TextView)findViewById(R.id.profile_name)).setText("Enter Your Old PIN");
                    mPinLockView.resetPinLockView();
                }
            }
            else if (stage == 1)
            {
                ((TextView)findViewById(R.id.profile_name)).setText("Confirm 6 Digit PIN");
                stage = 2;
                cnfrmpass = pin;
                mPinLockView.resetPinLockView();
            }
            else
            {
                if (cnfrmpass.equalsIgnoreCase(pin))
                {
                    // Saved before finish, so the new PIN is in the preference file when the
                    // screen closes.
                    SavePreferences("pswd", pin);
                    Toast.makeText(Checkpass_SixDigitLock.this,"PIN Changed",Toast.LENGTH_SHORT).show();
                    finish();
                }
                else
                {
                    Toast.makeText(Checkpass_SixDigitLock.this,"PIN Not Match",Toast.LENGTH_SHORT).show();
                    ((TextView)findViewById(R.id.profile_name)).setText("Enter New 6 Digit PIN");
                    // A failed confirmation returns to stage 1, so both new entries are typed
                    // again, but the old PIN is not asked for again.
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

    /**
     * commit writes synchronously; the app-picker screen uses the same "pref" file.
     */
    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    private String getpreferences(String key, String def_value){
        SharedPreferences sharedPreferences = getSharedPreferences("pref", Activity.MODE_PRIVATE);
        return sharedPreferences.getString(key, def_value);
    }
}
