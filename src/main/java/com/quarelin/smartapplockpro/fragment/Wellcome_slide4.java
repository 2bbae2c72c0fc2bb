package com.quarelin.smartapplockpro.fragment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.ResourceUtils;
import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockView;
import com.andrognito.pinlockview.PinLockListener;
import com.quarelin.smartapplockpro.R;

import io.github.dreierf.materialintroscreen.SlideFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class Wellcome_slide4 extends SlideFragment {

    EditText edit_email;
    View rootView;
    private IndicatorDots mIndicatorDots;
    private PinLockView mPinLockView;
    private PatternLockView mPatternLockView;
    RelativeLayout lyout_email, lyout_pin, lyout_pattern;
    Button btn_select;
    /**
     * Static, so the last account name matched by getEmail is shared by all instances of this
     * slide.
     */
    static String Email;
    // 0 = first entry of the new lock, 1 = waiting for confirmation
    int stage = 0;
    /**
     * Distinct e-mail-shaped account names collected by getEmail, in account order; also the item
     * source for the chooser dialog.
     */
    ArrayList<String> mail = new ArrayList<>();
    /**
     * First entry of the lock being created, either PIN digits or a pattern string, compared
     * against the second entry in stage 1.
     */
    String cnfrmpass;
    ImageView img_pattern;

    /**
     * Receives PIN input once setPIN registers it. With pin length 4, onComplete fires after four
     * digits are entered.
     */
    private PinLockListener mPinLockListener = new PinLockListener() {

        @Override
        public void onComplete(String pin) {
            Log.i("onComplete", "Pin complete");
            // Example: entering 1234 stores "1234" and moves to stage 1. Entering 1234 again saves
            // it; entering 5678 instead resets to stage 0 and asks for a new PIN.
            if (stage == 0) {
                final TextView textView = (TextView) rootView.findViewById(R.id.profile_name);
                textView.setText("Confirm 4 Digit PIN");
                stage = 1;
                cnfrmpass = pin;
                // Clears the dots so the confirmation starts from empty.
                mPinLockView.resetPinLockView();
            } else if (stage == 1) {
                // Both strings come from the same digit keypad, so equalsIgnoreCase acts like
                // equals here.
                if (cnfrmpass.equalsIgnoreCase(pin)) {
                    SavePreferences("pswd", pin);
                    // pattern_confirm and main_lock are both "0" for a PIN lock and "1" for a
                    // pattern lock, recording which kind pswd holds.
                    SavePreferences("pattern_confirm", "0");
                    SavePreferences("main_lock", "0");
                    lyout_pin.setVisibility(View.GONE);
                    lyout_pattern.setVisibility(View.GONE);
                    img_pattern.setVisibility(View.GONE);
                    ((TextView) rootView.findViewById(R.id.profile_name)).setVisibility(View.GONE);
                    ((ImageView) rootView.findViewById(R.id.profile_image)).setVisibility(View.GONE);
                    // Replaces the lock views with the recovery e-mail layout. From here the
                    // select button writes the typed text under both e-mail keys.
                    lyout_email.setVisibility(View.VISIBLE);
                    btn_select.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SavePreferences("EmailAddress", edit_email.getText().toString());
                            SavePreferences("Email", edit_email.getText().toString());
                        }
                    });

                } else {
                    final TextView textView = (TextView) rootView.findViewById(R.id.profile_name);
                    textView.setText("Enter New 4 Digit PIN");
                    // A mismatch also discards the first entry, so the user starts over rather
                    // than retrying only the confirmation.
                    stage = 0;
                    mPinLockView.resetPinLockView();
                    Toast.makeText(getActivity(), "PIN Not Match", Toast.LENGTH_SHORT).show();
                }

            }
        }

        @Override
        public void onEmpty() {
            Log.i("onEmpty", "Pin empty");
        }

        @Override
        public void onPinChange(int pinLength, String intermediatePin) {
            Log.i("onPinChange", "Pin changed, new length " + pinLength);
        }
    };
    /**
     * Receives pattern input once setPATTERN registers it. Only onComplete acts; the other
     * callbacks just log.
     */
    private PatternLockViewListener mPatternLockViewListener = new PatternLockViewListener() {
        @Override
        public void onStarted() {
            Log.i(getClass().getName(), "Pattern drawing started");
        }

        @Override
        public void onProgress(List<PatternLockView.Dot> progressPattern) {
            Log.i(getClass().getName(), "Pattern progress");
        }

        @Override
        public void onComplete(List<PatternLockView.Dot> pattern) {
            Log.i(getClass().getName(), "Pattern complete");
            // The pattern becomes one character per dot in draw order, so the string length equals
            // the number of dots connected.
            final String drawn = com.andrognito.patternlockview.utils.PatternLockUtils.patternToString(mPatternLockView, pattern);
            // A length above 3 means at least four dots. Shorter patterns are rejected without
            // touching stage.
            if (drawn.length()>3) {
                if (stage == 0) {
                    final TextView textView = (TextView) rootView.findViewById(R.id.profile_name);
                    textView.setText("Confirm Pattern");
                    stage = 1;
                    cnfrmpass = drawn;
                    // The drawn pattern stays visible for one second before clearing, so the user
                    // sees what was accepted.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPatternLockView.clearPattern();
                        }
                    }, 1000);

                } else if (stage == 1) {
                    // As with the PIN, a match saves the lock, but the flags are "1" here to mark
                    // pswd as a pattern string.
                    if (cnfrmpass.equalsIgnoreCase(drawn)) {
                        SavePreferences("pswd", drawn);
                        SavePreferences("pattern_confirm", "1");
                        SavePreferences("main_lock", "1");
                        lyout_pin.setVisibility(View.GONE);
                        lyout_pattern.setVisibility(View.GONE);
                        ((TextView) rootView.findViewById(R.id.profile_name)).setVisibility(View.GONE);
                        ((ImageView) rootView.findViewById(R.id.profile_image)).setVisibility(View.GONE);
                        lyout_email.setVisibility(View.VISIBLE);
                        img_pattern.setVisibility(View.GONE);

                        btn_select.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SavePreferences("EmailAddress", edit_email.getText().toString());
                                SavePreferences("Email", edit_email.getText().toString());
                            }
                        });
                    } else {
                        final TextView textView = (TextView) rootView.findViewById(R.id.profile_name);
                        textView.setText("Draw New Pattern");
                        stage = 0;
                        // WRONG mode shows the failed pattern in the wrong-state colour until the
                        // delayed clear.
                        mPatternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mPatternLockView.clearPattern();
                            }
                        }, 1000);
                        Toast.makeText(getActivity(), "Pattern Not Match", Toast.LENGTH_SHORT).show();
                    }
                }
            }else {
                Toast.makeText(getActivity(), "Connect atleast 4 dots", Toast.LENGTH_SHORT).show();
                mPatternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPatternLockView.clearPattern();
                    }
                }, 1000);
            }
        }

        @Override
        public void onCleared() {
            Log.i(getClass().getName(), "Pattern has been cleared");
        }
    };

    /**
     * Writes one string into the private "pref" file. commit writes synchronously, so a read
     * straight after sees the new value.
     */
    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Collects device account names that look like e-mail addresses into mail, skipping
     * duplicates.
     */
    private void getEmail() {
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(getActivity()).getAccounts();

        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                Email = account.name;
                if (!mail.contains(Email)) {
                    mail.add(Email);
                }
            }
        }

        // With exactly one address, it is filled in and saved at once. With two or more, the
        // select button is enabled and the choice is left to the user. With none, nothing changes.
        if (mail.size() == 1) {
            for (int i = 0; i < mail.size(); i++) {
                edit_email.setText(mail.get(i));
                SavePreferences("EmailAddress", edit_email.getText().toString());
                SavePreferences("Email", edit_email.getText().toString());
            }

        } else if (mail.size() > 0) {
            btn_select.setEnabled(true);
        }
    }

    /**
     * Reads a string from the same "pref" file, returning the given default when the key is
     * absent.
     */
    private String getpreferences(String key, String string) {
        SharedPreferences shared_prefrences = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
        return shared_prefrences.getString(key, string);
    }

    public static Wellcome_slide4 newInstance() {
        return new Wellcome_slide4();
    }

    @Override
    public boolean canMoveFurther() {
        // A missing pswd reads as the default "0", so without a saved lock the slide is blocked;
        // an empty e-mail field blocks it too.
        if (getpreferences("pswd", "0").equalsIgnoreCase("0")) return false;
        if (edit_email.getText().toString().length() == 0) return false;

        // Whatever is typed is saved under both e-mail keys each time the check passes, even if
        // the select button was never pressed.
        SavePreferences("EmailAddress", edit_email.getText().toString());
        SavePreferences("Email", edit_email.getText().toString());
        return true;

    }

    /**
     * Sets up a 3x3 pattern grid with sizes and colours from resources, then attaches the
     * listener. Removing the listener before adding it keeps repeated mode switches from stacking
     * duplicate callbacks.
     */
    private void setPATTERN() {
        final TextView textView = (TextView) rootView.findViewById(R.id.profile_name);
        textView.setText("Draw New Pattern");

        mPatternLockView = (PatternLockView) rootView.findViewById(R.id.patter_lock_view);
        mPatternLockView.setDotCount(3);
        mPatternLockView.setDotNormalSize((int)ResourceUtils.getDimensionInPx(getActivity(), R.dimen.pattern_lock_dot_size));
        mPatternLockView.setDotSelectedSize((int)ResourceUtils.getDimensionInPx(getActivity(), R.dimen.pattern_lock_dot_selected_size));
        mPatternLockView.setPathWidth((int)ResourceUtils.getDimensionInPx(getActivity(), R.dimen.pattern_lock_path_width));
        mPatternLockView.setAspectRatioEnabled(true);
        mPatternLockView.setAspectRatio(PatternLockView.AspectRatio.ASPECT_RATIO_HEIGHT_BIAS);
        // Starts in CORRECT mode so an earlier WRONG display does not carry over.
        mPatternLockView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
        mPatternLockView.setDotAnimationDuration(150);
        mPatternLockView.setPathEndAnimationDuration(100);
        mPatternLockView.setInStealthMode(false);
        mPatternLockView.setTactileFeedbackEnabled(true);
        mPatternLockView.setInputEnabled(true);
        mPatternLockView.setNormalStateColor(ResourceUtils.getColor(getActivity(), R.color.white));
        mPatternLockView.setCorrectStateColor(ResourceUtils.getColor(getActivity(), R.color.primary));
        mPatternLockView.setWrongStateColor(ResourceUtils.getColor(getActivity(), R.color.pomegranate));

        mPatternLockView.removePatternLockListener(mPatternLockViewListener);
        mPatternLockView.addPatternLockListener(mPatternLockViewListener);

    }

    /**
     * Sets the PIN view to four digits with fixed indicator dots. The listener is set rather than
     * added, so repeated calls leave a single listener.
     */
    private void setPIN() {
        final TextView textView = (TextView) rootView.findViewById(R.id.profile_name);
        textView.setText("Enter New 4 Digit PIN");

        mIndicatorDots = (IndicatorDots) rootView.findViewById(R.id.indicator_dots);
        mPinLockView.attachIndicatorDots(mIndicatorDots);
        mPinLockView.setPinLockListener(mPinLockListener);
        mPinLockView.setPinLength(4);
        mPinLockView.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.white));
        mIndicatorDots.setIndicatorType(IndicatorDots.IndicatorType.FIXED);
    }

    /**
     * Shows the collected addresses as a list; picking one fills the e-mail field and saves it
     * under both keys. Item indexes match positions in mail.
     */
    public void ShowAlertDialogWithListview() {

        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        final CharSequence[] Emails = mail.toArray(new String[mail.size()]);

        builder.setTitle("Choose Email");

        builder.setItems(Emails, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                String selectedText = Emails[item].toString();
                edit_email.setText(selectedText);
                SavePreferences("EmailAddress", edit_email.getText().toString());
                SavePreferences("Email", edit_email.getText().toString());


            }
        });

        androidx.appcompat.app.AlertDialog alert = builder.create();

        alert.show();

    }

    @Override
    public String cantMoveFurtherErrorMessage() {
        // The visible layout shows which step is unfinished: PIN creation, pattern creation, or
        // otherwise the e-mail step.
        if (lyout_pin.getVisibility() == View.VISIBLE) {
            return "Create PIN to move further";
        } else if (lyout_pattern.getVisibility() == View.VISIBLE) {
            return "Create Pattern to move further";
        } else {
            return "Enter Recovery EMAIL to move further";
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_wellcome_slide4, container, false);

        lyout_email = (RelativeLayout) rootView.findViewById(R.id.lyout_email);
        lyout_pin = (RelativeLayout) rootView.findViewById(R.id.lyout_pinlock);
        lyout_pattern = (RelativeLayout) rootView.findViewById(R.id.lyout_pattern);
        edit_email = (EditText) rootView.findViewById(R.id.mail);
        btn_select = (Button) rootView.findViewById(R.id.btn_get);
        mPinLockView = (PinLockView) rootView.findViewById(R.id.pin_lock_view);
        img_pattern = (ImageView) rootView.findViewById(R.id.img_pattern);

        // PIN mode is the default; the pattern grid is set up only when the user switches to it.
        lyout_pattern.setVisibility(View.GONE);
        lyout_pin.setVisibility(View.VISIBLE);

        setPIN();

        btn_select.setEnabled(true);
        img_pattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching modes always resets to stage 0, so a half-confirmed PIN is never
                // compared against a pattern, or the reverse.
                stage = 0;
                if (lyout_pattern.getVisibility() == View.VISIBLE) {
                    img_pattern.setImageResource(R.drawable.ic_pattern_switch);
                    lyout_pattern.setVisibility(View.GONE);
                    lyout_pin.setVisibility(View.VISIBLE);
                    setPIN();
                } else {
                    img_pattern.setImageResource(R.drawable.ic_pin_switch);
                    lyout_pattern.setVisibility(View.VISIBLE);
                    lyout_pin.setVisibility(View.GONE);
                    setPATTERN();
                }

            }
        });
        // A lock is already set but no recovery e-mail yet: go straight to the e-mail step
        if (!getpreferences("pswd", "1234").equalsIgnoreCase("1234") && getpreferences("EmailAddress", "0").equalsIgnoreCase("0")) {
            // Same view swap as after a confirmed lock, so the two paths must stay in step.
            lyout_pin.setVisibility(View.GONE);
            lyout_pattern.setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.profile_name)).setVisibility(View.GONE);
            ((ImageView) rootView.findViewById(R.id.profile_image)).setVisibility(View.GONE);
            lyout_email.setVisibility(View.VISIBLE);
            img_pattern.setVisibility(View.GONE);
            btn_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SavePreferences("EmailAddress", edit_email.getText().toString());
                    SavePreferences("Email", edit_email.getText().toString());
                }
            });
        }


        return rootView;
    }

    @Override
    public int backgroundColor() {
        // Reuses the third slide's background colour resource.
        return R.color.bg_screen3;
    }

    @Override
    public int buttonsColor() {
        return R.color.tut_btn;
    }
}
