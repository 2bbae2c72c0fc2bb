/*
 * Shows the stored pictures full screen in a swipeable pager. onCreate sets up the ads, parses the
 * start index from the intent and calls updateViewPager. updateViewPager rereads the four lists
 * from DbHelper, and initViewPager then builds an adapter over them, jumps to that index and sets
 * captureTime. Afterwards a page-change listener keeps pos and captureTime in step with swipes.
 * Back and the toolbar up button both go through onBackPressed.
 */
package com.quarelin.smartapplockpro.activity;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.yangbingqiang.android.parallaxviewpager.ParallaxViewPager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.MobileAds;
import com.quarelin.smartapplockpro.R;
import com.quarelin.smartapplockpro.database.DbHelper;

import java.util.ArrayList;

/**
 * Pager over the same four parallel lists as BreakAlertImages, opened at the index in the
 * "position" extra. captureTime follows the time string of the page on screen.
 */
public class BreakImagePreview extends AppCompatActivity {
    DbHelper dbHelper;
    ArrayList<String> Time_Array = new ArrayList();
    /**
     * The index of the page on screen. It starts from the intent extra, the page listener updates
     * it, and updateViewPager reopens the pager at it.
     */
    private int pos;
    PagerAdapter adapterview;
    private ParallaxViewPager mParallaxViewPager;
    ArrayList<Bitmap> bitmaps = new ArrayList();
    ArrayList<Bitmap> bitmap_icon = new ArrayList();
    RelativeLayout ViewpagerLayout;
    ArrayList<String> App_Array = new ArrayList();
    private String captureTime;

    InterstitialAd interstitialAd1;

    /**
     * Each call builds a new adapter whose pages are inflated on demand and removed in
     * destroyItem. After jumping to pos it reads Time_Array.get(pos), so pos must be in range:
     * with an empty list, or a pos equal to the size, that read throws.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initViewPager(final int pos) {
        adapterview = new PagerAdapter() {
            @Override
            public int getCount() {
                return bitmaps.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The page is inflated without a parent and then added to the container at full
                // width and wrapped height.
                View view = View.inflate(container.getContext(), R.layout.pager_item, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.item_img);
                ImageView icn = (ImageView) view.findViewById(R.id.Icn_img);
                TextView time_tx = (TextView) view.findViewById(R.id.time);
                TextView App_Name = (TextView) view.findViewById(R.id.break_application_name);
                imageView.setImageBitmap(bitmaps.get(position));
                App_Name.setText(App_Array.get(position));

                time_tx.setText(Time_Array.get(position).replace("-",":"));
                icn.setImageBitmap(bitmap_icon.get(position));
                container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE tells the pager that no existing page is still valid, so every
                // page is rebuilt when the data changes rather than reused.
                return POSITION_NONE;
            }


        };
        mParallaxViewPager.setAdapter(adapterview);
        mParallaxViewPager.setCurrentItem(pos);
        captureTime = Time_Array.get(pos);
        // The annotation only silences the API-level lint check. This runtime check keeps devices
        // older than API 21 from calling setStatusBarColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    /**
     * Replaces all four lists with fresh database reads and then rebuilds the pager at pos, so pos
     * must be set before this is called.
     */
    private void updateViewPager() {
        dbHelper = new DbHelper(getApplicationContext());
        bitmaps = dbHelper.getImage();
        bitmap_icon = dbHelper.getImg_Icon();
        Time_Array = dbHelper.getTime();
        App_Array = dbHelper.getApp_name();
        initViewPager(pos);
    }

    @Override
    public void onBackPressed() {
        // The interstitial is shown only if it has already loaded; super.onBackPressed then closes
        // the screen either way.
        if (interstitialAd1.isAdLoaded()) {
            interstitialAd1.show();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_break_image_preview);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("BreakAlert Images");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //banner ad
        MobileAds.initialize(getApplicationContext(), getString(R.string.app_id));

        // Instantiate an AdView view
        AdView adView = new com.facebook.ads.AdView(this, getString(R.string.fb_banner_id), AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.adView);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();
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
        ViewpagerLayout = (RelativeLayout) findViewById(R.id.WrongPinRlt);
        mParallaxViewPager = (ParallaxViewPager) findViewById(R.id.viewpagerAlert);
        // The extra must be a decimal string, as BreakAlertImages sends it. If the extra is
        // missing, getStringExtra returns null and parseInt throws NumberFormatException.
        pos = Integer.parseInt(getIntent().getStringExtra("position"));

        updateViewPager();


        mParallaxViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // During a scroll the callback's position is the leftmost visible page, so
                // getCurrentItem is read instead to keep captureTime on the selected page.
                pos = mParallaxViewPager.getCurrentItem();
                captureTime = Time_Array.get(pos);

            }

            @Override
            public void onPageSelected(int position) {
                // This also reads getCurrentItem, which after a selection equals the position
                // argument, so both callbacks update pos the same way.
                pos = mParallaxViewPager.getCurrentItem();
                captureTime = Time_Array.get(pos);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up button calls onBackPressed, so it shares the same interstitial check.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
