/*
 * Shows details of the installed app named by the launching intent's "Package_Name" extra: its
 * icon as a cover image, its version code and name, and its package name. Three buttons uninstall
 * the app, launch it, or open its system settings page. onCreate reads the extras and sizes the
 * cover, then starts loading a native ad and an interstitial ad. When the package lookup succeeds,
 * it derives the toolbar scrim colors from the icon in the background. The native ad is shown when
 * its load callback fires, and the interstitial on back. Both ads are released in onDestroy. The
 * activity finishes itself whenever it stops.
 */
package com.quarelin.smartapplockpro.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.palette.graphics.Palette;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.quarelin.smartapplockpro.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class Application_Info extends AppCompatActivity implements View.OnClickListener{
    /**
     * Holds the same extra as package1; the package info lookup and all three buttons use this
     * copy.
     */
    String package_name;
    Button uninstall, open, clear;
    TextView VersionCode, VersionName, packageName;
    ImageView mCover;
    Toolbar mToolbar;
    CollapsingToolbarLayout collapsingToolbarLayout = null;
    Drawable icon;
    Bitmap bitmap;
    private NativeAdLayout nativeAdLayout;
    private LinearLayout adView;
    private NativeAd nativeAd;
    /**
     * Palette fallbacks, filled in only inside the palette callback.
     */
    private int primaryDark, primary;
    /**
     * Used only for the icon lookup in onCreate.
     */
    String package1;
    InterstitialAd interstitialAd1;

    /**
     * Creates both ads and starts loading them without waiting. onDestroy destroys both fields, so
     * this must run before the activity can be destroyed.
     */
    private void LoadAd(){
        MobileAds.initialize(getApplicationContext(), getString(R.string.app_id));
        nativeAd = new NativeAd(this, getString(R.string.fb_native_id));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e("", "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("", "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.d("", "Native ad is loaded and ready to be displayed!");
                // Only show the ad this activity requested
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container
                inflateAd(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d("", "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d("", "Native ad impression logged!");
            }
        });
        // The result arrives later in onAdLoaded, which hands the ad to inflateAd.
        nativeAd.loadAd();
        // Loaded now but shown only from onBackPressed, and only if loading has finished by then.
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
    }

    /**
     * Draws any Drawable type, not only bitmap-backed ones, at its intrinsic size into a new
     * ARGB_8888 bitmap. createBitmap rejects zero or negative sizes, so the drawable needs
     * positive intrinsic dimensions.
     */
    private static Bitmap getBitmapFromDrawable(Drawable drawable) {
        final Bitmap bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bmp);
        // A new Drawable's bounds are empty, so without this the draw call paints nothing;
        // matching the canvas fills the whole bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bmp;
    }

    /**
     * Called from the native ad's onAdLoaded with the ad this activity created. It builds the ad
     * view from native_ad_layout, fills it with the ad's text, and registers it so the ad can
     * track clicks and impressions.
     */
    public void inflateAd(NativeAd nativeAd) {

        // Drops any earlier view registration before the ad is bound to the new views.
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        // Add the AdOptionsView
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdLayout);
        // Clearing first leaves exactly one options view in the choices container.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when there is no call
        // to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Specify the clickable areas.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and the call-to-action button take clicks; the media and icon views are
        // passed separately for the ad to fill.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    @Override
    public void onBackPressed() {
        // The interstitial is shown only if it has already loaded. The activity then finishes
        // straight away, without waiting for the ad to be dismissed.
        if (interstitialAd1.isAdLoaded()) {
            interstitialAd1.show();
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        // Chooses the action by the id of the clicked button; ids other than the three buttons do
        // nothing.
        PackageManager packageManager = getPackageManager();
        if(v.getId() == R.id.unistallapp){
            Intent uninstall = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
            // The "package:" scheme names the target app, e.g. "package:com.example" for package
            // com.example.
            uninstall.setData(Uri.parse("package:"+package_name));
            // Asks the uninstaller to return a result, which arrives under request code 1.
            uninstall.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            startActivityForResult(uninstall, 1);
        } else if(v.getId() == R.id.open){
            Intent open= packageManager.getLaunchIntentForPackage(package_name);
            // Apps without a launcher activity have no launch intent
            if (open == null) {
                return;
            }
            // Adds the launcher category to the intent returned by getLaunchIntentForPackage
            // before starting it.
            open.addCategory(Intent.CATEGORY_LAUNCHER);
            startActivity(open);
        } else if(v.getId() == R.id.Clear){
            try {
                //Open the specific App Info page:
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + package_name));
                startActivity(intent);
            } catch ( ActivityNotFoundException e ) {
                //Open the generic Apps page:
                Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                startActivity(intent);
            }
        }
    }

    @Override
    @SuppressLint("WrongThread")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application__info);
        // Loading starts right after setContentView, because the native ad callback looks up its
        // containers by id in this layout.
        LoadAd();
        WindowManager window = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = window.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mCover = (ImageView) findViewById(R.id.cover);
        // The cover takes half the display height and the full width; on a 1080×1920 display that
        // is 1080×960 pixels.
        mCover.getLayoutParams().height = height/2;
        mCover.getLayoutParams().width = width;
        Intent intent = getIntent();
        package1 = intent.getStringExtra("Package_Name");
        uninstall = (Button) findViewById(R.id.unistallapp);
        open = (Button) findViewById(R.id.open);
        clear = (Button) findViewById(R.id.Clear);
        VersionCode = (TextView) findViewById(R.id.VersionCode);
        VersionName = (TextView) findViewById(R.id.VersionName);
        packageName = (TextView) findViewById(R.id.PackageName);
        package_name = intent.getStringExtra("Package_Name");
        String boolValue = intent.getStringExtra("BoolValue");
        String appName = intent.getStringExtra("App_name");
        // Callers must supply BoolValue. Exactly the string "true" disables uninstall; any other
        // value, including "True", enables it.
        if(boolValue.equals("true")){
            uninstall.setEnabled(false);
        }
        else{
            uninstall.setEnabled(true);
        }
        collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle(appName);
        collapsingToolbarLayout.setCollapsedTitleTextColor(getResources().getColor(R.color.white));
        collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(R.color.white));
        // getApplicationIcon and getPackageInfo both throw NameNotFoundException for an unknown
        // package. Any step after the failing call is skipped, so bitmap stays null and the text
        // views keep their layout defaults.
        try {
            icon = getPackageManager().getApplicationIcon(package1);
            bitmap = getBitmapFromDrawable(icon);
            // Scales the icon to a square app_icon_size on both sides, so non-square icons are
            // stretched.
            Drawable d = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, (int) getResources().getDimension(R.dimen.app_icon_size), (int) getResources().getDimension(R.dimen.app_icon_size), true));
            mCover.setImageDrawable(d);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            PackageInfo pInfo = getPackageManager().getPackageInfo(package_name, 0);
            String version = pInfo.versionName;
            int verCode = pInfo.versionCode;
            String pack_Name = pInfo.packageName;
            packageName.setText(pack_Name);
            VersionCode.setText(String.valueOf(verCode));
            VersionName.setText(version);
        }
        catch (PackageManager.NameNotFoundException e) {
            // The failure is only logged; the screen still opens with the remaining fields empty.
            e.printStackTrace();
        }
        // Generation is asynchronous; the listener runs only after onCreate has returned. An
        // unknown package leaves no bitmap, and then no palette either.
        if (bitmap != null) Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette p) {
                // Colors used when the generated palette has no muted or dark muted swatch.
                primary = getResources().getColor(R.color.colorPrimaryDark);
                primaryDark = getResources().getColor(R.color.colorPrimaryDark);
                // getMutedColor returns the given fallback when the palette has no muted swatch;
                // getDarkMutedColor on the next line works the same way.
                collapsingToolbarLayout.setContentScrimColor(p.getMutedColor(primary));
                collapsingToolbarLayout.setStatusBarScrimColor(p.getDarkMutedColor(primaryDark));
            }
        });
        // setStatusBarColor exists from Lollipop on. It takes effect only when the window draws
        // the system bar backgrounds and the status bar is not translucent, which is why these two
        // flags are changed first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window2 = getWindow();
            window2.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window2.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window2.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        setSupportActionBar(mToolbar);
        // The empty action bar title leaves the collapsing toolbar's app name as the only visible
        // title.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Set after setSupportActionBar, this replaces the listener that would send the up arrow
        // to onOptionsItemSelected. Tapping the arrow therefore finishes the activity without the
        // interstitial.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Application_Info.super.finish();
            }
        });
        uninstall.setOnClickListener(this);
        open.setOnClickListener(this);
        clear.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Routes the home item through onBackPressed so it shows the interstitial, if loaded,
        // before finishing.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the ad objects that LoadAd created in onCreate.
        nativeAd.destroy();
        interstitialAd1.destroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishes whenever the activity leaves the screen, e.g. when the uninstaller, the
        // launched app or the settings page covers it. Returning to this screen then requires
        // launching it again.
        finish();
    }
}
