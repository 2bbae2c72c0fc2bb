package com.quarelin.smartapplockpro.videopicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Picks videos through the system's picker and turns its result into Photo items.
 */
public class VideoPicker {

    /**
     * Asks for videos from the MediaStore, several at once where the picker allows it. The result
     * comes back in onActivityResult under requestCode.
     */
    public static void startVideoPickerForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * One Photo per picked Uri: all items of the clip data when several were picked, else the
     * single data Uri. Empty when there is neither.
     */
    public static Photo[] getResultPhotos(Intent data) {
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            Photo[] photos = new Photo[clipData.getItemCount()];
            for (int i = 0; i < photos.length; i++) {
                photos[i] = new Photo(clipData.getItemAt(i).getUri());
            }
            return photos;
        }
        Uri uri = data.getData();
        if (uri != null) {
            return new Photo[]{new Photo(uri)};
        }
        return new Photo[0];
    }
}
