/*
 * Shows the images of a dot-prefixed images folder on external storage as a swipeable, zoomable
 * pager that opens at the index passed in the "Position" extra. The activity lists the folder into
 * paths, and the pager adapter, the page listener and the menu handlers all index that shared
 * array through pos and path. Share, delete and unhide act on paths[pos]. After a delete, and
 * after the unhide task, showFolderAgain lists the folder again and rebuilds the adapter, or
 * closes the screen when no image is left. Unhide copies the file on a background AsyncTask under
 * a progress dialog and only then removes the original.
 */
package com.quarelin.smartapplockpro.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.quarelin.smartapplockpro.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class IMageFullPreview extends AppCompatActivity {

    /**
     * position is the start index read from the intent; pos follows the page currently shown and
     * is the index the menu actions use.
     */
    int position, pos;
    File root, file;
    /**
     * Listing shared by the adapter and every handler; the intent index, pos and every page index
     * refer to this array's order as listFiles returned it.
     */
    File[] paths;
    CustomPagerAdapter mCustomPagerAdapter;
    ViewPager mViewPager;
    ProgressDialog pDialog;
    /**
     * path is set both on page selection and in instantiateItem, which the pager also calls for
     * neighbouring pages, so the menu actions read paths[pos] rather than path.
     */
    String path, appname;
    File rootPath, datafile;
    MenuItem edit;
    String formattedDate, formattedDate1, formattedTime, formattedTime1;
    Toolbar toolbar;

    /**
     * commit writes synchronously, so a following getpreferences call sees the new value.
     */
    private void SavePreferences(String key, int value) {
        getApplicationContext().getSharedPreferences("pref", MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    private int getpreferences(String key) {
        return getApplicationContext().getSharedPreferences("pref", MODE_PRIVATE).getInt(key, 0);
    }

    @Override
    public void onBackPressed() {

        // The "adclick" counter resets to 0 once it has reached 3; any other value is written back
        // unchanged, for example 2 stays 2.
        if (getpreferences("adclick") == 3) {
            SavePreferences("adclick", 0);
        } else {
            SavePreferences("adclick", getpreferences("adclick"));
        }

        super.onBackPressed();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_full_preview);
        appname = getResources().getString(R.string.app_name);

        // ------- Make Action Bar -------
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle("Images");
            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // -------------------------------

        Intent in = getIntent();
        // Defaults to 0 when the extra is absent; the value must be a valid index into the listing
        // made below.
        position = in.getIntExtra("Position", 0);
        pos = position;

        // The same folder path is built again in showFolderAgain, and the two must stay identical
        // for the pager to keep matching the folder.
        rootPath = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/." + getString(R.string.dir_name) + "/." + "images");

        paths = rootPath.listFiles();

        path = paths[position].getAbsolutePath();

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setVisibility(View.VISIBLE);
        mCustomPagerAdapter = new CustomPagerAdapter(this);
        mViewPager.setAdapter(mCustomPagerAdapter);
        // Called after setAdapter so that the requested index already exists in the adapter.
        mViewPager.setCurrentItem(position, true);
        // Keeps pos and path in step with the page the user has swiped to.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int posnew) {
                pos = posnew;
                path = paths[pos].getAbsolutePath();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.gallary_image_preview, menu);
        return true;
    }

    @SuppressWarnings("deprecation")
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if (id == R.id.action_share) {
            Log.i("path", "" + path);
            ArrayList<Uri> files = new ArrayList<Uri>();
            // The file is wrapped in a one-item list for ACTION_SEND_MULTIPLE; the authority,
            // package name plus ".provider", must match a FileProvider the app declares, or
            // getUriForFile throws.
            files.add(FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", paths[pos]));
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Sent By: " + getString(R.string.app_name) + " Download Now From Google Play Store https://play.google.com/store/apps/details?id=" + getPackageName());
            sharingIntent.setType("image/*");
            sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
            try {
                startActivity(sharingIntent);
            } catch (ActivityNotFoundException e) {
                Log.i("errr", "" + e);
                Toast.makeText(IMageFullPreview.this, "Unable share image right now.",
                        Toast.LENGTH_LONG).show();
            }
        }

        if (id == R.id.action_delete) {
            // The folder is listed again whatever delete returns, so the pager reflects what is
            // actually on disk.
            paths[pos].delete();
            showFolderAgain();
        }
        if (id == R.id.action_unhide) {
            // Only the absolute path of the current image is passed; execution then continues to
            // the super call below.
            new UnhideImage().execute(paths[pos].getAbsolutePath());
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * onPreExecute shows the shared pDialog on the UI thread, doInBackground copies the file and
     * publishes percentages, onProgressUpdate moves the bar, and onPostExecute dismisses the
     * dialog, reports any failure and refreshes the pager.
     */
    private class UnhideImage extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(IMageFullPreview.this);
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(false);
            pDialog.setTitle("Unhide image");
            pDialog.setMessage("Unhiding image. Please wait...");
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... filePaths) {
            int count;
            // Destination is the visible folder, with no dot prefixes and "Images" capitalised, so
            // it is a different directory from the hidden source.
            String unhiddenDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getString(R.string.dir_name) + File.separator + "Images" + File.separator;
            // Splitting at the last '/' turns "/sd/.d/.images/a.jpg" into filename "a.jpg" and
            // sourceDir "/sd/.d/.images/".
            String filename = filePaths[0].substring(filePaths[0].lastIndexOf("/") + 1);
            String sourceDir = filePaths[0].substring(0, filePaths[0].lastIndexOf("/") + 1);
            try {

                File file = new File(unhiddenDir);
                if (!file.exists()) {
                    file.mkdirs();
                }


                File sourceFile = new File(filePaths[0]);

                long total = 0;

                // try-with-resources closes both streams before the source is deleted below.
                try (InputStream inputStream = new FileInputStream(sourceDir + filename);
                     OutputStream outputStream = new FileOutputStream(unhiddenDir + filename)) {

                    byte buffer[] = new byte[1024];

                    while ((count = inputStream.read(buffer)) != -1) {
                        total += count;
                        // total is a long, so total*100 cannot overflow; a 4096-byte file gives 25
                        // after the first 1024-byte read. An empty file returns -1 at once, so
                        // there is no division by a zero length.
                        publishProgress("" + (int) ((total * 100) / sourceFile.length()));
                        outputStream.write(buffer, 0, count);

                    }
                    outputStream.flush();
                }

                // Reached only when the copy finished without an exception; any exception jumps to
                // a catch and the original is left in place.
                new File(sourceDir + filename).delete();

                // The media-scan broadcast lets gallery apps pick up the newly visible file.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(unhiddenDir + filename))));

            } catch (FileNotFoundException fileNotFoundException) {
                Log.e("tag", "" + fileNotFoundException.getMessage());
                return "Unable to unhide image right now.";
            } catch (Exception exception) {
                Log.e("tag", "" + exception.getMessage());
                return "Unable to unhide image right now.";
            }

            // A failure returns the text that onPostExecute shows; it re-lists the hidden folder
            // either way.
            return null;
        }

        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            super.onProgressUpdate(progress);
            // Parses the percentage string published from doInBackground.
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            pDialog.dismiss();
            // A null result means success; otherwise the returned message is shown.
            if (str != null) {
                Toast.makeText(IMageFullPreview.this, str, Toast.LENGTH_LONG).show();
            }
            showFolderAgain();
        }

    }

    /**
     * After a delete or unhide. The folder is listed again because getCount reads paths.length,
     * and the adapter is rebuilt so the pager drops the removed page.
     */
    private void showFolderAgain() {
        rootPath = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/." + getString(R.string.dir_name) + "/." + "images");
        paths = rootPath.listFiles();
        if (paths.length > 0) {
            // The removed photo may have been the last one.
            pos = Math.min(pos, paths.length - 1);
            // Old page views are removed before the new adapter is set, so pages from the previous
            // listing do not remain in the pager.
            mViewPager.removeAllViews();
            mCustomPagerAdapter = new CustomPagerAdapter(this);
            mViewPager.setAdapter(mCustomPagerAdapter);
            mViewPager.setCurrentItem(pos);
        } else {
            finish();
        }
    }

    private  void LoadAdd()
    {
    }

    /**
     * Builds one page per entry of the activity's paths; getCount reads paths.length, so paths
     * must be replaced before a new adapter is created.
     */
    class CustomPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

        Activity mContext;
        LayoutInflater mLayoutInflater;

        public CustomPagerAdapter(Activity activity) {
            mContext = activity;
            mLayoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return paths.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page's root view as its key, so a page matches when the
            // view is that same object; the cast requires the item layout's root to be a
            // LinearLayout.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View itemView = mLayoutInflater.inflate(R.layout.image_preview_item,
                    container, false);

            ImageViewTouch img = (ImageViewTouch) itemView.findViewById(R.id.img_touchview);
            img.setDisplayType(it.sephiroth.android.library.imagezoom.ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

            path = paths[position].getAbsolutePath();
            img.setVisibility(View.VISIBLE);
            // A large camera photo is decoded at the largest power-of-two reduction whose longer
            // side still covers the screen's longer side, so no full-size bitmap fills memory.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inSampleSize = 1;
            // With inJustDecodeBounds set, this call only fills outWidth and outHeight and returns
            // no bitmap.
            BitmapFactory.decodeFile(path, options);
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int screen = Math.max(metrics.widthPixels, metrics.heightPixels);
            // For a 4000x3000 photo on a 1920x1080 screen, screen is 1920: 4000/2 = 2000 is at
            // least 1920, so the sample becomes 2; 4000/4 = 1000 is below it, so the loop stops
            // and a 2000x1500 bitmap is decoded.
            while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= screen) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            img.setImageBitmap(BitmapFactory.decodeFile(path, options), null, 0f, -1f);

            container.addView(itemView);
            return itemView;
        }

        /**
         * Removes the page view when the pager drops a page that is outside its kept range.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            (container).removeView((LinearLayout) object);
        }
    }
}
