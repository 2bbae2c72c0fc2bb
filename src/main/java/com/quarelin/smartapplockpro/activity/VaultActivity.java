/*
 * Hub screen that opens the hidden photo, video, file and contact screens and carries three ads: a
 * banner, a native ad and an interstitial. onCreate sets up the toolbar, initializes the ads SDK
 * and calls LoadAdd. LoadAdd attaches the banner and requests the native and interstitial ads.
 * When the native ad loads, its listener calls inflateAd, which builds the ad view inside
 * native_ad_container and registers it for clicks. The back press shows the interstitial if it is
 * ready, and onDestroy releases every ad object. A share menu item sends a plain-text invitation
 * built from the app name and package name.
 */
package com.quarelin.smartapplockpro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.MobileAds;
import com.quarelin.smartapplockpro.R;

import java.util.ArrayList;
import java.util.List;

public class VaultActivity extends AppCompatActivity {

    /**
     * Assigned in LoadAdd; onBackPressed and onDestroy rely on it being non-null.
     */
    InterstitialAd interstitialAd1;
    private NativeAd nativeAd;
    private NativeAdLayout nativeAdLayout;
    /**
     * Holds the inflated native ad view, while the banner in LoadAdd is a separate local AdView
     * with the same name.
     */
    private LinearLayout adView;

    /**
     * Needs setContentView to have run, since it looks up the adView container. The banner is not
     * kept in a field; onDestroy finds it again as a child of that container.
     */
    private void LoadAdd() {

        AdView adView = new AdView(this, getString(R.string.fb_banner_id), AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container

        LinearLayout adContainer = (LinearLayout) findViewById(R.id.adView);

        // Add the ad view to your activity layout

        adContainer.addView(adView);

        // Request an ad

        adView.loadAd();

        nativeAd = new NativeAd(this, getString(R.string.fb_native_id));

        // The native ad is drawn only when this listener's onAdLoaded fires; if loading fails,
        // only a log line results.
        nativeAd.setAdListener(new NativeAdListener() {

            @Override public void onMediaDownloaded(Ad ad) {

                // Native ad finished downloading all assets
                Log.e("", "Native ad finished downloading all assets.");

            }


            @Override public void onError(Ad ad, AdError error) {

                // Native ad failed to load

                Log.e("NativeAd", "Native ad failed to load: " + error.getErrorMessage());

            }


            @Override public void onAdLoaded(Ad ad) {

                // Native ad is loaded and ready to be displayed

                Log.d("NativeAd", "Native ad is loaded and ready to be displayed!");

                // Inflate Native Ad into Container
                if (nativeAd != null) {
                    // Clears any earlier view binding before inflateAd registers a fresh one.
                    nativeAd.unregisterView();
                }

                inflateAd(nativeAd);

            }


            @Override public void onAdClicked(Ad ad) {

                // Native ad clicked

                Log.d("NativeAd", "Native ad clicked!");

            }


            @Override public void onLoggingImpression(Ad ad) {

                // Native ad impression

                Log.d("NativeAd", "Native ad impression logged!");

            }

        });

        // Request an ad

        nativeAd.loadAd();




        interstitialAd1 = new InterstitialAd(this, getString(R.string.fb_int_id));

        // These callbacks only log; the interstitial is shown from onBackPressed.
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
     * Runs from the native listener's onAdLoaded. Each call inflates a new native_ad_layout, with
     * native_ad_container as parent but attachToRoot false so the container's layout params apply,
     * and then adds it explicitly. The text and button views are looked up inside that new view
     * and filled from the ad's metadata.
     */
    public void inflateAd(NativeAd nativeAd) {

        nativeAd.unregisterView();



        // Add the Ad view into the ad container.

        nativeAdLayout = findViewById(R.id.native_ad_container);

        LayoutInflater inflater = LayoutInflater.from(this);

        // Inflate the Ad view.

        adView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdLayout, false);

        nativeAdLayout.addView(adView);



        // Add the AdChoices icon

        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);

        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdLayout);

        // Cleared first so repeated calls keep a single AdChoices view at index 0.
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

        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());



        // Register the Title and CTA button to listen for clicks.

        List<View> clickableViews = new ArrayList<>();

        clickableViews.add(nativeAdTitle);

        clickableViews.add(nativeAdCallToAction);

        nativeAd.registerViewForInteraction(

                adView,

                nativeAdMedia,

                nativeAdIcon,

                clickableViews);

    }

    /**
     * Here the interstitial is shown before the superclass closes the activity. If it has not
     * loaded, back simply closes.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAd1.isAdLoaded()) {
            interstitialAd1.show();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Every child of the banner container is cast to AdView, so the container must hold only
        // the banner added in LoadAdd.
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.adView);
        for (int i = 0; i < adContainer.getChildCount(); i++) ((AdView) adContainer.getChildAt(i)).destroy();
        nativeAd.destroy();
        interstitialAd1.destroy();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vault);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Hide Photo & Video");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("d", "click");
                onBackPressed();
            }
        });

        // Ads are initialized and requested before the tile click handlers are set.
        MobileAds.initialize(getApplicationContext(), getString(R.string.app_id));
        LoadAdd();

        ((RelativeLayout) findViewById(R.id.lyout_image)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the four tiles opens its own screen with an explicit intent and leaves
                // this activity on the back stack.
                Intent intent = new Intent(VaultActivity.this, HideImageActivity.class);
                startActivity(intent);
            }
        });
        ((RelativeLayout) findViewById(R.id.lyout_video)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VaultActivity.this, HideVideoActivity.class);
                startActivity(intent);
            }
        });
        ((RelativeLayout) findViewById(R.id.lyout_files)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VaultActivity.this, HideFileActivity.class);
                startActivity(intent);
            }
        });
        ((RelativeLayout) findViewById(R.id.lyout_contact)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VaultActivity.this, HideContactActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_menu_safe_vault, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_share is handled here; every other item goes to the superclass.
        switch (item.getItemId()) {
            case R.id.action_share:
                String packageName = getApplicationContext().getPackageName();
                String appName = getResources().getString(R.string.app_name);

                // The text embeds a store link built from this app's package name, so it follows
                // the installed package id.
                String appLink = "New Free " + appName + " on GOOGLE PLAY Download Now Available On GOOGLE PLAY  \n https://play.google.com/store/apps/details?id=" + packageName;
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, appLink);
                // ACTION_SEND with text/plain lets the system pick the receiving app; no chooser
                // is forced.
                startActivity(sharingIntent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }




}
