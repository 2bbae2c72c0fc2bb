/*
 * Lets the user pick one launchable app from a searchable grid and keeps its package name under
 * the "Pack1Finger" key of the "pref" shared preferences. LoadApps scans launcher activities off
 * the main thread, feeds them into the list behind the grid, then marks the saved package as
 * selected. Typing in the search field swaps in a new adapter over a filtered list and marks the
 * saved package there again. Clicks go through onItemClicked, setimage and removeselected, which
 * keep the adapter selection, mShareapps, image_count, packages and the stored key in step, and
 * setselected redraws the detail card from the first entry of mShareapps.
 */
package com.quarelin.smartapplockpro.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quarelin.smartapplockpro.R;
import com.quarelin.smartapplockpro.applist.AllAppsAdapter;
import com.quarelin.smartapplockpro.applist.Applicationhelper;

import java.util.ArrayList;
import java.util.List;

public class Fingerprint_shortcut extends AppCompatActivity
        implements AllAppsAdapter.ViewHolder.ClickListener,View.OnClickListener {

    RecyclerView mRecyclerView;
    AllAppsAdapter mAdapter_apps;
    ProgressBar progress;
    EditText edit_search;
    PackageManager packageManager;
    Toolbar toolbar;
    /**
     * Apps currently chosen; setselected shows only its first entry in the detail card.
     */
    public ArrayList<Applicationhelper> mShareapps=new ArrayList<>();
    /**
     * Package name of the chosen app: read from preferences ("0" when nothing was ever stored),
     * set on selection and set to an empty string on removal.
     */
    public String packages;
    Applicationhelper org_info;
    /**
     * imageselectedpos is the last clicked grid position, which setimage toggles; image_count
     * tracks how many apps are chosen and decides in onItemClicked whether an earlier pick must be
     * removed first.
     */
    int imageselectedpos,image_count;
    TextView txt_appname;
    ImageView img_close,img_remove;
    /**
     * 1 when setimage adds a selection, 0 when it removes one.
     */
    int flag;
    RelativeLayout lyout_splash,lyout_gotit;
    ImageView img_icon;
    CardView crd_detail;
    ArrayList<Applicationhelper> filteredList;
    public ArrayList<String> names = new ArrayList<String>();
    /**
     * Full app list filled by LoadApps; the first adapter is built on this same list object, so
     * appending to it and calling notifyDataSetChanged updates the grid.
     */
    private ArrayList<Applicationhelper> application;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint_shortcut);
        String title = getResources().getString(R.string.app_name);
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
        }
        // notification bar color
        int colorMain = getResources().getColor(R.color.nliveo_blue_colorPrimary);
        // setStatusBarColor only takes effect when the window draws system bar backgrounds and the
        // translucent status flag is cleared, hence the two flag calls first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // draw the system bar backgrounds:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(colorMain);
            }
        }
        mRecyclerView =  findViewById(R.id.my_recycler_view_allapps);
        progress=(ProgressBar)findViewById(R.id.progress);
        edit_search=findViewById(R.id.edit_search);
        txt_appname=findViewById(R.id.txt_appname);
        img_close=findViewById(R.id.img_close);
        img_remove=findViewById(R.id.img_remove);
        img_icon=findViewById(R.id.img_icon);
        crd_detail=findViewById(R.id.card_view_main);
        img_remove.setOnClickListener(this);
        // Starts with the keyboard hidden and focus away from the search field.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit_search.getWindowToken(), 0);
        edit_search.clearFocus();
        txt_appname.requestFocus();
        // Returning false lets the touch still reach the grid for scrolling and item clicks after
        // the keyboard is hidden.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edit_search.getWindowToken(), 0);
                return false;
            }
        });
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                // Removed in its first call so the span count is computed once, after the grid has
                // a measured layout.
                mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);




                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;



                // getDimension returns pixels as a float, so this is float division; a 1080 px
                // width over a 300 px column gives floor(3.6) = 3 columns.
                int  newSpanCount = (int) Math.floor(width / (getResources().getDimension(R.dimen.column_width_category)));

                Log.i("newSpanCount",""+newSpanCount);
                // A column wider than the screen gives 0, which GridLayoutManager cannot use, so 3
                // columns are used instead.
                if(newSpanCount==0)
                {
                    mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
                }
                else {
                    mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), newSpanCount));
                }
            }
        });
        packageManager = getPackageManager();
        if (lyout_splash != null) {
            lyout_splash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        application=new ArrayList<>();

        // Starts empty; rows appear as onProgressUpdate appends each scanned app.
        mAdapter_apps = new AllAppsAdapter(getApplicationContext(), application, this);
        mRecyclerView.setAdapter(mAdapter_apps);
        AsyncTask<Void, Applicationhelper, Void> loadAppsTask = new LoadApps();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The thread-pool executor lets the scan run in parallel instead of waiting behind
            // other tasks on the serial executor.
            loadAppsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            loadAppsTask.execute();
        }
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Matching is case-insensitive, and an empty input matches every name, so clearing
                // the field lists all apps again.
                String userInput = s.toString().toLowerCase();
                filteredList = new ArrayList<>();
                names.clear();
                for (int i = 0; i < application.size(); i++) {
                    if (application.get(i).getName().toLowerCase().contains(userInput)) {
                        filteredList.add(application.get(i));
                        names.add(application.get(i).getName());
                    }
                }


                // The new adapter starts with no selection and its positions follow filteredList,
                // not the full list, so the saved package is marked again below.
                mAdapter_apps = new AllAppsAdapter(getApplicationContext(), filteredList, Fingerprint_shortcut.this);
                mRecyclerView.setAdapter(mAdapter_apps);
                mShareapps.clear();
                // Re-read from preferences so the match reflects the latest insert or delete.
                packages = getpreferences("Pack1Finger", "0");
                for (int k = 0; k < filteredList.size(); k++) {


                    if (packages.equalsIgnoreCase(filteredList.get(k).getPackageName()))
                    {
                        Log.e("apppackage_search", "" + filteredList.get(k).getPackageName());
                        mAdapter_apps.toggleSelection(k);
                        mShareapps.add(filteredList.get(k));
                    }
                }
                // Reset to the number of matches found in the filtered list.
                image_count = mShareapps.size();
                mAdapter_apps.notifyDataSetChanged();
                progress.setVisibility(View.GONE);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edit_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // While searching the detail card is hidden; when focus leaves, the card comes
                // back and is redrawn from mShareapps.
                if (hasFocus) {
                    crd_detail.setVisibility(View.GONE);
                    img_close.setVisibility(View.VISIBLE);
                } else {
                    crd_detail.setVisibility(View.VISIBLE);
                    setselected();
                }
            }
        });
        img_close.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Emptying the text runs onTextChanged with an empty input, which rebuilds
                        // the adapter over every loaded app.
                        edit_search.setText("");
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(edit_search.getWindowToken(), 0);
                        edit_search.clearFocus();
                        img_close.setVisibility(View.GONE);
                    }
                });
    }
    @Override
    public void onItemClicked(int position) {
        // Must be set before setimage runs, because setimage toggles this position in the adapter.
        imageselectedpos = position;
        // Clicking an app that is already chosen removes it; clicking another app adds it.
        if (mAdapter_apps.isSelected(position)) {
            flag = 0;
            org_info = mAdapter_apps.getAppList().get(position);
            setimage(org_info.getPackageName(), flag, org_info);

        } else {
            // With one app already chosen, the earlier pick is removed first so the new pick
            // replaces it.
            if (image_count == 1) {
                flag = 0;
                // removeselected finds the previous app's position with indexOf in the list the
                // adapter shows.
                removeselected(0);
                toggleSelection(position);
            } else {
                toggleSelection(position);
            }
        }
    }
    @Override
    public boolean onItemLongClicked(int position) {
        return false;
    }
    @Override
    public void onBackPressed() {
        if(lyout_splash != null && lyout_splash.getVisibility()==View.VISIBLE)
        {
            lyout_splash.setVisibility(View.GONE);
        }
        else {
            super.onBackPressed();
        }
    }
    private void toggleSelection(int position) {
        int count = mAdapter_apps.getSelectedItemCount();
        String packageName = mAdapter_apps.getAppList().get(position).getPackageName();
        Log.i("string path", "" + packageName);
        // Always adds: flag 1 tells setimage to record the app and save its package.
        org_info = mAdapter_apps.getAppList().get(position);
        flag = 1;
        setimage(org_info.getPackageName(), flag, org_info);
    }
    private void setimage(String packageName, int flag, Applicationhelper applicationhelper) {

        // Flips the adapter state at imageselectedpos, not at the position of the given package,
        // so callers must set that field first.
        mAdapter_apps.toggleSelection(imageselectedpos);
        Log.e("apppackage", "flag" + flag + "  " + packageName);
        if (flag == 1) {
            Log.i("add", "add");
            // Add path: the package is written to preferences at once through insert.
            image_count = image_count + 1;
            packages=packageName;
            mShareapps.add(applicationhelper);
            insert(packageName);
            setselected();
        } else if (flag == 0) {
            // Remove path: the stored key is emptied through delete and the app leaves mShareapps.
            image_count = image_count - 1;
            Log.i("packages.indexOf", "" + packages.indexOf(packageName));
            packages="";
            mShareapps.remove(applicationhelper);
            delete(packageName);
            setselected();
        }
        Log.e("uri path", "" + packages);
    }
    private void setselected() {
        try {
            // With at least one chosen app, its icon and name fill the card and the remove button
            // is shown; otherwise the placeholder icon and prompt are shown.
            if (mShareapps.size() > 0) {
                Drawable appIcon;
                String appname="Unknown";
                try{
                    appIcon = mShareapps.get(0).getIcon();
                    appname=mShareapps.get(0).getName();
                }catch (Exception e)
                {
                    // If reading the app fails, the placeholder icon is used and the name stays
                    // "Unknown".
                    appIcon =getResources().getDrawable(R.drawable.ic_border_app);
                    Log.i("",e+"");
                }



                img_icon.setImageDrawable(appIcon);
                txt_appname.setText(appname);
                img_remove.setVisibility(View.VISIBLE);
            } else {
                img_icon.setImageResource(R.drawable.ic_border_app);
                txt_appname.setText("Select any one application.");
                img_remove.setVisibility(View.INVISIBLE);
            }
        }catch (Exception e)
        {
            Log.i("prog","post"+e);
        }

    }
    private void removeselected(int pos) {
        try {
            // packageName is captured before packages is cleared. delete writes an empty string
            // whatever packageName is passed.
            String packageName = packages; Log.e("applist", "" + packages);
            // When nothing is chosen, mShareapps.get(pos) throws here before any state changes,
            // and the catch below leaves the screen as it was.
            Log.e("applist", "" + application.indexOf(mShareapps.get(pos)));
            // Looks the app up in the list the adapter currently shows, which may be the filtered
            // list during a search.
            mAdapter_apps.toggleSelection(mAdapter_apps.getAppList().indexOf(mShareapps.get(pos)));
            image_count = image_count - 1;
            img_icon.setImageResource(R.drawable.ic_border_app);
            txt_appname.setText("Select any one application.");

            packages = "";
            mShareapps.remove(pos);
            delete(packageName);
            setselected();
        } catch (Exception e) {
            Log.e("exception", "" + e);
        }
    }
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.img_remove) {
            removeselected(0);

        }
    }
    /**
     * Loads launchable apps in the background and, when done, marks the saved one as chosen.
     */
    class LoadApps extends AsyncTask<Void, Applicationhelper, Void> {
        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the saved package is known by the
            // time onPostExecute matches against it.
            packages = getpreferences("Pack1Finger", "0");
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            final PackageManager pm = getApplicationContext().getPackageManager();
            List<Applicationhelper> packages = new ArrayList<>();
            Intent i = new Intent(Intent.ACTION_MAIN, null);
            i.addCategory(Intent.CATEGORY_LAUNCHER);

            // One ResolveInfo comes back per launcher activity, so an app with several launcher
            // activities appears once for each of them.
            List<ResolveInfo> availableActivities = getApplicationContext().getPackageManager().queryIntentActivities(i, 0);
            for (ResolveInfo ri : availableActivities) {
                // Keeps only packages that have a launch intent and leaves out this app's own
                // package.
                if (packageManager.getLaunchIntentForPackage(ri.activityInfo.packageName) != null) {
                    if (!getPackageName().equalsIgnoreCase(ri.activityInfo.packageName)) {
                        Applicationhelper app = new Applicationhelper();
                        app.setName(ri.loadLabel(pm).toString());
                        app.setIcon(ri.loadIcon(pm));
                        app.setPackageName(ri.activityInfo.packageName);
                        // publishProgress hands each app to the UI thread, which appends it to
                        // the list the adapter holds and refreshes the grid.
                        publishProgress(app);
                    }
                }
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Log.i("prog", "post");


            // A search typed during the scan has already marked the saved app in its own list.
            for (int i = 0; mAdapter_apps.getAppList() == application && i < application.size(); i++) {
                // Each list entry whose package equals the saved one is selected and counted.
                if (packages.equalsIgnoreCase(application.get(i).getPackageName())) {
                    Log.e("apppackage", "" + application.get(i).getPackageName());
                    mAdapter_apps.toggleSelection(i);
                    image_count = image_count + 1;
                    mShareapps.add(application.get(i));
                }
            }
            // Draws the detail card from whatever was selected above and hides the progress bar.
            setselected();
            progress.setVisibility(View.GONE);
            super.onPostExecute(result);



        }


        @Override
        protected void onProgressUpdate(Applicationhelper... values) {
            Log.i("prog", "" + values);
            // Runs on the main thread, so application is only changed there, the same thread the
            // search loop reads it on.
            application.add(values[0]);
            mAdapter_apps.notifyDataSetChanged();
            super.onProgressUpdate(values);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Overwrites the single key, so only one package is ever stored.
     */
    private void insert(String packageName) {
        SavePreferences("Pack1Finger", packageName);
    }
    private void delete(String packageName) {
        // The packageName argument is not used. The key is always reset to an empty string.
        SavePreferences("Pack1Finger", "");
    }
    /**
     * commit writes synchronously; the PIN screen reads and writes the same "pref" file.
     */
    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }
    private String getpreferences(String key, String def_value) {

        SharedPreferences sharedPreferences = getSharedPreferences("pref", Activity.MODE_PRIVATE);
        return sharedPreferences.getString(key, def_value);
    }
}
