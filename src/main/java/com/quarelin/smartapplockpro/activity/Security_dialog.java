/*
 * Lets the user choose one of three fixed security questions and type an answer, saving them under
 * SpinnerValue and EdittextValue in the pref preferences. onCreate preloads any saved pair,
 * treating the stored value "0" as unset. Both the question label and the update button route
 * their clicks to onClick. The screen also loads a banner ad and an interstitial ad, and shows the
 * interstitial on back if it has loaded. A HomeWatcher started in onCreate and stopped in
 * onDestroy records a home press and sends the user to the launcher.
 */
package com.quarelin.smartapplockpro.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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
import com.quarelin.smartapplockpro.helper.HomeWatcher;

import java.util.ArrayList;
import java.util.List;

public class Security_dialog extends AppCompatActivity implements View.OnClickListener {
    HomeWatcher homeWatcher;
    private InterstitialAd interstitialAd1;
    private EditText materialEditText;
    private TextView txtlabel;

    /**
     * Adds a banner to the adView container and starts loading an interstitial; the listener only
     * logs events, so showing the interstitial is left to onBackPressed.
     */
    private void LoadAdd() {
        AdView adView = new AdView(this, getString(R.string.fb_banner_id), AdSize.BANNER_HEIGHT_50);
        ((LinearLayout) findViewById(R.id.adView)).addView(adView);
        adView.loadAd();
        interstitialAd1 = new InterstitialAd(this, getString(R.string.fb_int_id));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("", "Interstitial ad displayed.");

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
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
        };
        interstitialAd1.setAdListener(interstitialAdListener);
        interstitialAd1.loadAd();
    }

    /**
     * Uses the same pref file as the lock screens; commit writes synchronously, so the saved pair
     * is stored before onClick calls finish().
     */
    private void SavePreferences(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences("pref", MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    private String getpreferences(String key, String defaultv) {
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        return pref.getString(key, defaultv);
    }

    /**
     * The chosen question text becomes the label text, which onClick later saves; clearing the
     * label error removes the mark left by a failed update.
     */
    public void ShowAlertDialogWithListview() {
        List<String> questions = new ArrayList<>();
        questions.add("What is your lucky number?");
        questions.add("Name of your first teacher?");
        questions.add("What is your childhood name?");
        final CharSequence[] cs = questions.toArray(new String[questions.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(Security_dialog.this);
        builder.setTitle("Choose security question");

        builder.setItems(cs, (dialog, item) -> {

            String selectedText = cs[item].toString();  //Selected item in listview
            txtlabel.setError(null);
            txtlabel.setText(selectedText);

        });
        //create alert dialog
        AlertDialog alertDialog = builder.create();
        //show alert dialog
        alertDialog.show();

    }

    /**
     * super finishes the activity first; the interstitial is shown only if it has finished
     * loading, and interstitialAd1 is already set because LoadAdd runs in onCreate.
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
        super.onDestroy();
        // Stops the watcher started in onCreate, so its home-press listener no longer fires after
        // this screen is destroyed.
        homeWatcher.stopWatch();
    }

    @Override
    public void onClick(View v) {
        // Checks run in order: an empty answer is flagged first, then a label still showing the
        // placeholder "Select Question"; only when both pass are the question and answer saved and
        // the screen closed.
        switch (v.getId()) {
            case R.id.updatebtn:
                if (materialEditText.getText().toString().length() == 0)
                    materialEditText.setError("Answer is required!");
                else if (txtlabel.getText().toString().equalsIgnoreCase("Select Question"))
                    txtlabel.setError("question is required!");
                else {

                    String spinnertxt = txtlabel.getText().toString();
                    String editbox = materialEditText.getText().toString();

                    // An answer saved as exactly "0" reads back as unset on the next visit,
                    // because onCreate treats "0" as the missing-value default.
                    SavePreferences("SpinnerValue", spinnertxt + "");
                    SavePreferences("EdittextValue", editbox + "");
                    finish();

                }

                break;
            case R.id.updatelabel:

                ShowAlertDialogWithListview();

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_dialog);
        int statusBarColor;
        statusBarColor = getResources().getColor(R.color.colorPrimaryDark);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(statusBarColor);
            }
        }
        MobileAds.initialize(getApplicationContext(), getString(R.string.app_id));
        LoadAdd();

        // On a home press the listener sets homePress to "1", starts the launcher as a fresh task
        // and finishes this screen; recent-apps presses do nothing.
        homeWatcher = new HomeWatcher(this);
        homeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                SavePreferences("homePress", "1");
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addCategory(Intent.CATEGORY_HOME);
                startActivity(i);
                finish();

            }

            @Override
            public void onRecentPressed() {

            }
        });
        homeWatcher.startWatch();

        Toolbar toolbar = (Toolbar) findViewById(R.id.UpdateForgottoolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Update security question");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow goes through onBackPressed, so it can also show the interstitial.
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        txtlabel = (TextView) findViewById(R.id.updatelabel);
        materialEditText = (EditText) findViewById(R.id.updateedittext);
        Button button = (Button) findViewById(R.id.updatebtn);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // "0" is the default for a missing key, so a first visit shows the placeholder question
        // and the answer hint.
        String savedQuestion = getpreferences("SpinnerValue", "0");
        String savedAnswer = getpreferences("EdittextValue", "0");
        if (savedQuestion.equalsIgnoreCase("0")) {
            txtlabel.setText("Select Question");

        } else {
            txtlabel.setText(savedQuestion);
        }

        if (savedAnswer.equalsIgnoreCase("0")) {
            materialEditText.setHint("Your Answer");
        } else {
            materialEditText.setText(savedAnswer);
        }

        txtlabel.setOnClickListener(this);
        button.setOnClickListener(this);
    }
}
