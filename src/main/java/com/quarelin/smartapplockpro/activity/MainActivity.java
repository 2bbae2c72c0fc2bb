package com.quarelin.smartapplockpro.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quarelin.smartapplockpro.R;
import com.quarelin.smartapplockpro.fragment.HomeFragment;
import com.quarelin.smartapplockpro.service.LockScreen;

/**
 * Launcher screen. The first start opens the intro; later starts show the app-lock list and start
 * the lock service. The options menu reaches the vault, boost, settings and fingerprint screens.
 */
public class MainActivity extends AppCompatActivity {

    private Boolean getpreferences(String key, Boolean value) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, value);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // "firsttime" is written false by WellcomeActivity.onFinish, which then starts this
        // screen again.
        if (getpreferences("firsttime", true)) {
            startActivity(new Intent(MainActivity.this, WellcomeActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        startService(new Intent(this, LockScreen.class));

        // After a re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_container, new HomeFragment())
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // HomeFragment adds its search and lock-all items after these.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_vault:
                startActivity(new Intent(MainActivity.this, VaultActivity.class));
                return true;
            case R.id.action_boost:
                startActivity(new Intent(MainActivity.this, Boost.class));
                return true;
            case R.id.action_settings:
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                return true;
            case R.id.action_fingerprint_shortcut:
                startActivity(new Intent(MainActivity.this, Fingerprint_shortcut.class));
                return true;
            // Anything else, such as the fragment's items, goes on to the fragment.
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
