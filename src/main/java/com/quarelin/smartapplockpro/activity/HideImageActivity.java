package com.quarelin.smartapplockpro.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quarelin.smartapplockpro.R;
import com.quarelin.smartapplockpro.adapter.ImageAdapter;
import com.quarelin.smartapplockpro.videopicker.Photo;
import com.quarelin.smartapplockpro.videopicker.VideoPicker;

import java.io.File;

/**
 * The vault's photos screen: a grid of the hidden folder /.<dir_name>/.images, an add button that
 * moves picked photos into it, and a tap that opens IMageFullPreview on the tapped photo.
 */
public class HideImageActivity extends AppCompatActivity {

    public static final int REQUEST_CODE_PICKER = 100;
    RelativeLayout lyout_noimages;
    GridView gridView;
    File directory;
    File[] files;
    String folder = "images";
    ImageAdapter mAdapter;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hide_image);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle("Images");
            setSupportActionBar(toolbar);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        gridView = findViewById(R.id.grid_images);
        lyout_noimages = findViewById(R.id.lyout_noimages);

        // Same folder that IMageFullPreview lists.
        directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/." + getString(R.string.dir_name) + "/." + folder);

        Log.i("directory", directory + "");
        if (!directory.exists()) {
            directory.mkdirs();
        }

        LoadImages();

        FloatingActionButton fab = findViewById(R.id.float_add);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As VideoPicker does: the gallery answers with media-store Uris, whose _data
                // column getRealPathFromURI reads.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(intent, REQUEST_CODE_PICKER);
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The grid shows listFiles() in its own order, which IMageFullPreview lists again,
                // so the grid position indexes the same file there.
                Intent intent = new Intent(HideImageActivity.this, IMageFullPreview.class);
                intent.putExtra("Position", position);
                startActivity(intent);
            }
        });
    }

    /**
     * Lists the hidden folder again and rebinds the grid; the empty view shows when it holds
     * nothing.
     */
    private void LoadImages() {
        files = directory.listFiles();

        mAdapter = new ImageAdapter(HideImageActivity.this, files);
        gridView.setAdapter(mAdapter);

        if (files.length <= 0) {
            lyout_noimages.setVisibility(View.VISIBLE);
        } else {
            lyout_noimages.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PICKER && resultCode == RESULT_OK && data != null) {
            for (Photo photo : VideoPicker.getResultPhotos(data)) {
                Uri uri = photo.getUri();
                Log.i("FILE_PATHS", uri + "");
                File source = new File("file".equalsIgnoreCase(uri.getScheme()) ? uri.getPath()
                        : HideVideoActivity.getRealPathFromURI(this, uri));
                source.renameTo(new File(directory, source.getName()));
                // Lets the gallery drop the photo from its old place.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(source)));
            }
            LoadImages();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        LoadImages();
        super.onResume();
    }
}
