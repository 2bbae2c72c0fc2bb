/*
 * Shows a grid of pictures stored in the local database, each with an app name, icon and time
 * string, and lets the user delete one picture, delete all of them, or open one in a full-screen
 * pager. MainLoad reads four parallel lists from DbHelper and builds a BreakAlert_Adapter over
 * them, and the adapter indexes all four lists by the same grid position. A "LongClick" value in
 * the "pref" shared preferences, "1" or "0", records delete mode. Long-press sets it; back, home,
 * delete-all and item taps read or clear it, and each mode change installs a fresh adapter. Banner
 * and interstitial ads are created in onCreate and released in onDestroy.
 */
package com.quarelin.smartapplockpro.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quarelin.smartapplockpro.R;
import com.quarelin.smartapplockpro.database.DbHelper;
import com.quarelin.smartapplockpro.helper.Dialog;
import com.quarelin.smartapplockpro.helper.HomeWatcher;
import com.quarelin.smartapplockpro.helper.OnEventListener;
import com.quarelin.smartapplockpro.helper.SomeTask;

import java.util.ArrayList;

public class BreakAlertImages extends AppCompatActivity {
    DbHelper dbHelper;
    /**
     * These four lists are parallel: index i in each describes the same stored picture. The
     * adapter and the delete-by-time lookup rely on them keeping the same length and order, and
     * MainLoad refills all four together.
     */
    ArrayList<Bitmap> bitmaps = new ArrayList();
    ArrayList<Bitmap> bitmap_icon = new ArrayList();
    ArrayList<String> Time_Array = new ArrayList();
    ArrayList<String> App_Array = new ArrayList();
    FloatingActionButton floatingActionButton;
    BreakAlert_Adapter breakAlert_adapter;
    GridView wrongpin_gridview;
    private AlertDialog alertDialog;
    Toolbar toolbar;
    /**
     * Holds 0 or 1. Back and home presses check it before leaving: at 1 they restore the toolbar,
     * hide the delete menu item and reset it to 0 instead of leaving.
     */
    int deleteItemShown = 0;
    private RelativeLayout noMedia;
    InterstitialAd interstitialAd1;
    AdView adView;
    private SomeTask deleteTask;
    private SomeTask reloadTask;
    private MenuItem menuItemdel;
    private AlertDialog.Builder alertDialogBuilder;
    /**
     * Key passed to deleteByTime when the toolbar delete item runs.
     */
    private String captureTime;

    HomeWatcher homeWatcher;

    /**
     * commit writes to storage before returning and blocks the calling thread. Every value here is
     * a string: "LongClick" holds "0" or "1", and "homePress" holds "1".
     */
    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();

    }


    /**
     * Every caller passes "0" as the default, so a missing "LongClick" key reads as normal mode,
     * not delete mode.
     */
    private String getpreferences(String key, String def) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        String value = sharedPreferences.getString(key, def);
        return value;
    }


    /**
     * The confirmation dialog cannot be cancelled, so only its two buttons close it. Yes removes
     * every stored picture through deleteAll, clears delete mode and calls MainLoad, which then
     * finds zero pictures and shows the empty view.
     */
    public void Deleteall() {
        alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage("Do you want to delete all photos?");
        alertDialogBuilder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                dbHelper = new DbHelper(getApplicationContext());
                dbHelper.deleteAll();
                SavePreferences("LongClick","0");
                MainLoad();
            }
        });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Reloads all four lists from the database and then picks the layout from the picture count.
     * It runs from onCreate, after delete-all and after a single-item delete from a cell's mark,
     * so it must not run before the three views are looked up.
     */
    @SuppressLint("RestrictedApi")
    public void MainLoad() {

        dbHelper = new DbHelper(getApplicationContext());

        bitmaps = dbHelper.getImage();
        bitmap_icon = dbHelper.getImg_Icon();
        Time_Array = dbHelper.getTime();
        App_Array = dbHelper.getApp_name();
        Log.i("bitmaps.size()", bitmaps.size() + "");

        // With zero pictures this block runs and so does the else at the bottom, so the grid
        // finishes GONE rather than INVISIBLE.
        if (bitmaps.size() == 0) {
            noMedia.setVisibility(RelativeLayout.VISIBLE);
            wrongpin_gridview.setVisibility(GridView.INVISIBLE);
            floatingActionButton.setVisibility(View.GONE);
        }
        if (bitmaps.size() > 0) {
            noMedia.setVisibility(RelativeLayout.GONE);
            floatingActionButton.setVisibility(View.VISIBLE);
            wrongpin_gridview.setVisibility(View.VISIBLE);
            Log.i("MainLoadLongClick",getpreferences("LongClick","0"));
            // Delete mode survives a reload. If "LongClick" is "1", for example after removing one
            // picture through its mark, the new adapter shows marks on every cell again.
            if(getpreferences("LongClick","0").equalsIgnoreCase("1"))
            {
                breakAlert_adapter = new BreakAlert_Adapter(BreakAlertImages.this, bitmaps,App_Array,Time_Array, bitmap_icon, true);
                wrongpin_gridview.setAdapter(breakAlert_adapter);

            }
            else
            {
                breakAlert_adapter = new BreakAlert_Adapter(BreakAlertImages.this, bitmaps,App_Array,Time_Array, bitmap_icon, false);
                wrongpin_gridview.setAdapter(breakAlert_adapter);
            }

        } else {
            noMedia.setVisibility(RelativeLayout.VISIBLE);
            wrongpin_gridview.setVisibility(View.GONE);
            floatingActionButton.setVisibility(View.GONE);
        }
    }



    /**
     * Back first leaves delete mode. Otherwise, when deleteItemShown is 1, it restores the toolbar and hides the
     * delete item. Only after that does it leave the screen.
     */
    @Override
    public void onBackPressed() {
        if(getpreferences("LongClick","0").equalsIgnoreCase("1"))
        {
            SavePreferences("LongClick","0");
            breakAlert_adapter = new BreakAlert_Adapter(BreakAlertImages.this, bitmaps,App_Array,Time_Array, bitmap_icon, false);
            wrongpin_gridview.setAdapter(breakAlert_adapter);
        }
        else {
            if(deleteItemShown==1)
            {
                toolbar.setVisibility(View.VISIBLE);

                menuItemdel.setVisible(false);
                deleteItemShown=0;
            }
            else
            {
                // The interstitial is shown only if it has already finished loading; finish
                // follows right away in either case.
                if (interstitialAd1.isAdLoaded()) {
                    interstitialAd1.show();
                }
                // Clearing the stored flag makes the next opening of this screen start in normal
                // mode, because the value persists in preferences.
                SavePreferences("LongClick","0");
                finish();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_break_alert_images);


        toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("BreakAlert Images");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //banner ad
        MobileAds.initialize(getApplicationContext(), getString(R.string.app_id));

        // Instantiate an AdView view
        adView = new com.facebook.ads.AdView(this, getString(R.string.fb_banner_id), AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.adView);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();
        // The interstitial is created and loaded once here. Back presses show it only if loading
        // has finished by then, so a slow or failed load just means no ad. The listener only logs.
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

        // Home button pressed
        homeWatcher = new HomeWatcher(this);
        // Follows the same three steps as onBackPressed, but first stores "homePress" as "1". In
        // the last step it starts the home screen with a new-task intent instead of showing the
        // ad.
        homeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                SavePreferences("homePress","1");
                if(getpreferences("LongClick","0").equalsIgnoreCase("1"))
                {
                    SavePreferences("LongClick","0");
                    breakAlert_adapter = new BreakAlert_Adapter(BreakAlertImages.this, bitmaps,App_Array,Time_Array, bitmap_icon, false);
                    wrongpin_gridview.setAdapter(breakAlert_adapter);
                }
                else {
                    if(deleteItemShown==1)
                    {

                        toolbar.setVisibility(View.VISIBLE);
                        menuItemdel.setVisible(false);
                        deleteItemShown=0;
                    }
                    else
                    {

                        SavePreferences("LongClick","0");
                        Intent startMain = new Intent(Intent.ACTION_MAIN);
                        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startMain.addCategory(Intent.CATEGORY_HOME);
                        startActivity(startMain);
                        finish();
                    }
                }
            }
            @Override
            public void onRecentPressed() {
            }
        });
        // Paired with stopWatch in onDestroy, so the watcher runs for the whole life of this
        // activity.
        homeWatcher.startWatch();



        // These views must be found before MainLoad at the end of setup, because MainLoad changes
        // the visibility of all three.
        noMedia=(RelativeLayout)findViewById(R.id.media);

        wrongpin_gridview = (GridView) findViewById(R.id.wrongpin_gridview);
        floatingActionButton = (FloatingActionButton) findViewById(R.id.deleteButton);

        dbHelper = new DbHelper(getApplicationContext());
        MainLoad();
        // A long press enters delete mode: a new adapter with every mark visible, then "LongClick"
        // saved as "1", which makes the tap handler ignore later taps.
        wrongpin_gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                breakAlert_adapter = new BreakAlert_Adapter(BreakAlertImages.this, bitmaps,App_Array,Time_Array, bitmap_icon, true);
                wrongpin_gridview.setAdapter(breakAlert_adapter);
                SavePreferences("LongClick","1");
                Log.i("setOnItemLongCli",getpreferences("LongClick","0"));
                return false;
            }
        });
        // Taps act only in normal mode ("LongClick" is "0"). The holder is the tag that getView
        // set on the tapped cell. If that cell still shows its mark, the tap rebuilds the grid
        // without marks. Otherwise it opens the pager with the position as a string, so the third
        // cell sends "2".
        wrongpin_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                ViewHolder holder1=(ViewHolder)itemView.getTag();
                if(getpreferences("LongClick","0").equalsIgnoreCase("0"))
                {

                    if (holder1.mulDel.getVisibility() ==View.VISIBLE) {
                        breakAlert_adapter = new BreakAlert_Adapter(BreakAlertImages.this, bitmaps,App_Array,Time_Array, bitmap_icon, false);
                        wrongpin_gridview.setAdapter(breakAlert_adapter);

                    } else {
                        Intent intent = new Intent(BreakAlertImages.this, BreakImagePreview.class);
                        intent.putExtra("position", "" + position);
                        startActivityForResult(intent, 1);
                    }
                }
            }
        });


        // Delete-all is offered only when the current list is non-empty, so an empty grid never
        // opens the dialog.
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bitmaps.size() > 0) {

                    Deleteall();
                }

            }
        });

    }

    /**
     * Releases the home watcher and both ad views created in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        homeWatcher.stopWatch();
        adView.destroy();
        interstitialAd1.destroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.wrongpin, menu);
        // The delete item starts hidden. The reference is kept so the back and home handlers can
        // hide it again.
        menuItemdel=menu.findItem(R.id.deleteWrongpin);
        menuItemdel.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            // Two tasks run in a chain. The first deletes the entry keyed by captureTime in the
            // background. On success the second, with an empty background step, rebuilds the grid
            // out of delete mode from the lists already held. Each success hides the progress
            // dialog.
            case R.id.deleteWrongpin:
                deleteTask = new SomeTask(this, new OnEventListener() {
                    @Override
                    public void onSuccess(Object object) {
                        Dialog.hideProgressDialog();
                        reloadTask = new SomeTask(BreakAlertImages.this, new OnEventListener() {
                            @Override
                            public void onSuccess(Object object) {


                                breakAlert_adapter = new BreakAlert_Adapter(BreakAlertImages.this, bitmaps,App_Array,Time_Array, bitmap_icon, false);
                                wrongpin_gridview.setAdapter(breakAlert_adapter);

                                Dialog.hideProgressDialog();
                            }

                            @Override
                            public void InBackground() {
                            }

                            @Override
                            public void onFailure(Exception e) {
                            }
                        });
                        reloadTask.execute();
                    }

                    @Override
                    public void InBackground() {
                        dbHelper = new DbHelper(getApplicationContext());
                        dbHelper.deleteByTime(captureTime);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // A failed background delete only shows a toast; the grid is left as it
                        // was.
                        Toast.makeText(BreakAlertImages.this, "Photo not deleted", Toast.LENGTH_SHORT).show();
                    }
                });
                deleteTask.execute();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Binds the parallel lists to grid cells. The constructor stores the list references it is
     * given, and getCount uses only the picture list, so the other three must be at least as long.
     * multiDel is fixed per instance, so switching mode means building a new adapter.
     */
    public class BreakAlert_Adapter extends BaseAdapter
    {
        ArrayList<Bitmap> bitmapArrayList = new ArrayList();
        ArrayList<Bitmap> bitmapArrayIcon = new ArrayList();
        ArrayList<String> App_Array = new ArrayList();
        ArrayList<String> Time_Arr = new ArrayList();
        LayoutInflater inflater;
        Activity activity;
        boolean multiDel;
        public BreakAlert_Adapter(Activity activity, ArrayList<Bitmap> Bimap_list,ArrayList<String> App_Array,ArrayList<String> Time_Arr, ArrayList<Bitmap> Img_icn, boolean multiDel) {
            inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.activity=activity;
            bitmapArrayList = Bimap_list;
            this.App_Array=App_Array;
            this.Time_Arr=Time_Arr;
            bitmapArrayIcon=Img_icn;
            this.multiDel=multiDel;
        }
        @Override
        public int getCount() {
            return bitmapArrayList.size();
        }

        @Override
        public Bitmap getItem(int position) {

            return bitmapArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is simply the position, so ids change whenever an earlier entry is
            // removed.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final ViewHolder holder;
            // A cell's child views are looked up once when it is inflated and then reused through
            // the tag when the framework recycles the cell.
            if (view == null) {
                view = inflater.inflate(R.layout.breakalert_item, null);
                holder = new ViewHolder();
                holder.display = (ImageView) view.findViewById(R.id.img1);
                holder.mulDel = (ImageView) view.findViewById(R.id.multipleDelete);
                holder.Icon_app=(ImageView)view.findViewById(R.id.Icn_img);
                holder.time = (TextView) view.findViewById(R.id.time);
                holder.App= (TextView) view.findViewById(R.id.break_application_name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.display.setTag(position);


            Bitmap bmp = bitmapArrayList.get(position);
            // A null picture gets the placeholder drawable and a blank name, time and icon, also
            // on a recycled cell.
            if (bmp != null) {
                holder.display.setImageBitmap(bmp);
                holder.App.setText(App_Array.get(position));

                // Every "-" in the stored time string is shown as ":", so "12-30-05" is displayed
                // as "12:30:05".
                holder.time.setText(Time_Arr.get(position).replace("-",":"));

                holder.Icon_app.setImageBitmap(bitmapArrayIcon.get(position));

            }
            else {
                holder.display.setImageResource(R.drawable.notheif);
                holder.App.setText("");
                holder.time.setText("");
                holder.Icon_app.setImageDrawable(null);
            }
            // Visibility is set on every bind because a recycled cell keeps the mark state of its
            // previous position.
            if(multiDel)
            {
                holder.mulDel.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.mulDel.setVisibility(View.GONE);
            }

            // Tapping a mark deletes the stored picture whose time string matches this cell, then
            // calls MainLoad, which keeps delete mode because "LongClick" is still "1". The
            // listener is reattached on each bind, so a recycled cell always deletes its current
            // final position.
            holder.mulDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dbHelper.deleteByTime(Time_Arr.get(position));
                    MainLoad();
                }
            });

            return view;
        }
    }
    /**
     * Holds the cached views of one grid cell and is stored as the cell's tag. The activity's tap
     * handler reads mulDel from it to tell whether the cell's mark is showing.
     */
    public class ViewHolder {
        private ImageView mulDel;
        private TextView time,App;
        ImageView Icon_app;
        private ImageView display;
    }

}
