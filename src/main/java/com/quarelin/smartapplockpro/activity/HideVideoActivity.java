/*
 * Keeps videos in a dot-prefixed folder under external storage and shows them in a grid, where the
 * user can add, open, share, delete or move them back out. Picked videos arrive in
 * onActivityResult and are stored in videos. HideVideos then copies each one into the folder and
 * deletes the source, while UnhideVideos and UnhideVideos_multiple copy files out to a folder
 * without dot prefixes and delete the hidden copy. The files array is the folder listing that the
 * adapter and every position or selection key index into, so each change re-lists the folder and
 * replaces the adapter. A tap opens an action sheet, and a long press starts a contextual
 * selection mode handled by SelectionCallback.
 */
package com.quarelin.smartapplockpro.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quarelin.smartapplockpro.R;
import com.quarelin.smartapplockpro.adapter.VideoAdapter;
import com.quarelin.smartapplockpro.videopicker.Photo;
import com.quarelin.smartapplockpro.videopicker.VideoPicker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class HideVideoActivity extends AppCompatActivity {


    /**
     * Matched in onActivityResult to recognise the video picker's result.
     */
    public static final int REQUEST_CODE_PICKER = 100;
    RelativeLayout lyout_novideo, lyout_main;
    GridView gridView;
    /**
     * Filled only by onActivityResult and read by HideVideos.doInBackground, so it must be set
     * before that task is executed.
     */
    Photo[] videos;
    File directory;
    /**
     * Current listing of the hidden folder; grid positions and selection keys are indexes into
     * this array, so it is replaced together with mAdapter whenever the folder changes.
     */
    File[] files;
    ProgressDialog pDialog;
    /**
     * isDialog stops a second action sheet from opening and is cleared by the sheet's dismiss
     * listener; islong marks that a long press just happened, so the click delivered after it does
     * not toggle the selection again.
     */
    Boolean isDialog = false, islong = false;
    /**
     * Used with a leading dot for the hidden folder and without one for the folder that videos are
     * moved back to.
     */
    String folder = "videos";
    VideoAdapter mAdapter;
    /**
     * Non-null while the contextual selection mode is active; NullActionCode sets it back to null.
     */
    androidx.appcompat.view.ActionMode ActionCode;
    private androidx.appcompat.view.ActionMode.Callback modeCallBack;
    int Gridposition;
    /**
     * The sheet's click handler switches on the text at the clicked position, so the case labels
     * in showdialog must match these strings exactly.
     */
    String[] stringItems = {"Open", "Unhide", "Share", "Delete"};
    InterstitialAd interstitialAd1;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sends the toolbar's up arrow through onBackPressed, so the interstitial check also runs
        // for it.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds a banner to the container with id adView and starts loading it, then creates the
     * interstitial and starts loading that too. The listener only logs; the interstitial is shown
     * from onBackPressed. This method looks up a view, so it has to run after setContentView.
     */
    private void LoadAdd() {

        AdView adView = new AdView(this, getString(R.string.fb_banner_id), AdSize.BANNER_HEIGHT_50);


        LinearLayout adContainer = findViewById(R.id.adView);

        adContainer.addView(adView);

        adView.loadAd();

        interstitialAd1 = new InterstitialAd(this, getString(R.string.fb_int_id));
        interstitialAd1.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("", "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("", "Interstitial ad impression logged!");
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("", "Interstitial ad displayed.");

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e("", "Interstitial ad dismissed.");
            }
        });

        interstitialAd1.loadAd();
    }

    @Override
    public void onBackPressed() {

        // Shows the interstitial only once it has finished loading; super.onBackPressed runs
        // straight afterwards in either case.
        if (interstitialAd1.isAdLoaded()) {
            interstitialAd1.show();
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hide_video);

        Toolbar toolbar = findViewById(R.id.toolbar2);
        if (toolbar != null) {
            toolbar.setTitle("Videos");
            setSupportActionBar(toolbar);
        }

        // Enables the up arrow that onOptionsItemSelected routes to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        MobileAds.initialize(getApplicationContext(), getString(R.string.app_id));

        LoadAdd();

        gridView = findViewById(R.id.grid_videos);
        lyout_novideo = findViewById(R.id.lyout_novideos);
        lyout_main = findViewById(R.id.activity_hide_video);

        // Both path segments get a leading dot: storage root, then "." + dir_name, then "." +
        // folder; mkdirs creates whichever levels are missing.
        directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/." + getString(R.string.dir_name) + "/." + folder);

        Log.i("directory", directory + "");
        if (!directory.exists()) {
            directory.mkdirs();
        }

        // The order of this array is the order of the grid cells, so position n in the grid is
        // files[n].
        files = directory.listFiles();
        Log.i("files", files.toString());

        mAdapter = new VideoAdapter(this, files);

        gridView.setAdapter(mAdapter);
        modeCallBack = new SelectionCallback();

        // The empty-state layout is shown only when the folder has no entries.
        if (files.length <= 0) {
            lyout_novideo.setVisibility(View.VISIBLE);
        } else {
            lyout_novideo.setVisibility(View.GONE);
        }


        FloatingActionButton fab = findViewById(R.id.float_add);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's result comes back through onActivityResult under
                // REQUEST_CODE_PICKER.
                VideoPicker.startVideoPickerForResult(HideVideoActivity.this, REQUEST_CODE_PICKER);
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                Log.i("ActionCode", islong + "");
                // Outside selection mode a tap opens the action sheet for that cell, unless a
                // sheet is already showing.
                if (ActionCode == null) {
                    Gridposition = position;
                    if (!isDialog) {
                        isDialog = true;
                        showdialog(Gridposition);
                    }
                } else {
                    // In selection mode a tap toggles the cell, except for the click that follows
                    // a long press; that click only clears islong, because the long press has
                    // already toggled the cell.
                    if (!islong) {

                        onListItemSelect(position);
                    } else {
                        islong = false;
                    }
                }
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {

                // Toggles first, then counts. Example: with nothing selected, a long press on cell
                // 3 makes the count 1 and starts the mode titled "1 selected"; a second long press
                // on cell 3 makes the count 0 and finishes the mode, which runs
                // onDestroyActionMode.
                mAdapter.toggleSelection(position);
                final boolean hasCheckedInput = mAdapter.getSelectedCount() > 0;

                islong = true;

                if (hasCheckedInput && ActionCode == null) {

                    ActionCode = startSupportActionMode(modeCallBack);


                } else if (!hasCheckedInput && ActionCode != null) {

                    ActionCode.finish();
                }

                if (ActionCode != null) {
                    ActionCode.setTitle(String.valueOf(mAdapter.getSelectedCount()) + " selected");
                }


                // Returning false lets the click listener fire as well, which is why islong is set
                // above.
                return false;
            }
        });
    }

    /**
     * Moves every picked video into the hidden folder behind a non-cancelable progress dialog,
     * then refreshes the grid; the result is an error message, or null when every copy succeeded.
     */
    private class HideVideos extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(HideVideoActivity.this);
            pDialog.setCancelable(false);
            pDialog.setTitle("Hide Videos");
            pDialog.setMessage("Please Wait While Hide Videos...");
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            // Set when a copy fails; onPostExecute shows it.
            String failed = null;
            // Each picked URI is resolved through MediaStore to a file path, which is split at the
            // last slash. For example, "/storage/emulated/0/DCIM/a.mp4" gives fileName "a.mp4" and
            // folderPath "/storage/emulated/0/DCIM/".
            for (int j = 0; j < videos.length; j++) {
                Log.i("FILE_PATHS", videos[j].getUri() + "");

                String filePath = getRealPathFromURI(HideVideoActivity.this, videos[j].getUri());

                // Same folder as directory, with a trailing slash so fileName can be appended.
                String hiddenDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/." + getString(R.string.dir_name) + "/." + folder + "/";
                String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                String folderPath = filePath.substring(0, filePath.lastIndexOf("/") + 1);


                try {
                    File f = new File(hiddenDir);
                    if (!f.exists()) {
                        f.mkdirs();
                    }

                    int read = 0;
                    File file = new File(filePath);
                    long fileSize = file.length();
                    // Copies in 1024-byte chunks, and try-with-resources closes both streams even
                    // when a read or write throws. Progress is the percentage copied so far: for a
                    // 4096-byte file, after 2048 bytes it is 2048*100/4096 = 50. For an empty file
                    // the first read returns -1, so the division never runs.
                    try (InputStream is = new FileInputStream(folderPath + fileName);
                         OutputStream os = new FileOutputStream(hiddenDir + fileName)) {
                        byte[] bytes = new byte[1024];
                        long size = 0;

                        while ((read = is.read(bytes)) != -1) {
                            size += read;
                            int progress = (int) ((size * 100) / fileSize);
                            publishProgress("" + progress);
                            os.write(bytes, 0, read);
                        }
                        os.flush();
                    }

                    // The source is removed only after the copy loop finished without an
                    // exception; deleteFile tries a plain file delete before its fallbacks. The
                    // scan broadcast for the old path lets the media index drop the removed file.
                    deleteFile(getApplicationContext(), Uri.fromFile(new File(folderPath + fileName)));
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(folderPath + fileName))));

                } catch (FileNotFoundException fnfe1) {
                    Log.e("tag", "" + fnfe1.getMessage());
                    failed = "Unable to hide video try again.";
                } catch (Exception e) {
                    Log.e("tag", "" + e.getMessage());
                    failed = "Unable to hide video try again.";
                }


            }
            return failed;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pDialog.dismiss();
            if (s != null) {
                Toast.makeText(HideVideoActivity.this, s, Toast.LENGTH_LONG).show();
            }

            directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/." + getString(R.string.dir_name) + "/." + folder);

            files = directory.listFiles();

            mAdapter = new VideoAdapter(HideVideoActivity.this, files);

            gridView.setAdapter(mAdapter);

            if (files.length <= 0) {
                lyout_novideo.setVisibility(View.VISIBLE);
            } else {
                lyout_novideo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Moves the single file whose absolute path is strings[0] out of the hidden folder; it returns
     * a message on the first failure and null on success.
     */
    private class UnhideVideos extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(HideVideoActivity.this);
            pDialog.setCancelable(false);
            pDialog.setTitle("Unhide videos");
            pDialog.setMessage("Please Wait While Unhide Videos...");
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            String file_path = strings[0];

            // Unlike the hidden folder, neither segment has a leading dot here, so the file is
            // copied into a separate, visible folder.
            String unhiddenDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getString(R.string.dir_name) + File.separator + folder + File.separator;
            String fileName = file_path.substring(file_path.lastIndexOf("/") + 1);
            String folderPath = file_path.substring(0, file_path.lastIndexOf("/") + 1);

            try {

                File f = new File(unhiddenDir);
                if (!f.exists()) {
                    f.mkdirs();
                }
                int read = 0;
                File file = new File(strings[0]);
                long fileSize = file.length();
                try (InputStream is = new FileInputStream(folderPath + fileName);
                     OutputStream os = new FileOutputStream(unhiddenDir + fileName)) {
                    byte[] bytes = new byte[1024];
                    long size = 0;

                    while ((read = is.read(bytes)) != -1) {
                        size += read;
                        int progress = (int) ((size * 100) / fileSize);
                        publishProgress("" + progress);
                        os.write(bytes, 0, read);
                    }
                    os.flush();
                }
                // The hidden copy is deleted only after the copy completed without an exception.
                new File(folderPath + fileName).delete();

                // Asks the media scanner to index the file at its new location.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(unhiddenDir + fileName))));

            } catch (FileNotFoundException fnfe1) {
                Log.e("tag", "" + fnfe1.getMessage());
                return "Unable to unhide video try again.";
            } catch (Exception e) {
                Log.e("tag", "" + e.getMessage());
                return "Unable to unhide video try again.";
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pDialog.dismiss();
            if (s != null) {
                Toast.makeText(HideVideoActivity.this, s, Toast.LENGTH_LONG).show();
            }

            // Built with File.separator and "." parts, this gives the same path as the hidden
            // directory used in onCreate.
            directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "." + getString(R.string.dir_name) + File.separator + "." + folder);

            files = directory.listFiles();

            mAdapter = new VideoAdapter(HideVideoActivity.this, files);
            gridView.setAdapter(mAdapter);

            if (files.length <= 0) {
                lyout_novideo.setVisibility(View.VISIBLE);
            } else {
                lyout_novideo.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Same move as UnhideVideos, repeated for every position in a selection snapshot; the keys of
     * mSelectedItems are indexes into files.
     */
    private class UnhideVideos_multiple extends AsyncTask<String, String, String> {

        SparseBooleanArray mSelectedItems;

        /**
         * The files array must still be the listing these keys were taken from when doInBackground
         * reads it.
         */
        public UnhideVideos_multiple(SparseBooleanArray mSelectedItems) {
            this.mSelectedItems = mSelectedItems;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(HideVideoActivity.this);
            pDialog.setCancelable(false);
            pDialog.setTitle("Unhide videos");
            pDialog.setMessage("Please Wait While Unhide Videos...");
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            // Set when a copy fails; onPostExecute shows it.
            String failed = null;
            // Walks the keys from last to first. Example: selected keys {0, 2} copy files[2]
            // first, then files[0]; files is not replaced during the loop, so the order only
            // changes which file is copied first.
            for (int i = mSelectedItems.size() - 1; i >= 0; i--) {
                String file_path = files[(mSelectedItems.keyAt(i))].getAbsolutePath();


                String unhiddenDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getString(R.string.dir_name) + File.separator + folder + File.separator;
                String fileName = file_path.substring(file_path.lastIndexOf("/") + 1);
                String folderPath = file_path.substring(0, file_path.lastIndexOf("/") + 1);

                try {
                    File f = new File(unhiddenDir);
                    if (!f.exists()) {
                        f.mkdirs();
                    }

                    int read = 0;
                    File file = files[(mSelectedItems.keyAt(i))];
                    long fileSize = file.length();
                    try (InputStream is = new FileInputStream(folderPath + fileName);
                         OutputStream os = new FileOutputStream(unhiddenDir + fileName)) {
                        byte[] bytes = new byte[1024];
                        long size = 0;

                        while ((read = is.read(bytes)) != -1) {
                            size += read;
                            int progress = (int) ((size * 100) / fileSize);
                            publishProgress("" + progress);
                            os.write(bytes, 0, read);
                        }
                        os.flush();
                    }
                    new File(folderPath + fileName).delete();

                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(unhiddenDir + fileName))));

                } catch (FileNotFoundException fnfe1) {
                    Log.e("tag", "" + fnfe1.getMessage());
                    // As in HideVideos, a failure is remembered and the remaining selected files
                    // are still processed.
                    failed = "Unable to unhide video try again.";
                } catch (Exception e) {
                    Log.e("tag", "" + e.getMessage());
                    failed = "Unable to unhide video try again.";
                }
            }


            return failed;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pDialog.dismiss();
            if (s != null) {
                Toast.makeText(HideVideoActivity.this, s, Toast.LENGTH_LONG).show();
            }

            directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "." + getString(R.string.dir_name) + File.separator + "." + folder);

            files = directory.listFiles();

            mAdapter = new VideoAdapter(HideVideoActivity.this, files);
            gridView.setAdapter(mAdapter);

            if (files.length <= 0) {
                lyout_novideo.setVisibility(View.VISIBLE);
            } else {
                lyout_novideo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Tap-driven counterpart of the long-press logic. Example: with two cells selected, tapping
     * one of them gives count 1 and the title "1 selected"; tapping the last one gives count 0 and
     * finishes the mode.
     */
    private void onListItemSelect(int position) {
        mAdapter.toggleSelection(position);
        final boolean hasCheckedInput = mAdapter.getSelectedCount() > 0;


        if (hasCheckedInput && ActionCode == null) {

            ActionCode = startSupportActionMode(modeCallBack);


        } else if (!hasCheckedInput && ActionCode != null) {

            ActionCode.finish();
        }


        if (ActionCode != null) {
            ActionCode.setTitle(String.valueOf(mAdapter.getSelectedCount()) + " selected");
        }

    }

    /**
     * Blurs the window, then shows the action sheet whose choices act on files[gridposition]; the
     * dismiss listener removes the blur and clears isDialog.
     */
    private void showdialog(final int gridposition) {

        // Blur with radius 25 and sampling 2, drawn onto the decor view's root; Blurry.delete on
        // the same root removes it when the sheet closes.
        jp.wasabeef.blurry.Blurry.Composer config = jp.wasabeef.blurry.Blurry.with(this);
        config.radius(25);
        config.sampling(2);
        config.onto((ViewGroup) getWindow().getDecorView().getRootView());

        final com.flyco.dialog.widget.ActionSheetDialog dialog = new com.flyco.dialog.widget.ActionSheetDialog(HideVideoActivity.this, stringItems, lyout_main);
        dialog.title("Select Option:");
        dialog.isTitleShow(true);
        dialog.show();
        dialog.setOnOperItemClickL(new com.flyco.dialog.listener.OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                switch (stringItems[position]) {
                    case "Select Option:":

                        break;
                    case "Delete":

                        // Deleting shifts later positions, so the folder is re-listed and the
                        // adapter rebuilt rather than the old array being reused.
                        files[gridposition].delete();
                        String hiddenDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "." + getString(R.string.dir_name) + File.separator + "." + folder;
                        directory = new File(hiddenDir);

                        files = directory.listFiles();

                        mAdapter = new VideoAdapter(HideVideoActivity.this, files);
                        gridView.setAdapter(mAdapter);

                        if (files.length <= 0) {
                            lyout_novideo.setVisibility(View.VISIBLE);
                        } else {
                            lyout_novideo.setVisibility(View.GONE);
                        }

                        dialog.dismiss();
                        break;
                    case "Share":

                        // One file, exposed as a content URI through FileProvider with authority
                        // packageName + ".provider", is sent as a one-element list with
                        // ACTION_SEND_MULTIPLE.
                        ArrayList<Uri> arrayList = new ArrayList();
                        arrayList.add(FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", files[gridposition]));


                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        intent.setType("video/*");
                        // The subject carries the app name and a store link built from the package
                        // name.
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Sent By: " + getString(R.string.app_name) + " Download Now From Google Play Store https://play.google.com/store/apps/details?id=" + getPackageName());
                        intent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, arrayList);

                        // If no app can receive the share, a toast is shown instead.
                        try {
                            startActivity(intent);
                        } catch (android.content.ActivityNotFoundException ex) {
                            Toast.makeText(HideVideoActivity.this, "Unable to share video try again.", Toast.LENGTH_LONG).show();
                        }
                        dialog.dismiss();

                        break;
                    case "Unhide":

                        // Hands the absolute path to UnhideVideos; the grid is refreshed when that
                        // task's onPostExecute runs.
                        new UnhideVideos().execute(files[gridposition].getAbsolutePath());

                        dialog.dismiss();
                        break;
                    case "Open":
                        // The content URI plus FLAG_GRANT_READ_URI_PERMISSION lets the viewer app
                        // read the file without direct access to the hidden folder's path.
                        Uri video_uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", files[gridposition]);

                        Log.i("video_uri_after", "" + video_uri);

                        Intent video_intent = new Intent();
                        video_intent.setAction(Intent.ACTION_VIEW);
                        video_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        video_intent.setDataAndType(video_uri, "video/*");

                        try {
                            startActivity(video_intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(HideVideoActivity.this, "Cant play video this time.", Toast.LENGTH_LONG).show();
                        }
                        dialog.dismiss();

                        break;
                }

            }
        });


        // Runs however the sheet closes, including the explicit dismiss calls in each case above.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                isDialog = false;
                jp.wasabeef.blurry.Blurry.delete((ViewGroup) getWindow().getDecorView().getRootView());
            }
        });
    }

    /**
     * Contextual menu for multi-selection; the add button is hidden while the mode is active, and
     * NullActionCode shows it again.
     */
    class SelectionCallback implements androidx.appcompat.view.ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(androidx.appcompat.view.ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.action_menu_image, menu);
            findViewById(R.id.float_add).setVisibility(View.GONE);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(androidx.appcompat.view.ActionMode mode, Menu menu) {

            // Returning false means the menu is not changed after it was created.
            return false;
        }

        @Override
        public boolean onActionItemClicked(androidx.appcompat.view.ActionMode mode, MenuItem menuItem) {

            switch (menuItem.getItemId()) {
                case R.id.action_share:

                    ArrayList<Uri> arrayList = new ArrayList();

                    SparseBooleanArray selected = mAdapter.getSelectedIds();

                    // One content URI is collected for each selected position, from the last key
                    // to the first.
                    for (int i = (selected.size() - 1); i >= 0; i--) {
                        arrayList.add(FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", files[(selected.keyAt(i))]));
                    }
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Sent By: " + getString(R.string.app_name) + " Download Now From Google Play Store https://play.google.com/store/apps/details?id=" + getPackageName());
                    intent.setType("video/*");
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayList);

                    startActivity(intent);
                    mode.finish();

                    NullActionCode();

                    return true;

                case R.id.action_delete:

                    // Every selected file is deleted while files still holds the listing the keys
                    // refer to; only afterwards is the folder re-listed.
                    selected = mAdapter.getSelectedIds();
                    for (int i = (selected.size() - 1); i >= 0; i--) {
                        files[(selected.keyAt(i))].delete();
                    }

                    directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "." + getString(R.string.dir_name) + File.separator + "." + folder);
                    files = directory.listFiles();

                    mAdapter = new VideoAdapter(HideVideoActivity.this, files);
                    gridView.setAdapter(mAdapter);

                    if (files.length <= 0) {
                        lyout_novideo.setVisibility(View.VISIBLE);
                    } else {
                        lyout_novideo.setVisibility(View.GONE);
                    }

                    mode.finish();
                    NullActionCode();

                    return true;

                case R.id.action_unhide:

                    // The task receives the adapter's selection; the mode is finished at once, and
                    // the grid refreshes when the task completes.
                    new UnhideVideos_multiple(mAdapter.getSelectedIds()).execute();
                    mode.finish();
                    NullActionCode();

                    return true;
            }

            NullActionCode();

            return false;
        }

        /**
         * Runs whenever the mode ends, whether through mode.finish() or the user closing it, so
         * the adapter's selection and the ActionCode reference are always cleared.
         */
        @Override
        public void onDestroyActionMode(androidx.appcompat.view.ActionMode mode) {
            mAdapter.removeSelection();
            NullActionCode();
        }
    }


    /**
     * Restores the add button and drops the mode reference, so the next selection starts a new
     * mode; calling it more than once has the same effect as calling it once.
     */
    public void NullActionCode() {
        findViewById(R.id.float_add).setVisibility(View.VISIBLE);

        if (ActionCode != null) {
            ActionCode = null;
        }
    }

    public boolean deleteFile(Context context, Uri uri) {
        File fdelete = new File(uri.getPath());
        if (fdelete.delete()) {
            return true;
        }

        final int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
            // Fall back to deleting through the document API
            androidx.documentfile.provider.DocumentFile document = androidx.documentfile.provider.DocumentFile.fromSingleUri(context, uri);
            return document != null && document.delete();
        } else if (sdk == Build.VERSION_CODES.KITKAT) {

            String realPath = getRealPathFromURI(context, uri);
            try {
                if ((realPath != null && new File(realPath).delete()) || (DocumentsContract.deleteDocument(context.getContentResolver(), uri))) {
                    return true;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            ContentResolver resolver = context.getContentResolver();
            if (uri != null) {

                try {
                    resolver.delete(uri, null, null);
                } catch (final Throwable e) {
                    Log.e("", "Error when deleting file " + fdelete.getAbsolutePath(), e);
                    return false;
                }
            }
            return !fdelete.exists();
        } else {
            return !fdelete.exists();
        }
    }

    /**
     * Queries the MediaStore DATA column for the URI and returns the first row's value; the cursor
     * is closed in finally on every path. getColumnIndexOrThrow throws IllegalArgumentException if
     * the column is absent.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on a successful result with non-null data for REQUEST_CODE_PICKER; it stores
        // the picked items in videos before starting HideVideos, which reads them.
        if (requestCode == REQUEST_CODE_PICKER && resultCode == RESULT_OK && data != null) {
            videos = VideoPicker.getResultPhotos(data);
            new HideVideos().execute();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs after onCreate as well as on every return to the activity.
     */
    @Override
    protected void onResume() {

        // Empties the folder named "." + "temp" + dir_name at the storage root, one direct child
        // at a time; a child that is itself a non-empty folder fails File.delete and stays.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/." + "temp" + getString(R.string.dir_name));
        if (file.isDirectory()) {
            String[] children = file.list();
            if (children != null) {
                for (String aChildren : children) {
                    new File(file, aChildren).delete();
                }
            }
        }

        // Re-lists the hidden folder and rebuilds the adapter, so changes made while the activity
        // was in the background appear in the grid.
        directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/." + getString(R.string.dir_name) + "/." + folder);
        files = directory.listFiles();
        mAdapter = new VideoAdapter(HideVideoActivity.this, files);
        gridView.setAdapter(mAdapter);

        if (files.length <= 0) {
            lyout_novideo.setVisibility(View.VISIBLE);
        } else {
            lyout_novideo.setVisibility(View.GONE);
        }
        super.onResume();
    }
}
