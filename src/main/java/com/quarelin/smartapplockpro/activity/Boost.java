/*
 * Scans the services running on the device, shows their app icons in a grid while a progress bar
 * counts to 100%, then plays a fan animation and reports how many MB were released. onCreate runs
 * timedifference first. If the stored "LastOptimize" time is less than 2 minutes old, it shows an
 * "already boosted" state. Otherwise, 50 ms later, it starts loadrecent on the thread pool, and
 * loadrecent's onPreExecute starts ShowCustomProgressBarAsyncTask. About 10 s later that task
 * calls BoostFan, which after 4 s more saves the timestamp, shows totalcache plus the random
 * extraMb, and loads a native ad. The tasks share appIcons, lstpackname, totalMemory, totalcache
 * and activityManager through the activity's fields, and onDestroy sets isCancelled to stop the
 * pending steps.
 */
package com.quarelin.smartapplockpro.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.felipecsl.gifimageview.library.GifImageView;
import com.gelitenight.waveview.library.WaveView;
import com.google.android.gms.ads.MobileAds;
import com.skyfishjy.library.RippleBackground;
import com.quarelin.smartapplockpro.R;
import com.quarelin.smartapplockpro.helper.WaveHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import xyz.matteobattilana.library.WeatherView;

public class Boost extends AppCompatActivity implements Animation.AnimationListener {
    GridViewAdapter mAdapter_apps;
    int memory;
    Button btn_boost;
    ProgressBar customProgress;
    Date datedt;
    GifImageView gifView;
    GridView gridView;
    int hours;
    View layout;
    RelativeLayout lyout_apps;
    RelativeLayout lyout_det;
    RelativeLayout lyout_fan;
    /**
     * Minutes since the last boost. It stays 0 when nothing has been stored yet.
     */
    int min = 0;
    WaveView mWaveView;
    WeatherView mWeatherView;
    int minute;
    Animation rotation;
    SimpleDateFormat simpDatedt;
    TextView txtmemory;
    TextView txtprocess;
    ActivityManager activityManager;
    SharedPreferences boost;
    private tyrantgit.explosionfield.ExplosionField mExplosionField;
    /**
     * Set only in onDestroy. The progress loop, its onPostExecute and BoostFan's delayed runnable
     * all check it, so none of them touch views or preferences after the activity is gone.
     */
    private boolean isCancelled = false;
    private WaveHelper mWaveHelper;
    private int mBorderColor = Color.parseColor("#44FFFFFF");
    private LinearLayout adView;
    private NativeAd nativeAd;
    private NativeAdLayout nativeAdLayout;
    SimpleDateFormat simpleDateFormat;
    /**
     * Random amount from 1 to 9, added to totalcache when the result text is built in BoostFan.
     */
    int extraMb;
    /**
     * Package names of the scanned services. loadrecent fills it on a background thread, and Clean
     * later walks it to call restartPackage on each name.
     */
    ArrayList<String> lstpackname = new ArrayList<>();
    /**
     * Summed PSS of the scanned processes in MB, set from totalMemory at the end of a scan.
     */
    int totalcache;
    /**
     * Running sum of PSS in kB. Nothing resets it, so each scan within one activity instance adds
     * to the previous total.
     */
    Double totalMemory = 0.0;
    /**
     * Icons shown by AppsAdapter. loadrecent grows it one icon at a time on the UI thread through
     * onProgressUpdate.
     */
    ArrayList<Drawable> appIcons = new ArrayList<>();
    /**
     * Counts the memory-info entries added into totalMemory. Like totalMemory, it only grows.
     */
    int service  = 0;

    /**
     * Configures the wave view as a square with a green fill and a zero-width border, then starts
     * the animation through WaveHelper, which wraps the view.
     */
    private void Animategridview() {
        mWaveHelper = new WaveHelper(mWaveView);
        mWaveView.setShapeType(WaveView.ShapeType.SQUARE);
        mWaveView.setWaveColor(Color.parseColor("#b7d28d"), Color.parseColor("#80b7d28d"));
        mBorderColor = Color.parseColor("#B0b7d28d");
        mWaveView.setBorder(0, mBorderColor);
        mWaveHelper.start();
    }

    /**
     * Swaps the app grid for the fan layout and starts the weather, ripple and rotation
     * animations. After 4000 ms it records the boost time, shows the result and loads a native ad.
     * ShowCustomProgressBarAsyncTask.onPostExecute calls it once the progress reaches 100.
     */
    private void BoostFan() {
        lyout_fan.setVisibility(View.VISIBLE);
        lyout_apps.setVisibility(View.GONE);

        mWeatherView.setVisibility(View.VISIBLE);
        mWeatherView.startAnimation();
        RippleBackground rippleBackground = (RippleBackground) findViewById(R.id.content);
        rippleBackground.startRippleAnimation();
        rotation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        rotation.setAnimationListener(this);
        ImageView fan = (ImageView) findViewById(R.id.img_fan);
        fan.startAnimation(rotation);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isCancelled) return;
                Log.e("LastOptimize", "" + simpDatedt.format(datedt));
                // The stored time is datedt, captured in timedifference during onCreate, not the
                // moment this runs. simpDatedt must already be set, which timedifference does.
                SavePreferences("LastOptimize", "" + simpDatedt.format(datedt));
                // Example: a scan that summed 204800 kB gives totalcache 200, and with extraMb 4
                // the text reads "204 MB Released".
                int release = totalcache + extraMb;
                txtmemory.setText(release + " MB Released");
                lyout_det.setVisibility(View.VISIBLE);
                lyout_fan.setVisibility(View.GONE);
                LoadAdd();
            }
        }, 4000);

    }

    /**
     * Creates a new NativeAd from the fb_native_id string and starts loading it. Only onAdLoaded
     * does anything beyond logging, by handing the ad to inflateAd.
     */
    private void LoadAdd() {
        nativeAd = new NativeAd(this, getString(R.string.fb_native_id));

        nativeAd.setAdListener(new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.e("", "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("", "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {

                Log.d("", "Native ad is loaded and ready to be displayed!");

                // The field may have been replaced by a later LoadAdd call, so a callback for any
                // ad other than the current one is ignored.
                if (nativeAd == null || nativeAd != ad) {

                    return;

                }

                inflateAd(nativeAd);

            }

            @Override
            public void onAdClicked(Ad ad) {

                Log.d("", "Native ad clicked!");

            }

            @Override
            public void onLoggingImpression(Ad ad) {

                Log.d("", "Native ad impression logged!");

            }

        });

        nativeAd.loadAd();
    }

    /**
     * Writes to the "pref" file with commit, which blocks until the write finishes. The next read
     * of "LastOptimize" therefore sees the value.
     */
    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = Boost.this.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns "0" when the key is missing. Callers treat "0" as never having boosted.
     */
    private String getpreferencesString(String key) {
        SharedPreferences sharedPreferences = Boost.this.getSharedPreferences("pref", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "0");
    }

    /**
     * Synchronous variant of the scan. It resets the icon and name lists, starts the progress
     * task, calls restartPackage on each kept package and sums PSS into totalMemory. Unlike
     * loadrecent, it fills appIcons directly on the calling thread.
     */
    private void loadApps() {
        final ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(100);
        Drawable icon = null;
        appIcons = new ArrayList<Drawable>();
        ArrayList<String> strings = new ArrayList<>();
        lstpackname = new ArrayList<String>();
        appIcons = new ArrayList<Drawable>();
        lstpackname.clear();
        ShowCustomProgressBarAsyncTask task = new ShowCustomProgressBarAsyncTask();
        task.execute();

        Map<Integer, String> pidMap = new TreeMap<Integer, String>();

        for (int i = 0; i < services.size(); i++) {
            try {
                String compstr = "com.google";
                String compstr2 = "com.android";
                String ownPackage = getApplication().getPackageName();
                ActivityManager.RunningServiceInfo appProcess = services.get(i);
                String Packagename = appProcess.service.getPackageName();
                long times = appProcess.activeSince;
                // activeSince is an uptime timestamp, so this keeps only services first made
                // active after 50000 ms of uptime.
                if (times > 50000) {

                    // contains, not startsWith, is used here, so any package whose name includes
                    // "com.google", "com.android" or this app's package name anywhere is skipped.
                    if (!Packagename.contains(compstr) && !Packagename.contains(compstr2)) {
                        if (!Packagename.contains(ownPackage)) {
                            if (!lstpackname.contains(Packagename)) {
                                lstpackname.add(Packagename);
                                icon = Boost.this.getPackageManager().getApplicationIcon(Packagename);
                                appIcons.add(icon);
                                // Keyed by pid in a TreeMap, so two services sharing one process
                                // collapse to one entry, and memory is summed once per process.
                                pidMap.put(appProcess.pid, appProcess.process);
                                manager.restartPackage(Packagename);
                            }
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Queries one pid at a time, so each call returns the info for that single process.
        for (final int pid : pidMap.keySet()) {
            final int[] pids = new int[1];
            pids[0] = pid;

            final Debug.MemoryInfo[] memInfos = manager.getProcessMemoryInfo(pids);

            for (final Debug.MemoryInfo memInfo : memInfos) {
                totalMemory += memInfo.getTotalPss();
                service++;
            }
        }

        // getTotalPss is in kB. Example: 307200 kB / 1024 gives 300 MB, and the cast drops any
        // fraction.
        totalcache = (int) (totalMemory / 1024);
        Log.i("totalcache", "" + totalcache);
        Log.i("service", "" + service);
    }

    /**
     * Builds the native ad UI inside native_ad_container. It inflates native_ad_layout, puts the
     * AdChoices view first in its container, fills the text fields from the ad and registers the
     * title and call-to-action button as clickable.
     */
    public void inflateAd(NativeAd nativeAd) {

        // Detaches the ad from any views it was registered with before, so
        // registerViewForInteraction below starts clean.
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdLayout, false);
        // Each call adds one more inflated layout to the container. Nothing removes the earlier
        // ones.
        nativeAdLayout.addView(adView);

        // Add the AdChoices icon
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdLayout);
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

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    /**
     * The activity is its own listener only so it can be passed to the fan and grid animations.
     * All three callbacks do nothing.
     */
    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost2);
        mExplosionField = tyrantgit.explosionfield.ExplosionField.attach2Window(Boost.this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle("Boost");
            setSupportActionBar(toolbar);
        }

        layout = getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.toast_layout_root));

        boost = getSharedPreferences("boost", Context.MODE_PRIVATE);
        lyout_det = (RelativeLayout) findViewById(R.id.lyout_detail);
        lyout_apps = (RelativeLayout) findViewById(R.id.lyout_apps);
        txtmemory = (TextView) findViewById(R.id.txt_mb);
        txtprocess = (TextView) findViewById(R.id.txt_process);
        mWeatherView = (WeatherView) findViewById(R.id.weather);
        customProgress = (ProgressBar) findViewById(R.id.progressBar1);
        gridView = (GridView) findViewById(R.id.grid_apps);
        btn_boost = (Button) findViewById(R.id.btn_boost);
        mWaveView = (WaveView) findViewById(R.id.wave);
        lyout_fan = (RelativeLayout) findViewById(R.id.lyout_fan);
        // Needs mWaveView, so it must come after the findViewById calls above.
        Animategridview();

        Random rand = new Random();

        // Obtain a number between [1 - 9].
        extraMb = rand.nextInt(9) + 1;

        // timedifference formats and parses with this field, so it has to be set before the call
        // below.
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        timedifference();

        Log.e("min", "" + min);
        Log.e("LastOptimize", "" + getpreferencesString("LastOptimize"));

        // Picks the state from min. For example, a boost stored at 10:03 gives min 1 at 10:04 and
        // enters this branch, while 10:05 gives 2 and goes to a rescan. A stored time up to 2
        // minutes in the future also counts as recent. A never-boosted device gets min 0 and lands
        // here too, but the inner check sends it on to scan.
        if (min < 2 && min >= -2) {

            // "0" is the default from getpreferencesString, meaning no boost was ever saved.
            if (!getpreferencesString("LastOptimize").equalsIgnoreCase("0")) {
                txtprocess.setText("Excellent");
                txtmemory.setText("Your device is already boosted.");
                mWeatherView.setVisibility(View.VISIBLE);
                mWeatherView.startAnimation();
                lyout_det.setVisibility(View.VISIBLE);
                // Initializes the Google ads SDK, then places a Facebook banner in the adView
                // container. onDestroy later destroys each child of that container as an AdView.
                MobileAds.initialize(getApplicationContext(), getString(R.string.app_id));

                final AdView adView = new AdView(this, getString(R.string.fb_banner_id), AdSize.BANNER_HEIGHT_50);

                // Find the Ad Container
                LinearLayout adContainer = (LinearLayout) findViewById(R.id.adView);

                // Add the ad view to your activity layout
                adContainer.addView(adView);

                // Request an ad
                adView.loadAd();

                // No scan or progress task runs in this state, so this is the only place a native
                // ad is requested.
                LoadAdd();

            } else {
                // Posting with a 50 ms delay lets onCreate return and the layout show before the
                // scan starts.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // executeOnExecutor runs loadrecent.onPreExecute right away on this
                        // thread, which starts the progress task before the adapter below is set.
                        AsyncTask<Void, Drawable, Void> myTask = new loadrecent();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            // honeycomb
                            myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            // pre honeycomb
                            myTask.execute();
                        }
                        // Set in the same main-thread runnable that started the task. The task's
                        // onProgressUpdate calls run on the main thread only after this runnable
                        // returns, so its cast to AppsAdapter finds this adapter.
                        gridView.setAdapter(new AppsAdapter());
                        gifView = (GifImageView) findViewById(R.id.gifImageView);

                        // Glide loads the load_apps drawable, an animated GIF, into the image
                        // view.
                        com.bumptech.glide.Glide.with(Boost.this).load(Integer.valueOf(R.drawable.load_apps)).into(gifView);

                        MobileAds.initialize(getApplicationContext(), getString(R.string.app_id));

                        final AdView adView = new AdView(Boost.this, getString(R.string.fb_banner_id), AdSize.BANNER_HEIGHT_50);

                        // Find the Ad Container
                        LinearLayout adContainer = (LinearLayout) findViewById(R.id.adView);

                        // Add the ad view to your activity layout
                        adContainer.addView(adView);

                        // Request an ad
                        adView.loadAd();

                    }
                }, 50);
            }

        } else {
            // Same steps as the delayed scan above, for a last boost 2 or more minutes ago, a
            // future time beyond the window, or a stored time that failed to parse.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AsyncTask<Void, Drawable, Void> myTask = new loadrecent();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        // honeycomb
                        myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        // pre honeycomb
                        myTask.execute();
                    }
                    gridView.setAdapter(new AppsAdapter());
                    gifView = (GifImageView) findViewById(R.id.gifImageView);

                    com.bumptech.glide.Glide.with(Boost.this).load(Integer.valueOf(R.drawable.load_apps)).into(gifView);

                    MobileAds.initialize(getApplicationContext(), getString(R.string.app_id));

                    final AdView adView = new AdView(Boost.this, getString(R.string.fb_banner_id), AdSize.BANNER_HEIGHT_50);

                    // Find the Ad Container
                    LinearLayout adContainer = (LinearLayout) findViewById(R.id.adView);

                    // Add the ad view to your activity layout
                    adContainer.addView(adView);

                    // Request an ad
                    adView.loadAd();

                }
            }, 50);
        }

        // Only the fan animations restart here. Unlike BoostFan, the click saves no time, shows no
        // result and switches no layouts apart from showing the fan.
        btn_boost.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                lyout_fan.setVisibility(View.VISIBLE);
                RippleBackground rippleBackground = (RippleBackground) findViewById(R.id.content);
                rippleBackground.startRippleAnimation();
                rotation = AnimationUtils.loadAnimation(Boost.this, R.anim.rotate);
                rotation.setAnimationListener(Boost.this);
                ImageView fan = (ImageView) findViewById(R.id.img_fan);
                fan.startAnimation(rotation);
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Set first, so the progress loop and any pending BoostFan runnable see it before the
        // views are torn down.
        isCancelled = true;
        if (nativeAd != null) nativeAd.destroy();
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.adView);
        // Every view this class adds to this container is an AdView, so the cast holds for the
        // children added in onCreate.
        for (int i = 0; i < adContainer.getChildCount(); i++) ((AdView) adContainer.getChildAt(i)).destroy();
        super.onDestroy();
    }

    /**
     * Sets min to the whole minutes from the stored "LastOptimize" to now. Both sides are parsed
     * from "yyyy-MM-dd HH:mm" text. Example: stored "2026-12-18 10:03" at 10:05 that day gives a
     * difference of 120000 ms, so min is 2; a day later it is 1442. A stored time that does not
     * parse (saved as "HH:mm" before the date was kept) counts as long ago.
     */
    public void timedifference() {
        // This is the time BoostFan later saves as "LastOptimize", so the saved time is when the
        // screen opened.
        datedt = new Date();
        int minute = 0;
        datedt.setHours(datedt.getHours());
        // Created here rather than in onCreate. BoostFan uses this field, so it depends on this
        // method having run.
        simpDatedt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String lasttime = getpreferencesString("LastOptimize");
        Log.e("lasttime", "" + lasttime);
        // With no stored time, minute stays 0 and min becomes 0.
        if (!lasttime.equalsIgnoreCase("0")) {
            Date date1, date2;

            try {

                Log.e("Curtime", "" + simpleDateFormat.format(datedt));
                // Formatting and parsing again drops seconds and milliseconds, so both dates are
                // whole minutes. For example, 10:05:59 becomes 10:05.
                date1 = simpleDateFormat.parse(simpleDateFormat.format(datedt));
                date2 = simpleDateFormat.parse(lasttime);

                long difference = date1.getTime() - date2.getTime();
                // When the stored time is later than now (the clock was set back), the
                // difference is negative and so is minute.
                minute = (int) (difference / (1000 * 60));
                Log.e("Difference", "" + minute);


            } catch (ParseException e) {
                // An unparsable stored value gives the largest int, which fails the recent-boost
                // check in onCreate and leads to a rescan.
                minute = Integer.MAX_VALUE;
                e.printStackTrace();
            }


        }
        // The local minute hides the field of the same name, and only min receives the result.
        min = minute;

    }

    /**
     * Calls restartPackage for every name in lstpackname. activityManager is set only inside
     * loadrecent.doInBackground, so this task must run after a scan.
     */
    public class Clean extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            for (int i = 0; i < lstpackname.size(); i++) {
                String packagename = lstpackname.get(i);
                activityManager.restartPackage(packagename);
            }
            return null;
        }

    }

    /**
     * Shows one icon per entry, using the boost_item layout, and recycles convertView when the
     * grid supplies one.
     */
    public class GridViewAdapter extends BaseAdapter {

        ArrayList<String> fpath;
        ArrayList<Drawable> icons;
        Activity activity;
        private LayoutInflater inflater = null;

        public GridViewAdapter(Activity activity, ArrayList<String> fpath, ArrayList<Drawable> icons) {
            this.fpath = fpath;
            this.icons = icons;
            this.activity = activity;

            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            // The count comes from fpath while getView indexes icons, so both lists must be the
            // same length.
            return fpath.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null)
                vi = inflater.inflate(R.layout.boost_item, null);
            ViewHolder holder = new ViewHolder();
            holder.img = vi.findViewById(R.id.img_app);
            // Indexes icons by the grid position, so every position below getCount must exist in
            // icons.
            holder.img.setImageDrawable(icons.get(position));
            return vi;
        }

        public class ViewHolder {
            ImageView img;
        }

    }

    /**
     * Scans running services in the background, collecting icons into appIcons and pids into pidMap,
     * then sums PSS. Its onPreExecute also starts the progress task that later calls BoostFan.
     */
    public class loadrecent extends AsyncTask<Void, Drawable, Void> {

        @Override
        protected void onPreExecute() {
            // Started with plain execute, which uses the default executor. loadrecent itself runs
            // on THREAD_POOL_EXECUTOR, so the progress count and the scan run at the same time,
            // and the roughly 10 s count does not wait for the scan.
            ShowCustomProgressBarAsyncTask task = new ShowCustomProgressBarAsyncTask();
            task.execute();
            super.onPreExecute();
        }

        @SuppressWarnings("deprecation")
        @Override
        protected Void doInBackground(Void... arg0) {

            Log.e("Animation", "Started");
            String compstr = "com.google";
            String compstr2 = "com.android";

            // Stored in the field so that Clean can call restartPackage with it later.
            activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(100);

            final ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();

            activityManager.getMemoryInfo(mi);

            final List<ActivityManager.RunningServiceInfo> services1 = activityManager.getRunningServices(100);

            Map<Integer, String> pidMap = new TreeMap<Integer, String>();

            // Cleared on this background thread, so the duplicate check below only covers this
            // scan.
            lstpackname.clear();

            // The try is inside the loop, so a package whose icon can't be loaded skips only
            // that entry.
            for (int i = 0; i < services.size(); i++) {
                try {

                    String ownPackage = Boost.this.getApplication().getPackageName();
                    ActivityManager.RunningServiceInfo appProcess = services.get(i);
                    String Packagename = appProcess.service.getPackageName();
                    long times = appProcess.activeSince;

                        if (!Packagename.contains(compstr)) {
                            if (!Packagename.contains(compstr2)) {
                                if (!Packagename.contains(ownPackage)) {
                                    if (!lstpackname.contains(Packagename)) {

                                        // The icon is loaded before the name is added. If
                                        // getApplicationIcon throws, neither list gains an entry.
                                        // appIcons, which the grid reads, grows on the UI thread in
                                        // onProgressUpdate.
                                        Drawable icon = Boost.this.getPackageManager().getApplicationIcon(Packagename);

                                        lstpackname.add(Packagename);
                                        pidMap.put(appProcess.pid, appProcess.process);

                                        publishProgress(icon);
                                    }
                                }
                            }
                        }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            // One query per distinct pid, in ascending pid order because pidMap is a TreeMap.
            for (final int pid : pidMap.keySet()) {
                final int[] pids = new int[1];
                pids[0] = pid;

                final Debug.MemoryInfo[] memInfos = activityManager.getProcessMemoryInfo(pids);

                for (final Debug.MemoryInfo memInfo : memInfos) {
                    // Adds to the sum left by any earlier scan in this activity instance.
                    totalMemory += memInfo.getTotalPss();
                    service++;
                }
            }

            // Example: 153600 kB in total gives totalcache 150.
            totalcache = (int) (totalMemory / 1024);
            Log.i("totalcache", "" + totalcache);
            Log.i("service", "" + service);
            return null;
        }

        protected void onPostExecute(Void result) {

            // The grid is rebuilt from appIcons once the scan ends.
            gridView.setAdapter(new AppsAdapter());

            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Drawable... values) {

            appIcons.add(values[0]);
            Log.i("lst1", "" + appIcons.size());
            // The runnable in onCreate sets an AppsAdapter right after starting this task, so the
            // cast matches.
            AppsAdapter adapter = (AppsAdapter) gridView.getAdapter();
            adapter.notifyDataSetChanged();
            super.onProgressUpdate(values);
        }

    }

    @SuppressWarnings("deprecation")
    public class AppsAdapter extends BaseAdapter {
        @Override
        public final int getCount() {
            // Show at most 32 icons.
            return Math.min(32, appIcons.size());
        }

        @Override
        public final Object getItem(int position) {
            // Safe only while appIcons is non-empty: with size 0 the modulo throws
            // ArithmeticException. The grid never calls it then, because getCount is 0.
            return appIcons.get(position % appIcons.size());
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new ImageView is built on every call and convertView is ignored, so the grow
            // animation plays each time a cell is drawn.
            ImageView view = new ImageView(Boost.this);
            Log.i("getView", "" + String.valueOf(appIcons.get(position)));
            view.setImageDrawable(appIcons.get(position));
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            final float density = getResources().getDisplayMetrics().density;
            // Converts 36 dp to pixels and rounds to the nearest pixel. At density 2.0 that is 72
            // + 0.5 = 72.5, which casts to 72 px, and at 1.5 it is 54.5, which becomes 54.
            final int iconSize = (int) (36 * density + .5f);
            view.setLayoutParams(new AbsListView.LayoutParams(iconSize, iconSize));

            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grow_from_top);
            anim.setAnimationListener(Boost.this);
            view.startAnimation(anim);
            return view;
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }
    }

    /**
     * Counts from 1 to 100 at 100 ms per step, showing each value on the bar and in txt_progress,
     * then hands control to BoostFan.
     */
    public class ShowCustomProgressBarAsyncTask extends AsyncTask<Void, Integer, Void> {

        int myProgress;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so every run of the task starts
            // counting from 0.
            myProgress = 0;
        }

        @Override
        protected Void doInBackground(Void... params) {

            // 100 steps of 100 ms make about 10 s before onPostExecute calls BoostFan. onDestroy
            // sets isCancelled, which ends the loop and skips BoostFan and its result.
            while (myProgress < 100 && !isCancelled) {
                myProgress++;
                publishProgress(myProgress);
                SystemClock.sleep(100);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (!isCancelled) BoostFan();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            customProgress.setProgress(values[0]);
            // The secondary progress stays one step ahead of the main progress. For example, a
            // value of 37 draws 37 and 38.
            customProgress.setSecondaryProgress(values[0] + 1);
            customProgress.setProgress(values[0]);
            // The text comes back from the bar, so if the bar's maximum is below the value, it
            // shows the clamped value instead.
            int percent = customProgress.getProgress();
            TextView txt = (TextView) findViewById(R.id.txt_progress);
            txt.setText(percent + "%");
        }

    }
}
