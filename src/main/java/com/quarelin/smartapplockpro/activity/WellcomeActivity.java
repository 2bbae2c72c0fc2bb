/*
 * Builds the intro slides for first launch and adds only those whose setup step is still pending.
 * A permission slide appears if any of six runtime permissions is missing. Overlay and
 * usage-access slides appear on the API levels that need them when access is not yet granted. Two
 * more slides depend on the password, email and spinner values stored in the private "pref" file.
 * Finishing the intro sets firsttime to false in that same file and opens MainActivity.
 */
package com.quarelin.smartapplockpro.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.quarelin.smartapplockpro.fragment.Wellcome_slide1;
import com.quarelin.smartapplockpro.fragment.Wellcome_slide2;
import com.quarelin.smartapplockpro.fragment.Wellcome_slide3;
import com.quarelin.smartapplockpro.fragment.Wellcome_slide4;
import com.quarelin.smartapplockpro.fragment.Wellcome_slide5;
import com.quarelin.smartapplockpro.helper.LockHelper;

public class WellcomeActivity extends io.github.dreierf.materialintroscreen.MaterialIntroActivity {

    public static final String EXTRA_SCROLLABLE = "com.heinrichreimersoftware.materialintro.demo.EXTRA_SCROLLABLE";

    /**
     * Stores a boolean; commit writes synchronously, so the flag is stored before MainActivity
     * starts.
     */
    private void SavePreferences(String key, Boolean value) {
        SharedPreferences.Editor editor = this.getSharedPreferences("pref", MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Returns the stored string, or value if the key is absent.
     */
    private String getpreferences(String key, String value) {
        SharedPreferences prefs = this.getSharedPreferences("pref", MODE_PRIVATE);
        return prefs.getString(key, value);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent().getBooleanExtra(EXTRA_SCROLLABLE, false);

        // One slide covers all six permissions: it is added if any single one is not granted.
        if ((androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS)
                != PackageManager.PERMISSION_GRANTED) ||
                (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) ||
                (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) ||
                (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) ||
                (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE)
                        != PackageManager.PERMISSION_GRANTED)||
                (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE)
                        != PackageManager.PERMISSION_GRANTED)) {

            addSlide(new Wellcome_slide1());
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getApplicationContext())) {
                addSlide(new Wellcome_slide2());
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!LockHelper.isStatAccessPermissionSet(WellcomeActivity.this)) {
                addSlide(new Wellcome_slide3());
            }
        }

        // Slide 4 is added when pswd is stored as "0", or when EmailAddress is missing or "0". A
        // missing pswd defaults to "1234", so a missing password alone does not add it.
        if (getpreferences("pswd", "1234").equalsIgnoreCase("0")) {
            addSlide(new Wellcome_slide4());
        } else if (getpreferences("EmailAddress", "0").equalsIgnoreCase("0")) {
            addSlide(new Wellcome_slide4());
        }
        // A missing SpinnerValue counts as "0" and adds slide 5.
        if (getpreferences("SpinnerValue", "0").equalsIgnoreCase("0")) {
            addSlide(new Wellcome_slide5());
        }

    }

    @Override
    public void onFinish() {
        // The flag is cleared before leaving, and finish removes the intro from the back stack.
        SavePreferences("firsttime", false);
        startActivity(new Intent(WellcomeActivity.this, MainActivity.class));
        finish();
    }
}
