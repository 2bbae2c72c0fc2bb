/*
 * Changes the stored unlock pattern in three steps controlled by stage. Stage 0 checks the drawn
 * pattern against the "pswd" preference, stage 1 takes a new pattern into cnfrmpass, and stage 2
 * requires it drawn again before saving it under "pswd". onCreate reuses the six-digit lock
 * layout, hides the PIN area, sets up a 3x3 pattern view, and attaches mPatternLockViewListener,
 * whose onComplete holds all the logic. Most attempts clear the view after one second, so the
 * correct or wrong colour stays visible briefly. The forgot link opens SendEmailActivity.
 */
package com.quarelin.smartapplockpro.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.andrognito.patternlockview.utils.ResourceUtils;
import com.quarelin.smartapplockpro.R;

import java.util.List;

public class Check_Pattern extends AppCompatActivity {
    /**
     * New pattern taken in stage 1; "0" when none is pending, and reset to "0" after a failed
     * confirmation.
     */
    String cnfrmpass="0";
    private PatternLockView mPatternLockView;
    /**
     * 0 means check the old pattern, 1 means take the new pattern, 2 means confirm it; only
     * onComplete changes it.
     */
    int stage=0;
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
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.sixdigitlock_screen);
        ((TextView)findViewById(R.id.profile_name)).setText("Draw Old Pattern");
        ((TextView)findViewById(R.id.forgot_sixDigit)).setText("Forgot Pattern?");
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
        ((RelativeLayout)findViewById(R.id.lyout_pin)).setVisibility(View.GONE);
        ((RelativeLayout)findViewById(R.id.lyout_pattern)).setVisibility(View.VISIBLE);
        mPatternLockView = (PatternLockView) findViewById(R.id.patter_lock_view);
        // 3x3 grid. patternToString gives each dot the index row*3+column, one digit per dot, so
        // the string length equals the number of dots joined.
        mPatternLockView.setDotCount(3);
        mPatternLockView.setDotNormalSize((int) ResourceUtils.getDimensionInPx(this, R.dimen.pattern_lock_dot_size));
        mPatternLockView.setDotSelectedSize((int) ResourceUtils.getDimensionInPx(this, R.dimen.pattern_lock_dot_selected_size));
        mPatternLockView.setPathWidth((int) ResourceUtils.getDimensionInPx(this, R.dimen.pattern_lock_path_width));
        mPatternLockView.setAspectRatioEnabled(true);
        mPatternLockView.setAspectRatio(PatternLockView.AspectRatio.ASPECT_RATIO_HEIGHT_BIAS);
        mPatternLockView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
        mPatternLockView.setDotAnimationDuration(150);
        mPatternLockView.setPathEndAnimationDuration(100);
        mPatternLockView.setNormalStateColor(ResourceUtils.getColor(this, R.color.white));
        mPatternLockView.setCorrectStateColor(ResourceUtils.getColor(this, R.color.primary));
        mPatternLockView.setWrongStateColor(ResourceUtils.getColor(this, R.color.pomegranate));
        mPatternLockView.setInStealthMode(false);
        mPatternLockView.setTactileFeedbackEnabled(true);
        mPatternLockView.setInputEnabled(true);
        // This listener is the only code that reacts to a drawn pattern.
        mPatternLockView.addPatternLockListener(mPatternLockViewListener);


    }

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
            // For example, the top row left to right and then the centre gives "0124".
            String drawn = PatternLockUtils.patternToString(mPatternLockView, pattern);

            // Fewer than four dots is shown as wrong and cleared after one second, and stage does
            // not change.
            if (drawn.length() <= 3) {
                Toast.makeText(Check_Pattern.this, "Connect atleast 4 dots", Toast.LENGTH_SHORT).show();
                mPatternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mPatternLockView.clearPattern();
                    }
                }, 1000);
            } else {
                if (stage == 0) {
                    // With no saved "pswd" the default "1234" is compared, which is dots 1, 2, 3
                    // and 4 in row*3+column order. The key also holds the PIN saved by Checkpass.
                    if (getpreferences("pswd", "1234").equalsIgnoreCase(drawn)) {
                        mPatternLockView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
                        ((TextView)findViewById(R.id.profile_name)).setText("Draw New Pattern");
                        // A correct old pattern moves to stage 1, and the forgot link is hidden
                        // for the remaining steps.
                        stage = 1;
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                mPatternLockView.clearPattern();
                            }
                        }, 1000);
                        ((TextView)findViewById(R.id.forgot_sixDigit)).setVisibility(View.GONE);
                    } else {

                        // A wrong old pattern keeps stage 0; there is no attempt counter, so
                        // retries are unlimited.
                        mPatternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                        Toast.makeText(Check_Pattern.this,"Pattern Not Match",Toast.LENGTH_SHORT).show();
                        ((TextView)findViewById(R.id.profile_name)).setText("Draw Old Pattern");
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                mPatternLockView.clearPattern();
                            }
                        }, 1000);

                    }
                } else if (stage == 1) {
                    ((TextView)findViewById(R.id.profile_name)).setText("Confirm Pattern");
                    // Any pattern of four or more dots is taken as the new one, with no comparison
                    // against the old one.
                    stage = 2;
                    cnfrmpass = drawn;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            mPatternLockView.clearPattern();
                        }
                    }, 1000);
                } else {
                    // A match saves the new pattern over "pswd" and closes at once, without
                    // clearing the view first.
                    if (cnfrmpass.equalsIgnoreCase(drawn)) {
                        mPatternLockView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
                        SavePreferences("pswd", drawn);
                        Toast toast = Toast.makeText(Check_Pattern.this, "Pattern Changed", Toast.LENGTH_SHORT);
                        toast.show();

                        finish();
                    } else {

                        Toast toast = Toast.makeText(Check_Pattern.this, "Pattern Not Match", Toast.LENGTH_SHORT);
                        toast.show();
                        mPatternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                        ((TextView)findViewById(R.id.profile_name)).setText("Draw New Pattern");
                        // A mismatch drops the pending pattern and returns to stage 1, so the new
                        // pattern and its confirmation must both be drawn again; the old pattern
                        // is not asked for again.
                        cnfrmpass = "0";
                        stage = 1;
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                mPatternLockView.clearPattern();
                            }
                        }, 1000);
                    }
                }

            }

        }

        @Override
        public void onCleared() {
            Log.d(getClass().getName(), "Pattern has been cleared");
        }
    };
    public void showToast(final String msg){
        Toast toast = Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT);
        toast.show();
    }

}
