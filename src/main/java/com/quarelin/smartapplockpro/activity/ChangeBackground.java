/*
 * Lets the user pick the lock-screen background and records the choice in the private "pref"
 * SharedPreferences under LOCKSCREEN_positionid and LOCKSCREEN_FromGallery. The background is
 * either one of eight built-in names or a gallery image that is cropped and saved to external
 * storage. getimageids fills a grid with the built-in names, followed by files already in the
 * dot-prefixed background folder, and tapping a cell stores that entry and closes the screen. The
 * gallery button and menu item check storage permission and then start the Crop picker.
 * onActivityResult sends the pick to beginCrop and the crop result to handleCrop, which decodes
 * the bitmap and hands it to save. save writes the JPEG, stores its path with FromGallery set to
 * True, and finishes.
 */
package com.quarelin.smartapplockpro.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.soundcloud.android.crop.Crop;
import com.quarelin.smartapplockpro.R;
import com.quarelin.smartapplockpro.adapter.ChangeBackAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class ChangeBackground extends AppCompatActivity implements com.avast.android.dialogs.iface.ISimpleDialogListener {
    /**
     * File name that getTempFile uses at the external storage root; save writes the same name, but
     * inside the background folder.
     */
    private static final String TEMP_PHOTO_FILE = "LOCKSCREENBackground.jpg";
    /**
     * Cropped image decoded in handleCrop; save compresses it, so it must be set before save runs.
     */
    Bitmap selectedImageb;
    /**
     * Background folder set by getimageids; save builds its own local File for the same path and
     * does not read this field.
     */
    File file;
    String appname;
    InterstitialAd interstitialAd1;
    ChangeBackAdapter gadap;
    GridView gridv;
    Toolbar toolbar;
    File[] listFile;
    /**
     * Full-size grid entries: positions 0 to 7 hold the built-in names and later positions hold
     * absolute file paths. The value at the tapped position is what gets stored.
     */
    ArrayList<String> arr;
    /**
     * Thumbnail entries kept in the same order as arr; gallery files use the same path in both
     * lists.
     */
    ArrayList<String> arr_thum;
    /**
     * Built-in background names; their order fixes grid positions 0 to 7 and must match
     * icons_thumb entry for entry.
     */
    String[] icons = {"background0", "background1",
            "background2", "background3", "background4", "background5", "background6",
            "background7"};

    String[] icons_thumb = {"background0_thum", "background1_thum", "background2_thum",
            "background3_thum", "background4_thum","background5_thum", "background6_thum",
            "background7_thum"};
    /**
     * Writes one string into the private "pref" file. commit writes synchronously, so the value is
     * stored before the finish() that follows each call.
     */
    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref",
                MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }
    /**
     * Opens the crop screen for the picked image and writes the result to a fixed "cropped" file
     * in the app cache, so each crop replaces the last. withAspect(2, 3) keeps a portrait ratio;
     * for example, a selection 200 pixels wide is 300 tall. The result returns to onActivityResult
     * with Crop.REQUEST_CROP.
     */
    private void beginCrop(Uri source) {
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop builder = Crop.of(source, destination);
        builder.withAspect(2, 3);
        builder.start(this);
    }

    /**
     * Returns the temp file at the external storage root, creating it when needed, or null when
     * storage is not mounted. If creation throws, the same File object is still returned.
     */
    private File getTempFile() {
        if (isSDCARDMounted()) {

            File f = new File(Environment.getExternalStorageDirectory(),
                    TEMP_PHOTO_FILE);
            try {
                f.createNewFile();
            } catch (IOException e) {

            }
            return f;
        } else {
            return null;
        }
    }

    /**
     * Builds the two grid lists and binds the adapter, so gridv must already be found. Without
     * mounted storage it only shows a toast, and the grid holds just the eight built-ins.
     */
    private void getimageids() {
        arr = new ArrayList<String>(Arrays.asList(icons));
        arr_thum = new ArrayList<String>(Arrays.asList(icons_thumb));
        appname = getResources().getString(R.string.app_name);
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Toast toast = Toast
                    .makeText(this, "Error! No SDCARD Found!", Toast.LENGTH_LONG);

            toast.show();
        } else {
            // The folder name is dot-prefixed, following the hidden-file convention; mkdirs does
            // nothing when the folder already exists.
            file = new File(
                    Environment.getExternalStorageDirectory()
                            .getAbsolutePath()
                            + "/." + appname+"_background");
            file.mkdirs();
        }

        // Saved files are appended after the built-ins. For example, with one saved file both
        // lists have 9 entries and position 8 is its path.
        arr = new ArrayList<String>(Arrays.asList(icons));
        arr_thum = new ArrayList<String>(Arrays.asList(icons_thumb));
        // No folder is set when external storage is missing
        if (file != null && file.isDirectory()) {
            try {
                // listFiles returns null when the folder cannot be read. The sort then throws, the
                // catch swallows it, and the grid keeps only the built-ins.
                listFile = file.listFiles();

                // Newest first by last-modified time, so a freshly saved background appears right
                // after the built-ins.
                Arrays.sort(listFile, org.apache.commons.io.comparator.LastModifiedFileComparator.LASTMODIFIED_REVERSE);
                for (int i = 0; i < listFile.length; i++) {
                    arr.add(listFile[i].getAbsolutePath());
                    arr_thum.add(listFile[i].getAbsolutePath());
                }
            } catch (Exception e) {
            }
        }

        // The adapter gets the thumbnail and full lists in the same order, so a position refers to
        // the same entry in both.
        gadap = new ChangeBackAdapter(ChangeBackground.this,arr_thum, arr);
        gridv.setAdapter(gadap);
    }

    /**
     * RESULT_OK decodes the crop output URI and saves it, and any exception on that path shows an
     * error toast. Crop.RESULT_ERROR shows the crop library's message. A cancel does nothing and
     * the screen stays open.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            try {
                selectedImageb = MediaStore.Images.Media
                        .getBitmap(getContentResolver(),
                                Crop.getOutput(result));
                save();

            } catch (Exception e) {
                Toast.makeText(this, "Error! Background not saved", Toast.LENGTH_SHORT).show();
            }


        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result)
                            .getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isSDCARDMounted() {
        String status = Environment.getExternalStorageState();

        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // A cancelled pick is ignored, a successful pick moves on to cropping, and the crop result
        // is handled whatever its code.
        if (requestCode == Crop.REQUEST_PICK
                && resultCode == RESULT_OK) {
            beginCrop(result.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, result);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The interstitial loaded in onCreate is shown only if it reports loaded. The slide
        // animation matches the other exits from this screen.
        if (interstitialAd1.isAdLoaded()) {
            interstitialAd1.show();
        }
        overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_background);
        toolbar = (Toolbar) findViewById(R.id.tool_bar_gallery);
        toolbar.setTitleTextColor(Color.parseColor("#ffffff"));
        toolbar.setTitle("Change Background");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Initialises the ads SDK with the app id string resource.
        MobileAds.initialize(getApplicationContext(), getString(R.string.app_id));

        // The banner is created in code, added to the layout's adView container, and then loaded.
        AdView adView = new AdView(this, getString(R.string.fb_banner_id), AdSize.BANNER_HEIGHT_50);
        // Find the Ad Container
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.adView);
        // Add the ad view to your activity layout
        adContainer.addView(adView);
        // Request an ad
        adView.loadAd();


        // Loaded on open so it can be ready when back is pressed; its listener only logs.
        interstitialAd1 = new InterstitialAd(this, getString(R.string.fb_int_id));
        interstitialAd1.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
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
        FloatingActionButton f_button = (FloatingActionButton) findViewById(R.id.gallery);
        gridv = (GridView) findViewById(R.id.gridv);
        // Must come after gridv is found, because getimageids sets the grid's adapter.
        getimageids();
        gridv.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> arg0, View view,
                                    int arg2, long arg3) {
                // The tapped cell's position indexes arr, so either a built-in name or a file path
                // is stored. Grid picks set FromGallery to False, while save sets True.
                int i = gridv.getPositionForView(view);
                SavePreferences("LOCKSCREEN_positionid",arr.get(i));


                SavePreferences("LOCKSCREEN_FromGallery",
                        "False");
                overridePendingTransition(R.anim.slide_in_left,
                        R.anim.slide_out_right);
                finish();

            }

        });

        f_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Display display = getWindowManager().getDefaultDisplay();
                int deviceWidth = display.getWidth();
                int deviceHeight = display.getHeight();

                // Without write-storage permission, this shows a dialog with request code 1, and
                // its OK button leads to onPositiveButtonClicked. With permission, it opens the
                // Crop picker, whose result arrives in onActivityResult.
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    com.avast.android.dialogs.fragment.SimpleDialogFragment.SimpleDialogBuilder permissionDialog = com.avast.android.dialogs.fragment.SimpleDialogFragment.createBuilder(getApplicationContext(), getSupportFragmentManager());
                    permissionDialog.setTitle("Permission not granted!");
                    permissionDialog.setMessage("If you like set background from gallery then allow Storage permission.");
                    permissionDialog.setPositiveButtonText("OK");
                    permissionDialog.setNegativeButtonText("Cancel");
                    permissionDialog.setRequestCode(1);
                    permissionDialog.show();

                } else {
                    Crop.pickImage(ChangeBackground.this);
                }

            }

        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.change_back, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar up arrow takes the same path as the back key, including the
            // interstitial.
            case android.R.id.home:
                onBackPressed();
                break;
            // Same permission check and picker launch as the floating button.
            case R.id.item_gal:
                Display display = getWindowManager().getDefaultDisplay();
                int deviceWidth = display.getWidth();
                int deviceHeight = display.getHeight();

                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    com.avast.android.dialogs.fragment.SimpleDialogFragment.SimpleDialogBuilder permissionDialog = com.avast.android.dialogs.fragment.SimpleDialogFragment.createBuilder(getApplicationContext(), getSupportFragmentManager());
                    permissionDialog.setTitle("Permission not granted!");
                    permissionDialog.setMessage("If you like set background from gallery then allow Storage permission.");
                    permissionDialog.setPositiveButtonText("OK");
                    permissionDialog.setNegativeButtonText("Cancel");
                    permissionDialog.setRequestCode(1);
                    permissionDialog.show();
                } else {
                    Crop.pickImage(ChangeBackground.this);
                }
                break;
        }

        // Every item, including the two handled above, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if (requestCode == 1) {
            ActivityCompat.requestPermissions(ChangeBackground.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    /**
     * Compresses selectedImageb to JPEG at quality 100 in memory and writes it under one fixed
     * name, so each save replaces the previous gallery background. On success it records the path
     * and closes; on IOException it shows an error and leaves the preferences unchanged.
     */
    protected void save() {

        appname = getResources().getString(R.string.app_name);
        File file = new File(
                Environment.getExternalStorageDirectory() + "/." + appname+"_background");

        // The folder is created here as well, because the file below is written inside it.
        if (!file.exists()) {
            file.mkdirs();
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        selectedImageb.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        try {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                    .format(new Date());
            File f = new File(
                    Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + "/." + appname+"_background/LOCKSCREENBackground.jpg");
            // createNewFile does nothing if the file exists; FileOutputStream then truncates it,
            // so the old image is overwritten.
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            try {
                fo.write(bytes.toByteArray());
            } finally {
                fo.close();
            }
            SavePreferences("LOCKSCREEN_FromGallery", "True");
            SavePreferences("LOCKSCREEN_positionid",
                    f.getAbsolutePath());
            overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_right);
            finish();

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Error! Background not saved", Toast.LENGTH_SHORT).show();
        }

    }
}
