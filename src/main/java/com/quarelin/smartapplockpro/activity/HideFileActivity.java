/*
 * Lets the user move chosen files into a dot-prefixed folder on external storage, list them in a
 * grid, and open, share, unhide or delete them, while also showing banner and interstitial ads.
 * onCreate builds the folder path, lists it into the shared `files` array and hands that array to
 * a FileAdapter; grid positions, selection keys and action-sheet actions all index into that same
 * array. A picked file goes through onActivityResult to HideFiles, and unhiding goes through
 * UnhideFiles or UnhideFile_multiple; each task copies in 1024-byte chunks, deletes the source,
 * and then on the UI thread re-lists the folder, replaces the adapter and toggles the empty-state
 * layout. Plain taps open an action sheet, while long taps start a contextual action mode handled
 * by SelectionCallback.
 */
package com.quarelin.smartapplockpro.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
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
import com.quarelin.smartapplockpro.adapter.FileAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class HideFileActivity extends AppCompatActivity {
    /**
     * Request code passed to the file picker in onCreate and checked in onActivityResult; both
     * must match for a picked file to reach HideFiles.
     */
    public static final int REQUEST_CODE_PICKER_FILE = 100;
    GridView gridView;
    RelativeLayout lyout_nofiles, lyout_main;
    /**
     * Replaced after every change to the folder, so any selection it holds is dropped when the
     * files are re-listed.
     */
    FileAdapter mAdapter;
    /**
     * Shared by all three background tasks: each onPreExecute overwrites it, and the matching
     * onPostExecute dismisses whichever dialog is stored here at that moment.
     */
    ProgressDialog pDialog;
    /**
     * Last path segment of the hidden folder; hiding and listing prefix it with ".", but the
     * unhide destination uses it without the dot.
     */
    static String folder = "c_files";

    /**
     * Hidden folder, rebuilt from the external storage root, the dir_name string and the folder
     * name each time the grid is refreshed.
     */
    File directory;
    /**
     * Folder listing that backs the grid; adapter positions and the keys of
     * mAdapter.getSelectedIds() are indexes into this array, so it must be replaced together with
     * mAdapter.
     */
    File[] files;
    /**
     * Non-null only while the contextual action mode is on; the item click listener uses it to
     * choose between opening the action sheet and toggling the selection.
     */
    androidx.appcompat.view.ActionMode ActionCode;
    /**
     * Position of the last tapped item when no action mode was active.
     */
    int Gridposition;
    /**
     * isDialog keeps a second action sheet from opening until the current one is dismissed; islong
     * marks that a long click just toggled an item, so the item click for the same touch is
     * skipped.
     */
    Boolean isDialog = false, islong = false;

    /**
     * Labels of the action sheet; showdialog switches on these exact strings, so a label changed
     * here without its case there disables that action.
     */
    String[] stringItems = {"Open", "Unhide", "Share", "Delete"};
    private InterstitialAd interstitialAd;

    /**
     * Created once in onCreate and reused each time startSupportActionMode is called.
     */
    private androidx.appcompat.view.ActionMode.Callback modeCallBack;

    /**
     * Creates the interstitial with a listener that only logs, starts loading it for
     * onBackPressed, then adds a 50dp banner into the R.id.adView container and loads it. The
     * content view must be set first, because the container is found with findViewById.
     */
    private void LoadAdd() {
        interstitialAd = new com.facebook.ads.InterstitialAd(this, getString(R.string.fb_int_id));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Interstitial ad failed to load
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

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e("", "Interstitial ad dismissed.");


            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("", "Interstitial ad displayed.");
            }

        });

        interstitialAd.loadAd();
        AdView adView = new AdView(this, getString(R.string.fb_banner_id), AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.adView);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();

    }

    /**
     * Sets up the toolbar and ads, makes sure the hidden folder exists, fills the grid from its
     * listing and wires the add button and both grid listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hide_file);


        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar2);

        if (mToolbar != null) {

            mToolbar.setTitle("Files");
            setSupportActionBar(mToolbar);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        MobileAds.initialize(getApplicationContext(), getString(R.string.app_id));
        LoadAdd();
        gridView = (GridView) findViewById(R.id.grid_file);
        lyout_nofiles = (RelativeLayout) findViewById(R.id.lyout_nofiles);
        lyout_main = (RelativeLayout) findViewById(R.id.activity_hide_file);


        // The path is <external storage root>/.<dir_name>/.c_files; the leading dots make both
        // folders hidden entries in the file system.
        directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/." + getString(R.string.dir_name) + "/." + folder);
        Log.i("directory", "" + directory);
        if (!directory.exists()) {
            // mkdirs also creates the dot-prefixed parent, so the listing below reads an existing
            // directory on a first launch.
            directory.mkdirs();
        }
        files = directory.listFiles();
        Log.i("files", "" + files.length);
        mAdapter = new FileAdapter(this, files);
        gridView.setAdapter(mAdapter);



        modeCallBack = new SelectionCallback();

        // Shows the empty-state layout when the folder holds no files; every later refresh repeats
        // this check.
        if (files.length <= 0) {
            lyout_nofiles.setVisibility(View.VISIBLE);
        } else {
            lyout_nofiles.setVisibility(View.GONE);
        }
        FloatingActionButton action_hide = (FloatingActionButton) findViewById(R.id.float_add);
        action_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // KitKat and later use ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE so the picker
                // offers only streams that can be opened; older releases fall back to
                // ACTION_GET_CONTENT. Both accept any MIME type and report back under
                // REQUEST_CODE_PICKER_FILE.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    i.setType("*/*");
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(i, REQUEST_CODE_PICKER_FILE);
                } else {
                    Intent myIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    myIntent.setType("*/*");
                    startActivityForResult(myIntent, REQUEST_CODE_PICKER_FILE);
                }
            }
        });

        // Without action mode, a tap opens the action sheet for that item unless one is already
        // showing; in action mode a tap toggles the item, except that the first tap after a long
        // click only clears islong.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Log.i("ActionCode", "" + islong);
                if (ActionCode == null) {
                    Gridposition = position;
                    if (!isDialog) {
                        isDialog = true;
                        showdialog(Gridposition);
                    }
                } else {

                    if (!islong) {
                        onListItemSelect(position);

                    } else {

                        islong = false;
                    }


                }
            }
        });

        // Toggles the long-pressed item, starts action mode on the first selection or ends it when
        // the last one is cleared, and shows the count as the title. Returning false does not
        // consume the long press, and islong lets the item click listener ignore a click delivered
        // for the same touch.
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                mAdapter.toggleSelection(position);
                islong = true;

                boolean hasCheckedItems = mAdapter.getSelectedCount() > 0;

                if (hasCheckedItems && ActionCode == null)
                    // there are some selected items, start the actionCode mode
                    ActionCode = startSupportActionMode(modeCallBack);
                else if (!hasCheckedItems && ActionCode != null)
                    // there no selected items, finish the actionCode
                    ActionCode.finish();

                if (null != ActionCode)
                    ActionCode.setTitle(String
                            .valueOf(mAdapter.getSelectedCount()) + " selected");

                return false;
            }
        });


    }

    /**
     * Drives the contextual action bar: it inflates the image action menu and hides the add
     * button, runs unhide, delete or share on the selected positions, and on destroy clears the
     * selection and restores the add button through NullActionCode.
     */
    class SelectionCallback implements androidx.appcompat.view.ActionMode.Callback {

        @Override
        @SuppressLint("RestrictedApi")
        public boolean onCreateActionMode(androidx.appcompat.view.ActionMode mode, Menu menu) {
            // inflate contextual menu

            mode.getMenuInflater()
                    .inflate(R.menu.action_menu_image, menu);
            FloatingActionButton action_hide = (FloatingActionButton) findViewById(R.id.float_add);
            action_hide.setVisibility(View.GONE);

            return true;
        }

        /**
         * Returning false tells the action mode that the menu was not changed.
         */
        @Override
        public boolean onPrepareActionMode(androidx.appcompat.view.ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(androidx.appcompat.view.ActionMode mode,
                                           MenuItem item) {


            switch (item.getItemId()) {

                // The unhide task gets the current selection array and works in the background
                // while mode.finish() triggers onDestroyActionMode, which clears the adapter's
                // selection.
                case R.id.action_unhide:

                    new UnhideFile_multiple(mAdapter.getSelectedIds()).execute();
                    mode.finish();
                    NullActionCode();
                    return true;
                case R.id.action_delete:

                    // Deletes each selected file by its index into files, rescanning media after
                    // each successful delete, then re-lists the folder so files and mAdapter match
                    // the disk again. A file whose delete fails simply stays in the new listing.
                    SparseBooleanArray selected = mAdapter
                            .getSelectedIds();

                    for (int i = (selected.size() - 1); i >= 0; i--) {


                        if (files[selected.keyAt(i)].delete()) {
                            callBroadCast();
                        }

                    }

                    directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                            File.separator + "." + getString(R.string.dir_name) + File.separator + "." + folder);
                    files = directory.listFiles();
                    mAdapter = new FileAdapter(HideFileActivity.this, files);
                    gridView.setAdapter(mAdapter);

                    if (files.length <= 0) {
                        lyout_nofiles.setVisibility(View.VISIBLE);
                    } else {
                        lyout_nofiles.setVisibility(View.GONE);
                    }

                    mode.finish();
                    NullActionCode();
                    return true;


                case R.id.action_share:
                    ArrayList<Uri> imageUris = new ArrayList<Uri>();
                    SparseBooleanArray selected2 = mAdapter
                            .getSelectedIds();

                    for (int i = (selected2.size() - 1); i >= 0; i--) {
                        File file = files[selected2.keyAt(i)];
                        Uri uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file);
                        imageUris.add(uri);

                    }
                    Intent shareIntent = new Intent();

                    shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Sent By: "
                            + getString(R.string.app_name) + " Download Now From Google Play Store "
                            + "https://play.google.com/store/apps/details?id=" + getPackageName());
                    shareIntent.setType("*/*");
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                    startActivity(shareIntent);
                    mode.finish();
                    NullActionCode();

                    return true;

                // Any other menu id only restores the add button, clears ActionCode and reports
                // the item as not handled.
                default:
                    NullActionCode();
                    return false;
            }

        }

        /**
         * Called however the mode ends, including the Back button, so the selection and ActionCode
         * are reset even when no action ran.
         */
        @Override
        public void onDestroyActionMode(androidx.appcompat.view.ActionMode mode) {
            mAdapter.removeSelection();
            NullActionCode();
        }

    }

    /**
     * Same toggle-and-sync logic as the long click listener, used for taps while action mode is
     * on: with two items selected, tapping one leaves one and sets the title to "1 selected";
     * tapping the last calls finish(), whose destroy callback nulls ActionCode.
     */
    private void onListItemSelect(int position) {
        mAdapter.toggleSelection(position);
        boolean hasCheckedItems = mAdapter.getSelectedCount() > 0;


        if (hasCheckedItems && ActionCode == null)
            // there are some selected items, start the actionCode mode
            ActionCode = startSupportActionMode(modeCallBack);
        else if (!hasCheckedItems && ActionCode != null)
            // there no selected items, finish the actionCode
            ActionCode.finish();

        if (null != ActionCode)
            ActionCode.setTitle(String
                    .valueOf(mAdapter.getSelectedCount()) + " selected");

    }

    /**
     * Blurs the whole window with radius 25 and sampling 2, then opens an action sheet over
     * lyout_main for the file at position. The chosen label decides the action; on dismiss
     * isDialog is cleared and the blur removed, so another sheet can open.
     */
    private void showdialog(final int position) {


        // Prepare popup view.
        jp.wasabeef.blurry.Blurry.Composer blur;
        blur = jp.wasabeef.blurry.Blurry
                .with(HideFileActivity.this);
        blur.radius(25);
        blur.sampling(2);

        blur.onto((ViewGroup) getWindow().getDecorView()
                .getRootView());

        final com.flyco.dialog.widget.ActionSheetDialog operListDialog = new com.flyco.dialog.widget.ActionSheetDialog(
                this, stringItems, lyout_main);


        operListDialog.title("Select Option:");


        operListDialog.isTitleShow(true);
        operListDialog.show();
        operListDialog.setOnOperItemClickL(new com.flyco.dialog.listener.OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
                switch (stringItems[itemPosition]) {

                    case "Open":
                        // Grants read access through the FileProvider Uri and picks a broad MIME
                        // type from the extension; for example ".../clip.MP4" gives "mp4", which
                        // matches the video branch. Unlisted extensions fall back to the
                        // resolver's type for the Uri.
                        Uri uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", files[position]);
                        Log.i("video_uri_after", "" + uri);
                        final Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        String extantion = fileExt(files[position].getAbsolutePath());

                        if (extantion.equalsIgnoreCase("txt")) {
                            intent.setDataAndType(uri, "text/*");
                        } else if (extantion.equalsIgnoreCase("mp4") || extantion.equalsIgnoreCase("mkv") || extantion.equalsIgnoreCase("avi") || extantion.equalsIgnoreCase("3gp")) {
                            intent.setDataAndType(uri, "video/*");
                        } else if (extantion.equalsIgnoreCase("AIMPPL") || extantion.equalsIgnoreCase("FSB") || extantion.equalsIgnoreCase("MP3") || extantion.equalsIgnoreCase("WAV") || extantion.equalsIgnoreCase("AMR")) {
                            intent.setDataAndType(uri, "audio/*");
                        } else if (extantion.equalsIgnoreCase("JPG") || extantion.equalsIgnoreCase("PNG") || extantion.equalsIgnoreCase("JPEG") || extantion.equalsIgnoreCase("GIF")) {
                            intent.setDataAndType(uri, "image/*");
                        } else {
                            String mime = getContentResolver().getType(uri);

                            intent.setDataAndType(uri, mime);
                        }

                        // When no app can view the file, a toast is shown instead of letting
                        // ActivityNotFoundException end the activity.
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(HideFileActivity.this, "Cant open file this time.", Toast.LENGTH_LONG).show();
                        }
                        operListDialog.dismiss();
                        break;
                    case "Unhide":
                        // The absolute path of the chosen file is the task's only argument.
                        new UnhideFiles().execute(files[position].getAbsolutePath());
                        operListDialog.dismiss();
                        break;
                    // Shares one file with the same intent shape as the multi-select share, so
                    // receivers get a list of streams in both cases.
                    case "Share":
                        ArrayList<Uri> imageUris = new ArrayList<Uri>();
                        imageUris.add(FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", files[position]));
                        Intent shareIntent = new Intent();

                        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Sent By: "
                                + getString(R.string.app_name) + " Download Now From Google Play Store "
                                + "https://play.google.com/store/apps/details?id=" + getPackageName());
                        shareIntent.setType("*/*");
                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                        try {
                            startActivity(shareIntent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(HideFileActivity.this, "Unable to share file try again.", Toast.LENGTH_LONG).show();
                        }
                        operListDialog.dismiss();
                        break;
                    // Removes the file, rescans media on success, then re-lists the folder and
                    // rebuilds the adapter so positions stay aligned with files.
                    case "Delete":
                        if (files[position].delete()) {
                            callBroadCast();
                        }
                        directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                                File.separator + "." + getString(R.string.dir_name) + File.separator + "." + folder);

                        files = directory.listFiles();
                        mAdapter = new FileAdapter(HideFileActivity.this, files);
                        gridView.setAdapter(mAdapter);

                        if (files.length <= 0) {
                            lyout_nofiles.setVisibility(View.VISIBLE);
                        } else {
                            lyout_nofiles.setVisibility(View.GONE);
                        }
                        operListDialog.dismiss();

                        break;
                }

            }
        });

        // Runs however the sheet closes, including the dismiss() call in each branch above.
        operListDialog
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isDialog = false;
                        jp.wasabeef.blurry.Blurry.delete((ViewGroup) getWindow().getDecorView()
                                .getRootView());

                    }
                });

    }

    /**
     * Shows the add button again and clears ActionCode; the item click listener treats a null
     * ActionCode as no action mode, so taps go back to opening the action sheet.
     */
    @SuppressLint("RestrictedApi")
    public void NullActionCode() {
        FloatingActionButton action_hide = (FloatingActionButton) findViewById(R.id.float_add);
        action_hide.setVisibility(View.VISIBLE);
        if (ActionCode != null) {
            ActionCode = null;
        }
    }

    /**
     * Only a successful pick with data continues; FileUtils.getPath turns the returned Uri into a
     * file system path for HideFiles. If it yields null, the task's substring calls throw, and its
     * generic catch turns that into the "Unable to add file" toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PICKER_FILE && resultCode == RESULT_OK && data != null) {
            String path = com.ipaulpro.afilechooser.utils.FileUtils.getPath(HideFileActivity.this, data.getData());
            new HideFiles().execute(path);

        }

    }


    /**
     * Hides one file: copies it under the same name into the dot-prefixed folder, deletes the
     * original, rescans media, and then refreshes the grid on the UI thread.
     */
    private class HideFiles extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A failure while creating the progress dialog is swallowed, so the copy still runs.
            try {

                pDialog = new ProgressDialog(HideFileActivity.this);
                pDialog.setTitle("Hide file");
                pDialog.setMessage("Please Wait While Hide File...");
                pDialog.show();
            } catch (Exception e) {

            }
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                String orginal_path = strings[0];
                String folder_path = Environment.getExternalStorageDirectory().getAbsolutePath() +
                        File.separator + "." + getString(R.string.dir_name) + File.separator + "." + folder + File.separator;
                // Splits the path at its last "/": "/sdcard/DCIM/a.jpg" gives name "a.jpg" and
                // directory "/sdcard/DCIM/", which are joined again to open the source.
                String src_file_name = orginal_path.substring(orginal_path.lastIndexOf("/") + 1);
                String src = orginal_path.substring(0, orginal_path.lastIndexOf("/") + 1);

                File destDir = new File(folder_path);
                if (!destDir.exists()) {
                    destDir.mkdirs();
                }
                // The percentage is current*100/total over 1024-byte reads: a 2048-byte file
                // publishes "50" and then "100". An empty file ends the loop on the first read, so
                // a total of 0 is never divided by; onProgressUpdate ignores the values.
                long total = new File(strings[0]).length();
                try (InputStream in = new FileInputStream(src + src_file_name);
                     OutputStream out = new FileOutputStream(folder_path + src_file_name)) {
                    byte[] buf = new byte[1024];
                    int len;
                    long current = 0;
                    while ((len = in.read(buf)) != -1) {

                        current += len;
                        publishProgress("" + (int) (current * 100 / total));
                        out.write(buf, 0, len);
                    }
                    out.flush();
                }

                // The original is removed only after the copy finished without an exception; if
                // the delete fails, the file exists in both places and only a log line records it.
                if (new File(src + src_file_name).delete()) {
                    Log.e("-->", "file Deleted :" + src + src_file_name);
                    callBroadCast();
                } else {
                    Log.e("-->", "file not Deleted :" + src + src_file_name);
                }

            } catch (FileNotFoundException e) {
                // Failures happen on the worker thread, so the toast is posted to the UI thread;
                // onPostExecute still refreshes the grid.
                Log.e("tag", "" + e.getMessage());
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(HideFileActivity.this, "Unable to add file", Toast.LENGTH_SHORT).show();
                    }
                });

            } catch (Exception e) {
                Log.e("tag", "" + e.getMessage());
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(HideFileActivity.this, "Unable to add file", Toast.LENGTH_SHORT).show();
                    }
                });

            }
            return null;
        }

        /**
         * Runs on the UI thread after the copy, whether or not it succeeded: dismisses the
         * progress dialog and rebuilds files and mAdapter from a fresh listing.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pDialog.dismiss();

            directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                    File.separator + "." + getString(R.string.dir_name) + File.separator + "." + folder);

            files = directory.listFiles();
            mAdapter = new FileAdapter(HideFileActivity.this, files);
            gridView.setAdapter(mAdapter);


            if (files.length <= 0) {
                lyout_nofiles.setVisibility(View.VISIBLE);
            } else {
                lyout_nofiles.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

        }
    }


    /**
     * Asks the system to rescan after a move or delete: from API 14 it scans the external storage
     * root path through MediaScannerConnection and logs the result; earlier releases get an
     * ACTION_MEDIA_MOUNTED broadcast for that root.
     */
    public void callBroadCast() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Log.e("-->", " >= 14");
            MediaScannerConnection.scanFile(this, new String[]{Environment.getExternalStorageDirectory().toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                    Log.e("ExternalStorage", "Scanned " + path + ":");
                    Log.e("ExternalStorage", "-> uri=" + uri);
                }
            });
        } else {
            Log.e("-->", " < 14");
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    /**
     * Tries more and more indirect ways to delete what uri points to and returns whether it
     * worked. A direct File delete on uri.getPath() comes first; from Lollipop the result of
     * DocumentFile.delete() decides; below KitKat the answer is whether the file is gone.
     */
    public boolean deleteFile(Context context, Uri uri) {
        File file = new File(uri.getPath());
        if (file.delete()) {
            return true;
        }
        int api = Build.VERSION.SDK_INT;
        if (api >= Build.VERSION_CODES.LOLLIPOP) {
            androidx.documentfile.provider.DocumentFile documentFile = androidx.documentfile.provider.DocumentFile.fromSingleUri(context, uri);
            return documentFile != null && documentFile.delete();
        }
        // Only KitKat goes on: it tries the path from getRealPathFromURI, then
        // DocumentsContract.deleteDocument, then ContentResolver.delete, and finally reports
        // whether the file at uri.getPath() no longer exists.
        if (api != Build.VERSION_CODES.KITKAT) {
            return !file.exists();
        }
        String filePath = getRealPathFromURI(uri);
        File f = null;
        if (filePath != null) {
            f = new File(filePath);
        }

        try {
            if ((f != null && f.delete()) || DocumentsContract.deleteDocument(context.getContentResolver(), uri)) {
                return true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        ContentResolver resolver = context.getContentResolver();

        if (uri != null) {
            try {
                resolver.delete(uri, null, null);
            } catch (Throwable e) {
                Log.e("", "Error when deleting file " + file.getAbsolutePath(), e);
                return false;
            }
        }

        return !file.exists();

    }

    /**
     * Queries contentUri and returns the MediaStore DATA column of the first row; when the query
     * returns no row it falls back to contentUri.getPath(). The cursor is closed in every case.
     */
    public String getRealPathFromURI(Uri contentUri) {
        Cursor cursor;
        // The six-argument query with a CancellationSignal exists from Jelly Bean on; both calls
        // pass null for everything but the Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            cursor = getContentResolver().query(contentUri, null, null, null, null, null);
        } else {
            cursor = getContentResolver().query(contentUri, null, null, null, null);
        }

        try {
            if (cursor != null && cursor.moveToFirst()) {
                cursor.moveToFirst();
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                return cursor.getString(column_index);
            } else {
                return contentUri.getPath();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Returns the lower-cased text after the last "." with any "?query", "%" escape or later "/"
     * cut off, or null when there is no dot. For a hidden file whose name has no dot, the last dot
     * is the one in ".c_files", so ".../.c_files/notes" gives "c_files" and the caller falls back
     * to the resolver's MIME type.
     */
    private String fileExt(String url) {
        if (url.indexOf("?") > -1) {
            url = url.substring(0, url.indexOf("?"));
        }
        if (url.lastIndexOf(".") == -1) {
            return null;
        } else {
            String ext = url.substring(url.lastIndexOf(".") + 1);
            if (ext.indexOf("%") > -1) {
                ext = ext.substring(0, ext.indexOf("%"));
            }
            if (ext.indexOf("/") > -1) {
                ext = ext.substring(0, ext.indexOf("/"));
            }
            return ext.toLowerCase();

        }
    }


    /**
     * Unhides one file: copies it from the hidden folder into <external root>/<dir_name>/<folder>,
     * without the leading dots, deletes the hidden copy and asks the media scanner to index the
     * new file. An error comes back as the result string and is shown in onPostExecute.
     */
    private class UnhideFiles extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Not cancelable, so the user cannot dismiss it while the copy runs; onPostExecute
            // dismisses it.
            pDialog = new ProgressDialog(HideFileActivity.this);
            pDialog.setCancelable(false);
            pDialog.setTitle("Unhide videos");
            pDialog.setMessage("Please Wait While Unhide Videos...");
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String orginal_path = strings[0];
            String folder_path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                    + getString(R.string.dir_name) + File.separator + folder + File.separator;
            String src_file_name = orginal_path.substring(orginal_path.lastIndexOf("/") + 1);
            String src = orginal_path.substring(0, orginal_path.lastIndexOf("/") + 1);

            try {
                File destDir = new File(folder_path);
                if (!destDir.exists()) {
                    destDir.mkdirs();
                }
                long total = new File(strings[0]).length();
                try (InputStream in = new FileInputStream(src + src_file_name);
                     OutputStream out = new FileOutputStream(folder_path + src_file_name)) {
                    byte[] buf = new byte[1024];
                    int len;
                    long current = 0;
                    while ((len = in.read(buf)) != -1) {

                        current += len;
                        publishProgress("" + (int) (current * 100 / total));
                        out.write(buf, 0, len);
                    }
                    out.flush();
                }

                if (new File(src + src_file_name).delete()) {
                    callBroadCast();
                }

                // Scans the single moved file so it shows up in media apps, in addition to the
                // whole-storage rescan after the delete.
                Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(folder_path + src_file_name)));
                sendBroadcast(scanFileIntent);

            } catch (FileNotFoundException e) {
                Log.e("tag", "" + e.getMessage());
                return "Unable to unhide file";
            } catch (Exception e) {
                Log.e("tag", "" + e.getMessage());
                return "Unable to unhide file";
            }

            return null;
        }

        /**
         * A non-null result is the error message from doInBackground; the grid is refreshed in
         * either case.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pDialog.dismiss();
            if (s != null) {
                Toast.makeText(HideFileActivity.this, s, Toast.LENGTH_SHORT).show();
            }

            directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "."
                    + getString(R.string.dir_name) + File.separator + "." + folder);

            files = directory.listFiles();
            mAdapter = new FileAdapter(HideFileActivity.this, files);
            gridView.setAdapter(mAdapter);


            if (files.length <= 0) {
                lyout_nofiles.setVisibility(View.VISIBLE);
            } else {
                lyout_nofiles.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

        }
    }

    /**
     * Unhides every selected file in one background run, reading each path from files by its
     * selection key, with the same copy, delete and scan steps as UnhideFiles.
     */
    private class UnhideFile_multiple extends AsyncTask<String, String, String> {
        /**
         * Selection taken from the adapter when the menu item was tapped; its keys are indexes
         * into files.
         */
        SparseBooleanArray mSelectedItems;

        public UnhideFile_multiple(SparseBooleanArray mSelectedItems) {
            this.mSelectedItems = mSelectedItems;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(HideFileActivity.this);
            pDialog.setCancelable(false);
            pDialog.setTitle("Unhide videos");
            pDialog.setMessage("Please Wait While Unhide Videos...");
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Set when a copy fails; onPostExecute shows it.
            String failed = null;
            // Walks the selection keys from last to first; a failing file only sets the message,
            // and the loop goes on with the rest.
            for (int i = (mSelectedItems.size() - 1); i >= 0; i--) {

                String orginal_path = files[mSelectedItems.keyAt(i)].getAbsolutePath();
                String folder_path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                        + getString(R.string.dir_name) + File.separator + folder + File.separator;
                String src_file_name = orginal_path.substring(orginal_path.lastIndexOf("/") + 1);
                String src = orginal_path.substring(0, orginal_path.lastIndexOf("/") + 1);

                try {
                    File destDir = new File(folder_path);
                    if (!destDir.exists()) {
                        destDir.mkdirs();
                    }
                    // Size used for the percentage, computed the same way as in HideFiles; the
                    // progress values are ignored.
                    long total = new File(files[mSelectedItems.keyAt(i)].getAbsolutePath()).length();
                    try (InputStream in = new FileInputStream(src + src_file_name);
                         OutputStream out = new FileOutputStream(folder_path + src_file_name)) {
                        byte[] buf = new byte[1024];
                        int len;
                        long current = 0;
                        while ((len = in.read(buf)) != -1) {

                            current += len;
                            publishProgress("" + (int) (current * 100 / total));
                            out.write(buf, 0, len);
                        }
                        out.flush();
                    }

                    if (new File(src + src_file_name).delete()) {
                        callBroadCast();
                    }

                    Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(folder_path + src_file_name)));
                    sendBroadcast(scanFileIntent);

                } catch (FileNotFoundException e) {
                    Log.e("tag", "" + e.getMessage());
                    failed = "Unable to unhide file";
                } catch (Exception e) {
                    Log.e("tag", "" + e.getMessage());
                    failed = "Unable to unhide file";
                }
            }
            return failed;
        }

        /**
         * Shows the last failure message if any file failed, then re-lists the hidden folder so
         * unhidden files leave the grid.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pDialog.dismiss();
            if (s != null) {
                Toast.makeText(HideFileActivity.this, s, Toast.LENGTH_SHORT).show();
            }

            directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "."
                    + getString(R.string.dir_name) + File.separator + "." + folder);

            files = directory.listFiles();
            mAdapter = new FileAdapter(HideFileActivity.this, files);
            gridView.setAdapter(mAdapter);


            if (files.length <= 0) {
                lyout_nofiles.setVisibility(View.VISIBLE);
            } else {
                lyout_nofiles.setVisibility(View.GONE);
            }
        }


        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

        }

    }

    /**
     * Shows the interstitial if it has finished loading, then lets the activity close as usual; an
     * ad still loading is skipped.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
        super.onBackPressed();


    }

    /**
     * The toolbar's up arrow goes through onBackPressed so it also gets the interstitial check.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
