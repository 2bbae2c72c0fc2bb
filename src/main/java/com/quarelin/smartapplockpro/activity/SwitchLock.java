/*
 * Lets the user pick which lock is active (four-digit PIN, six-digit PIN or pattern) and shows
 * banner and interstitial ads on that screen. onCreate colors the status bar, sets up the toolbar
 * and places MyPreference into switch_content_frame. It then initializes the ads SDK and loads
 * both ads through LoadAdd. The fragment reads main_lock and pattern_confirm from the private
 * "pref" file to decide which of its three checkboxes is ticked and disabled. A click on any box
 * opens ResetPassword, and when that screen returns the fragment rereads the same keys and redraws
 * the boxes.
 */
package com.quarelin.smartapplockpro.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.MobileAds;
import com.quarelin.smartapplockpro.R;

public class SwitchLock extends AppCompatActivity {

    /**
     * Created in LoadAdd during onCreate and released in onDestroy; onBackPressed and onDestroy
     * both assume onCreate has already assigned it.
     */
    private InterstitialAd interstitialAd1;
    private AdView adView;
    /**
     * Must run after setContentView, because it looks up the adView container in the inflated
     * layout. The banner is added to that container before loadAd. The interstitial is only
     * requested here; it is shown later from onBackPressed.
     */
    private void LoadAdd() {

        adView = new AdView(
                this,
                getString(R.string.fb_banner_id),
                AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.adView);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();

        interstitialAd1 = new InterstitialAd(this, getString(R.string.fb_int_id));

        // Every callback only logs, so nothing here shows or reloads the ad and each interstitial
        // instance is requested once per activity.
        interstitialAd1.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e("", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("", "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d("", "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("", "Interstitial ad impression logged!");
            }
        });

        interstitialAd1.loadAd();
    }

    /**
     * Writes into the same "pref" file the fragment reads; commit blocks until the write is
     * stored, so a read right after sees the new value.
     */
    private void SavePreferences(String key, String value) {
        final SharedPreferences.Editor editor = getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns the stored string for key, or value when the key has never been written.
     */
    private String getpreferences(String key, String value) {
        SharedPreferences prefs = getSharedPreferences("pref", Context.MODE_PRIVATE);
        return prefs.getString(key, value);
    }

    /**
     * The superclass call runs first and starts closing the activity. The interstitial is then
     * shown only when isAdLoaded reports true, so a pending or failed load just closes the screen
     * with no ad.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (interstitialAd1.isAdLoaded()) {
            interstitialAd1.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Both ad objects are released before the superclass teardown runs.
        adView.destroy();
        interstitialAd1.destroy();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_lock);


        // Status bar coloring needs API 21. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and
        // FLAG_TRANSLUCENT_STATUS cleared for setStatusBarColor to take effect.
        int color = getResources().getColor(R.color.colorPrimaryDark);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(color);
            }
        }

        final Toolbar toolbar = (Toolbar) findViewById(R.id.Switchtoolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Switch Lock");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Uses the platform fragment manager because MyPreference extends the framework
        // PreferenceFragment, not an androidx fragment.
        getFragmentManager().beginTransaction().replace(R.id.switch_content_frame, new MyPreference()).commit();


        // The toolbar's up arrow goes through onBackPressed, so it gets the same interstitial
        // handling as the hardware back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });

        // The SDK is initialized before LoadAdd requests any ad.
        MobileAds.initialize(getApplicationContext(), getString(R.string.app_id));
        LoadAdd();
    }

    /**
     * The three checkboxes are this fragment instance's own preferences.
     */
    public static class MyPreference extends PreferenceFragment implements Preference.OnPreferenceClickListener {
        /**
         * Bound by key in onCreate; onActivityResult and onPreferenceClick use them, so they must
         * not be read before onCreate has run.
         */
        public CheckBoxPreference four_Digit_passowrdlock,six_Digit_passowrdlock,patternlock;

        /**
         * Goes through getActivity(), so it works only while the fragment is attached.
         */
        private String getpreferences(String key, String value) {
            SharedPreferences prefs = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
            return prefs.getString(key, value);
        }

        /**
         * Cached copies of main_lock and pattern_confirm. Both default to "0", which selects the
         * four-digit box when nothing is stored yet.
         */
        String mainlock="0";
        String patternConfirm="0";
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            mainlock = getpreferences("main_lock", "0");
            patternConfirm = getpreferences("pattern_confirm", "0");

            if (mainlock.equalsIgnoreCase("0") && patternConfirm.equalsIgnoreCase("0")) {

                four_Digit_passowrdlock.setChecked(true);
                six_Digit_passowrdlock.setChecked(false);
                six_Digit_passowrdlock.setEnabled(true);
                patternlock.setChecked(false);
                patternlock.setEnabled(true);
                // The selected box is disabled so the active mode cannot be picked again.
                if (four_Digit_passowrdlock.isChecked()==true){
                    four_Digit_passowrdlock.setEnabled(false);
                }


            } else if (mainlock.equalsIgnoreCase("2") && patternConfirm.equalsIgnoreCase("2")) {


                six_Digit_passowrdlock.setChecked(true);
                four_Digit_passowrdlock.setChecked(false);
                four_Digit_passowrdlock.setEnabled(true);
                patternlock.setChecked(false);
                patternlock.setEnabled(true);
                if(six_Digit_passowrdlock.isChecked()==true){
                    six_Digit_passowrdlock.setEnabled(false);
                }



            } else if (mainlock.equalsIgnoreCase("1") && patternConfirm.equalsIgnoreCase("1")) {


                patternlock.setChecked(true);
                if(patternlock.isChecked()==true){
                    patternlock.setEnabled(false);
                }

                six_Digit_passowrdlock.setChecked(false);
                six_Digit_passowrdlock.setEnabled(true);
                four_Digit_passowrdlock.setChecked(false);
                four_Digit_passowrdlock.setEnabled(true);

            }
            super.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The three keys looked up below must exist in the switchlock XML. Otherwise
            // findPreference returns null and the calls that follow throw.
            addPreferencesFromResource(R.xml.switchlock);


            four_Digit_passowrdlock = (CheckBoxPreference) findPreference("4-DigitPassword");
            six_Digit_passowrdlock = (CheckBoxPreference) findPreference("6-DigitPassword");
            patternlock = (CheckBoxPreference) findPreference("Pattern");
            mainlock = getpreferences("main_lock","0");
            patternConfirm = getpreferences("pattern_confirm","0");

            // Same mapping as onActivityResult: "0"/"0" is four-digit, "2"/"2" six-digit and
            // "1"/"1" pattern. Only the selected box is disabled here; the others keep the enabled
            // state from the XML.
            if(mainlock.equalsIgnoreCase("0") && patternConfirm.equalsIgnoreCase("0")) {
                four_Digit_passowrdlock.setChecked(true);
                six_Digit_passowrdlock.setChecked(false);
                patternlock.setChecked(false);
                if(four_Digit_passowrdlock.isChecked()==true){
                    four_Digit_passowrdlock.setEnabled(false);
                }
            } else if(mainlock.equalsIgnoreCase("2") && patternConfirm.equalsIgnoreCase("2")) {
                six_Digit_passowrdlock.setChecked(true);
                four_Digit_passowrdlock.setChecked(false);
                patternlock.setChecked(false);
                if(six_Digit_passowrdlock.isChecked()==true){
                    six_Digit_passowrdlock.setEnabled(false);
                }
            } else if(mainlock.equalsIgnoreCase("1") && patternConfirm.equalsIgnoreCase("1")) {
                patternlock.setChecked(true);
                if(patternlock.isChecked()==true){
                    patternlock.setEnabled(false);
                }
                six_Digit_passowrdlock.setChecked(false);
                four_Digit_passowrdlock.setChecked(false);
            }
            // The fragment itself handles clicks for all three boxes; see onPreferenceClick.
            four_Digit_passowrdlock.setOnPreferenceClickListener(this);
            six_Digit_passowrdlock.setOnPreferenceClickListener(this);
            patternlock.setOnPreferenceClickListener(this);

        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            switch (preference.getKey()) {
                case "4-DigitPassword":
                    startActivityForResult(new Intent(getActivity(), ResetPassword.class).putExtra("type", 4), 1021);
                    break;
                case "6-DigitPassword":
                    startActivityForResult(new Intent(getActivity(), ResetPassword.class).putExtra("type", 6), 1021);
                    break;
                case "Pattern":
                    startActivityForResult(new Intent(getActivity(), ResetPassword.class).putExtra("type", 8), 1021);
                    break;
            }
            return true;
        }
    }

}
