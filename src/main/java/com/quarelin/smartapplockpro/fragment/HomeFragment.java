/*
 * Lists every launchable app, plus two fixed Wifi and Bluetooth rows, in a searchable
 * RecyclerView, and offers a lock-all or unlock-all toggle, keeping all state in the private
 * SharedPreferences file "pref". onCreate sets the excluded packages, starts HomeWatcher and asks
 * for overlay permission, onCreateView builds the list and banner ad, and onViewCreated builds the
 * adapter over mModels_PCKG and starts LoadApps. LoadApps fills mModels_PCKG and stringArrayList
 * on a worker thread, refreshes the adapter as it goes, then enables the menu and shows the policy
 * dialog. Lock-all stores the collected package names under "Pack1" and unlock-all stores "0"
 * there.
 */
package com.quarelin.smartapplockpro.fragment;

import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.tabs.TabLayout;
import com.quarelin.smartapplockpro.R;
import com.quarelin.smartapplockpro.activity.BreakAlertImages;
import com.quarelin.smartapplockpro.adapter.List_adapter;
import com.quarelin.smartapplockpro.helper.Dialog;
import com.quarelin.smartapplockpro.helper.HomeWatcher;
import com.quarelin.smartapplockpro.model.DialogSearch;
import com.quarelin.smartapplockpro.model.ExampleModel;
import com.quarelin.smartapplockpro.model.Model;

import me.drakeet.materialdialog.MaterialDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeFragment extends Fragment  implements SearchView.OnQueryTextListener, View.OnClickListener {
    /**
     * Request code passed to startActivityForResult when the overlay-permission settings screen is
     * opened.
     */
    private static final int OVERLAY = 12;

    private String WrongPass;
    /**
     * Static, so one dialog reference is shared by all instances; onPause dismisses it whenever it
     * is set.
     */
    public static androidx.appcompat.app.AlertDialog alertDialog;
    View rootView;
    /**
     * Per-entry values that LoadApps computes before building each ExampleModel: system follows
     * FLAG_SYSTEM, and advance ends as 1 for advance_pkg entries and 2 for the rest.
     */
    boolean system = true;
    int advance = 0;
    /**
     * Filled in onViewCreated; LoadApps tests each package against it to pick the advance and type
     * values.
     */
    public static String[] advance_pkg;
    /**
     * Master row list: replaced in onViewCreated, appended to by LoadApps, and never shrunk by
     * searching, so clearing the query brings every row back.
     */
    private List<ExampleModel> mModels_PCKG = new ArrayList<>();
    List_adapter list_adapter;
    /**
     * onViewCreated flips this each time it runs, so the first load starts at 1; LoadApps then
     * resets it to 0 after each added entry.
     */
    int type = 0;
    MaterialDialog materialDialog;
    /**
     * Package names already listed, used by LoadApps to skip repeats; lock-all joins the whole
     * list into "Pack1", including the two fixed entries.
     */
    ArrayList<String> stringArrayList = new ArrayList<>();

    /**
     * Never reset, so over the fragment's life the branch in LoadApps that keeps type 1 for an
     * advance_pkg entry can fire at most once.
     */
    private boolean bool_type = true;
    int menuVisi = 0;
    int position = 1;
    /**
     * 1 while search was opened from the menu; the back key and onDetach check it and reset it to
     * 0.
     */
    private int visibility = 0;
    /**
     * menuItem is the search item and menuItem1 is the lock-all item; both are assigned only in
     * onCreateOptionsMenu.
     */
    private MenuItem menuItem1, menuItem;
    SearchView searchView;
    public RecyclerView main_recyclerview;
    String[] excludedPackages;
    HomeWatcher homeWatcher;
    /**
     * Set for each app in LoadApps; CheckApp compares Pkg_Name, which is blanked when the package
     * is excluded.
     */
    String Pckg_name, Pkg_Name;
    ImageView imageView;
    private String pref;
    String title;
    RelativeLayout relativeLayout;
    private int progress;
    private TextView mEditSearch;
    private DialogSearch mDialogSearch;
    private ProgressBar progressBar;
    private String unlock_click;
    private RelativeLayout mTopLayout;
    LinearLayout linear_alert;
    /**
     * Mirrors the "All_lock" preference: "0" means the next tap locks and "1" means it unlocks.
     */
    String isClick = "0";
    /**
     * Guards showRateusDialog against opening a second dialog while one is showing; the dismiss
     * listener clears it.
     */
    Boolean isdialog = false;
    static public List<Fragment> fragmentList;
    static public List<String> titles;
    static public TabLayout mTabLayout;
    static public ViewPager mViewPager;


    /**
     * Shows the policy dialog until "Agree" has been tapped once; the dialog can't be cancelled,
     * so only that button closes it. The boolean reader returns true on any exception, so a failed
     * read skips the dialog.
     */
    private void AgreePolicy() {
        if (!getpreferences("agree",false)) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            final View mView = layoutInflater.inflate(R.layout.appinfo_layout,null);
            // The inflated layout's root must itself be a WebView, or this cast throws.
            WebView webView = (WebView) mView;
            webView.loadUrl("file:///android_asset/info.html");

            androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle("Sample Apps \u2013 Privacy Policy");
            alertDialogBuilder.setView(mView);
            alertDialogBuilder.setCancelable(false);

            alertDialogBuilder.setPositiveButton("Agree", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    SavePreferences("agree", true);
                }
            });
            alertDialogBuilder.show();
        }
    }
    /**
     * Boolean overload writing to the same "pref" file as the String overload, so both share one
     * key space; commit writes synchronously and blocks until done.
     */
    private void SavePreferences(String key, Boolean value) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Clears the stored lock list by writing "0" to "Pack1" on a worker thread, with a progress
     * dialog shown around the write, then re-binds the current adapter.
     */
    public class UnlockAppAsyncTask extends AsyncTask<Void, Integer, Void> {
        View v;

        @Override
        protected void onPreExecute() {
            Dialog.showProgressDialog("Wait a moment...", getActivity());

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            SavePreferences("Pack1", "0");
            return null;
        }

        @Override
        protected void onPostExecute(Void agb) {
            main_recyclerview.setAdapter(list_adapter);
            Dialog.hideProgressDialog();
        }
    }
    /**
     * Returns a new list holding the models whose getListname contains the query, ignoring case,
     * in their original order; the input list is not changed. An empty query matches every model,
     * because every string contains "". Example: query "Wi" becomes "wi", which matches "Wifi" but
     * not "Bluetooth".
     */
    private List<ExampleModel> filter(List<ExampleModel> mModels, String query) {
        query = query.toLowerCase();

        final List<ExampleModel> filteredModelList = new ArrayList<>();
        for (ExampleModel model : mModels) {
            final String text = model.getListname().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * Stores every package collected so far as one comma-joined string under "Pack1". For example,
     * ["com.wifi", "com.bluetooth"] becomes "com.wifi,com.bluetooth". The list is read when the
     * task runs, so a tap during loading stores only what LoadApps has added by then.
     */
    public class LockAppAsyncTask extends AsyncTask<Void, Integer, Void> {
        View v;

        @Override
        protected void onPreExecute() {
            Dialog.showProgressDialog("Wait a moment...", getActivity());
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String joined = TextUtils.join(",", stringArrayList);
            SavePreferences("Pack1", joined);
            return null;
        }

        @Override
        protected void onPostExecute(Void agb) {
            super.onPostExecute(agb);
            main_recyclerview.setAdapter(list_adapter);
            Dialog.hideProgressDialog();
        }
    }

    /**
     * Unlike the String reader, any exception here, such as getActivity returning null while the
     * fragment is detached, yields true rather than the given default.
     */
    private Boolean getpreferences(String key, Boolean value) {
        try {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
            return sharedPreferences.getBoolean(key, value);
        } catch (Exception e) {
            return true;
        }
    }
    /**
     * excludedPackages must be set in onCreate, and Pkg_Name must be set first. Matching ignores case.
     */
    public boolean CheckApp() {
        for (String packageName : excludedPackages) {
            if (packageName.equalsIgnoreCase(Pkg_Name)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Called only on API 23 and later, since canDrawOverlays exists only from that level. If the
     * permission is missing, the dialog's Allow button dismisses it and opens the overlay settings
     * screen for this package under request code OVERLAY.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void checkDrawOverlayPermission() {
        if (!Settings.canDrawOverlays(getActivity())) {
            materialDialog = new MaterialDialog(getActivity());
            materialDialog.setTitle("Overlay permission");
            materialDialog.setMessage("Allow draw over app permission for access this app more easiest way.");
            materialDialog.setPositiveButton(String.valueOf(Html.fromHtml("<font color='#2196F3'>Allow</font>")),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            materialDialog.dismiss();
                            final Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" +getActivity().getPackageName()));
                            startActivityForResult(intent, OVERLAY);
                        }
                    });
            materialDialog.show();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edit_search) {
            mDialogSearch.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app's own package comes first in this list, so CheckApp keeps the app from listing
        // itself.
        excludedPackages = new String[]{getActivity().getPackageName(), "com.google.android.googlequicksearchbox", "com.google.android.launcher"};
        this.homeWatcher = new HomeWatcher(getActivity());
        // A Home press finishes the host activity. A Recents press first brings up the launcher,
        // then finishes. Exceptions are swallowed, so a press that arrives while the fragment is
        // detached does nothing.
        this.homeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                try {
                    getActivity().finish();
                } catch (Exception e) {
                }
            }

            @Override
            public void onRecentPressed() {
                try {
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    // EXCLUDE_FROM_RECENTS keeps this launch out of the recents list, and NEW_TASK
                    // with CLEAR_TOP brings the home screen to the front.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    i.addCategory(Intent.CATEGORY_HOME);
                    startActivity(i);
                    getActivity().finish();
                } catch (Exception e) {
                }
            }
        });
        // Paired with stopWatch in onDestroy; the watcher runs for the fragment's whole life, not
        // only while it is visible.
        this.homeWatcher.startWatch();

        // Checks the overlay permission once per fragment creation, on API 23 and later only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkDrawOverlayPermission();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu, menu);
        menuItem = menu.findItem(R.id.menu_search);
        menuItem.setVisible(true);
        menuItem1 = menu.findItem(R.id.menu_lockall);
        menuItem1.setVisible(true);

        // menuVisi is 0 until the first build or the end of loading, whichever comes first; a
        // first build during loading disables both items until LoadApps enables them.
        if (menuVisi == 0) {
            menuItem.setEnabled(false);
            menuItem1.setEnabled(false);
            menuVisi = 1;
        } else {
            menuItem.setEnabled(true);
            menuItem1.setEnabled(true);
        }

        // The search item's action view must be the appcompat SearchView, or this cast throws.
        searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        searchView.setQueryHint(getString(R.string.search));
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setHintTextColor(getResources().getColor(R.color.nliveo_white));
        searchView.setOnQueryTextListener(this);
        MenuItemCompat.setOnActionExpandListener(menuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                menuItem1.setVisible(false);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                menuItem1.setVisible(true);
                menuItem.setVisible(true);
                return true;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        // Only sets up views and the banner ad; the app data is loaded later, in onViewCreated.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        linear_alert = (LinearLayout) rootView.findViewById(R.id.linear_alert);
        imageView = (ImageView) rootView.findViewById(R.id.arrow);
        main_recyclerview = (RecyclerView) rootView.findViewById(R.id.main_recyclerview);
        relativeLayout = rootView.findViewById(R.id.container);
        progress = 0;
        progressBar = rootView.findViewById(R.id.progressBar);
        // Gives the bar a range of 0 to 200; LoadApps hides it when loading ends.
        progressBar.setMax(200);
        main_recyclerview.setHasFixedSize(true);
        // Keeps up to 20 off-screen rows built, so short scrolls back don't rebind them.
        main_recyclerview.setItemViewCacheSize(20);
        main_recyclerview.setDrawingCacheEnabled(true);
        main_recyclerview.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // Starts the Mobile Ads SDK with the app id from resources, then adds a 50dp-high banner
        // to the adView container and loads it.
        MobileAds.initialize(getActivity(), getString(R.string.app_id));
        AdView adView = new AdView(getActivity(), getString(R.string.fb_banner_id), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) rootView.findViewById(R.id.adView);
        adContainer.addView(adView);
        adView.loadAd();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.homeWatcher.stopWatch();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (visibility == 1) {
            visibility = 0;
            menuItem1.setVisible(true);
        } else {
            getActivity().finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.menu_lockall:
                // Written as the String "true" on every lock-all tap, whichever way the toggle
                // goes.
                SavePreferences("all_click", "true");
                String sTheToggleState = "All_lock";
                String sTheToggleState1 = "Unlock_click";
                isClick = getpreferences(sTheToggleState, "0");
                unlock_click = getpreferences(sTheToggleState1, "0");
                if (isClick.equalsIgnoreCase("0")) {
                    new LockAppAsyncTask().execute();
                    isClick = "1";
                    SavePreferences(sTheToggleState, "" + isClick);
                    SavePreferences(sTheToggleState1, "1");
                } else {
                    new UnlockAppAsyncTask().execute();
                    isClick = "0";
                    SavePreferences(sTheToggleState, "" + isClick);
                    SavePreferences(sTheToggleState1, "0");
                }
                if (unlock_click.equalsIgnoreCase("0")) {
                }
                break;

            case R.id.menu_search:
                // Marks search as open so the back key and onDetach can undo it.
                visibility = 1;
                menuItem1.setVisible(false);
                break;
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (alertDialog != null)
            alertDialog.dismiss();
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        List<ExampleModel> filteredModelList = filter(mModels_PCKG, newText);
        list_adapter.notifyDataSetChanged();
        list_adapter.animateTo(filteredModelList);
        main_recyclerview.scrollToPosition(0);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        String sTheToggleState2 = "homePress";
        if (getpreferences(sTheToggleState2, "0").equalsIgnoreCase("1")) {
            SavePreferences(sTheToggleState2, "0");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        setHasOptionsMenu(true);

        relativeLayout.setVisibility(View.VISIBLE);
        Intent launcherintent = new Intent(Intent.ACTION_MAIN);
        launcherintent.addCategory(Intent.CATEGORY_HOME);
        // Stores the package of the activity that handles the HOME intent by default under
        // "Default".
        SavePreferences("Default", getActivity().getPackageManager().resolveActivity(launcherintent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName);

        String sTheToggleState1 = "WRONGPIN";
        WrongPass = getpreferences(sTheToggleState1, "0");
        String sTheToggleState3 = "ValueBreakAlert";
        String Alert = getpreferences(sTheToggleState3, "0");
        // The banner shows only when "WRONGPIN" holds something other than "0" and
        // "ValueBreakAlert" is exactly "true", ignoring case. Clearing WrongPass here changes the
        // field only; the stored value is cleared only when the banner is tapped.
        if (!WrongPass.equalsIgnoreCase("0") && Alert.equalsIgnoreCase("true")) {
            WrongPass = "0";
            linear_alert.setVisibility(View.VISIBLE);
        } else {
            linear_alert.setVisibility(View.GONE);
            String sTheToggleState = "PCKG";
            String sTheToggleStateAppIcon = "AppIcon";
            String AppIcon = getpreferences(sTheToggleStateAppIcon, "0");
            // When no alert is shown, the "AppIcon" value, default "0", is copied under "PCKG".
            SavePreferences(sTheToggleState, AppIcon);
        }
        // Tapping the banner opens BreakAlertImages, resets "WRONGPIN" to "0" so the banner stays
        // hidden next time, and hides it now.
        linear_alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), BreakAlertImages.class));
                String sTheToggleState1 = "WRONGPIN";
                SavePreferences(sTheToggleState1, "0");
                linear_alert.setVisibility(View.GONE);
            }
        });

        pref = getpreferences("Pass1", "0");
        // Flips type on each view creation; from the field's start value of 0, the first load
        // begins with type 1, which LoadApps gives to the first app it adds outside advance_pkg.
        if (type == 0) {
            type = 1;
        } else {
            type = 0;
        }
        advance_pkg = new String[]{"com.google.android.gm", "com.android.settings", "com.whatsapp", "com.bsb.hike", "com.facebook.katana", "com.facebook.orca", "com.instagram.android", "com.snapchat.android", "com.tencent.mm", "com.zhiliaoapp.musically", "com.whatsapp.w4b", "org.telegram.messenger", "org.thunderdog.challegram"};

        // New list objects, so a re-created view doesn't keep rows from the last load; LoadApps
        // appends to these exact instances.
        mModels_PCKG = new ArrayList<>();
        stringArrayList = new ArrayList<>();
        boolean reverseLayout = true;
        main_recyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, reverseLayout));
        // Replaces the reversed manager set just above with a plain vertical one, so the list ends
        // up in normal top-to-bottom order.
        setRecyclerViewLayoutManager(main_recyclerview);
        // The adapter copies mModels_PCKG, so what LoadApps appends shows once onPostExecute binds
        // a new adapter.
        list_adapter = new List_adapter(mModels_PCKG, getActivity());

        main_recyclerview.setAdapter(list_adapter);

        // Started after the adapter is bound, because onProgressUpdate calls notifyDataSetChanged
        // on list_adapter.
        new LoadApps().execute();
        // An empty click listener makes the root clickable, so taps on blank areas are consumed
        // here instead of reaching views behind the fragment.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Works only because the root was made focusable in touch mode and given focus at the top
        // of this method. Returning true consumes every key. Back is handled on both the down and
        // the up event, so showRateusDialog can be called twice in a row, and isdialog stops a
        // second dialog.
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                   if (visibility == 1) {
                        visibility = 0;
                    } else {
                        String sTheToggleState = "is_rate_us";
                        // Once the user has rated, back finishes at once; before that, it offers
                        // the rating dialog.
                        if (getpreferences(sTheToggleState, false)) {
                            getActivity().finish();
                        } else {
                            showRateusDialog();
                        }
                    }
                }
                return true;
            }
        });

    }
    /**
     * Reads the first fully visible position from the current manager, which must be a
     * LinearLayoutManager for the cast, or uses 0 if there is none. It then installs a plain
     * vertical LinearLayoutManager and scrolls back to that position.
     */
    public void setRecyclerViewLayoutManager(RecyclerView mRecyclerView) {
        int scrollPosition = 0;
        if (mRecyclerView.getLayoutManager() != null) {
            scrollPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.scrollToPosition(scrollPosition);
    }

    /**
     * Shows the rating dialog at most once at a time, since isdialog stays true until the dismiss
     * listener clears it. Both buttons finish the host activity. The transparent window background
     * lets the layout's own background show.
     */
    public void showRateusDialog() {
            if (!isdialog) {
                isdialog = true;
                Log.i("calll", "cccccccc");
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                final View dialogView = getActivity().getLayoutInflater().inflate(R.layout.rateus_dialog, null);
                builder.setView(dialogView);
                final androidx.appcompat.app.AlertDialog dialog = builder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialogView.findViewById(R.id.txt_not_now).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        getActivity().finish();
                    }
                });
                dialogView.findViewById(R.id.txt_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String pkgName = getActivity().getPackageName();
                        try {
                            // Tries the store app through the market scheme first; if no activity
                            // handles it, the catch opens the store's web page instead.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName)));
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pkgName)));
                        }

                        final boolean type = true;
                        String sTheToggleState = "is_rate_us";
                        // Saving "is_rate_us" makes later back presses finish directly, without
                        // this dialog.
                        SavePreferences(sTheToggleState, type);
                        dialog.dismiss();
                        getActivity().finish();
                    }
                });
                dialog.show();
                // Set after show, but it still runs on every later dismiss, including the ones
                // from the two buttons.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        isdialog = false;
                    }
                });
            }
    }

    // String return
    private String getpreferences(String key, String value) {
        String sharedPrefName = "pref";
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, value);
    }
    /**
     * Writes synchronously to the "pref" file, the same one the boolean overload uses.
     */
    private void SavePreferences(String key, String value) {
        String sharedPrefName = "pref";
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }
    /**
     * Builds the row list on a worker thread. Each resolved launcher activity is handled once and
     * followed by publishProgress, so the list refreshes as apps are found. At the end, the menu
     * is enabled, the adapter is re-bound and the policy dialog appears.
     */
    class LoadApps extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            final boolean system_file = true;
            // The fixed Wifi and Bluetooth rows come first, both marked as system, with types 2
            // and 0 and advance 0.
            ExampleModel wifi = new ExampleModel(2,"Wifi", "com.wifi",system_file, 0, getResources().getDrawable(R.drawable.wifi));
            mModels_PCKG.add(wifi);
            ExampleModel bluetooth = new ExampleModel(0,"Bluetooth", "com.bluetooth",system_file,0, getResources().getDrawable(R.drawable.bluetooth));
            mModels_PCKG.add(bluetooth);

            // Recording the fixed names keeps an installed app that reports either package name
            // from being added a second time.
            stringArrayList.add("com.wifi");
            stringArrayList.add("com.bluetooth");

            publishProgress();
            PackageManager packageManager = getActivity().getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            Context context = getActivity().getApplicationContext();
            PackageManager pm = context.getPackageManager();
            // Lists every activity in the LAUNCHER category; when a package has several such
            // activities, the stringArrayList check keeps only its first.
            List<ResolveInfo> resInfos = pm.queryIntentActivities(intent, 0);
            if (!resInfos.isEmpty()) {
                for (ResolveInfo resInfo : resInfos) {
                    position++;
                    Intent launchIntent = packageManager.getLaunchIntentForPackage(resInfo.activityInfo.packageName);
                    // Skips activities whose package has no launch intent, and packages already
                    // listed.
                    if (launchIntent != null && !stringArrayList.contains(resInfo.activityInfo.packageName)) {
                        Model model = new Model();
                        // Both branches read the label the same way; the only difference is the
                        // system flag, taken from FLAG_SYSTEM.
                        if ((resInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {

                                title = resInfo != null ? resInfo.loadLabel(packageManager).toString() : "???";
                                system = true;

                        } else {
                            title = resInfo != null ? resInfo.loadLabel(packageManager).toString() : "???";
                            system = false;
                        }
                        Pckg_name = model.setTxt(resInfo.activityInfo.packageName);
                        // Pkg_Name is whatever model.setTxt returns for the package name; it is
                        // the value matched against advance_pkg and excludedPackages, and the one
                        // stored in the row.
                        Pkg_Name = model.setTxt(Pckg_name);

                        // For advance_pkg entries, type is flipped. For advance_pkg[0], it is
                        // first forced to 1 and then flipped to 0. Example: entering with type 0,
                        // any other advance entry flips to 1.
                        if (Arrays.asList(advance_pkg).contains(Pkg_Name)) {
                            advance = 0;

                            if ("com.google.android.gm".equalsIgnoreCase(Pkg_Name)) {
                                type = 1;
                            }
                            if (type == 0) {
                                type = 1;
                            } else {
                                type = 0;
                            }
                        }
                        // An excluded package gets no row and isn't added to stringArrayList, so
                        // its other launcher activities are checked and skipped again.
                        if (String.valueOf(CheckApp()).equalsIgnoreCase("true")) {
                            Pkg_Name = "";
                        } else {
                            if (Arrays.asList(advance_pkg).contains(Pkg_Name)) {
                                advance = 1;

                                // An advance entry keeps type 1 only while bool_type is still
                                // true; that clears bool_type, so later advance entries get 0.
                                // advance_pkg[0] always reaches here with 0, so it gets 0.
                                if (type == 1 && bool_type) {
                                    type = 1;
                                    bool_type = false;
                                } else {
                                    type = 0;
                                }
                            } else {
                                advance = 2;

                                // A non-advance entry keeps whatever type it arrived with.
                                // Example: on the first load, the first such app arrives with 1
                                // from onViewCreated, and later ones arrive with 0 after the reset
                                // below.
                                if (type == 1) {
                                    type = 1;
                                } else {
                                    type = 0;
                                }
                            }
                            ExampleModel entry = new ExampleModel(type, title, Pkg_Name,system, advance, resInfo.loadIcon(packageManager));
                            mModels_PCKG.add(entry);
                            stringArrayList.add(Pkg_Name);

                            // Both branches reset type to 0, so each added entry leaves the next
                            // one starting from 0.
                            if (Arrays.asList(advance_pkg).contains(Pkg_Name)) {
                                type = 0;
                            } else {
                                type = 0;
                            }
                        }
                    }
                    publishProgress();

                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            // Runs on the main thread after each publishProgress and refreshes the bound adapter.
            list_adapter.notifyDataSetChanged();
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void result) {
            progressBar.setVisibility(View.GONE);
            // Enables the items only when the menu has already been built; this also keeps the
            // items from being touched before onCreateOptionsMenu has assigned them on the first
            // load.
            if (menuVisi == 1) {
                menuItem.setEnabled(true);
                menuItem1.setEnabled(true);
            }
            menuVisi = 1;
            // Binds a new adapter over the finished list, then shows the policy dialog, so it
            // appears over a fully loaded list.
            list_adapter = new List_adapter(mModels_PCKG, getActivity());
            main_recyclerview.setAdapter(list_adapter);
            AgreePolicy();
            super.onPostExecute(result);
        }
    }
}
