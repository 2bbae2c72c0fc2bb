package com.soundcloud.android.crop;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/** Helps construct crop Intents. */
public class CropIntentBuilder {

  /**
   * The two request codes differ so that onActivityResult can tell a pick result from a crop
   * result.
   */
  private static final int CROP_REQUEST_CODE = 6709;
  private static final int PICK_REQUEST_CODE = 9162;

  private Intent intent;

  /**
   * The source is carried as the intent data and the destination under "output", the key getOutput
   * reads back.
   */
  private CropIntentBuilder(Uri source, Uri destination) {
    intent = new Intent();
    intent.setData(source);
    intent.putExtra("output", destination);
  }

  /**
   * Builder to create crop intents.
   * @param source Uri of the source image.
   * @param destination Uri for the output.
   * @return builder for crop Intent
   */
  public static CropIntentBuilder of(Uri source, Uri destination) {
    return new CropIntentBuilder(source, destination);
  }

  /** @return the destination Uri for the given result. */
  public static Uri getOutput(Intent result) {
    // Returns null when the result carries no "output" extra.
    return result.getParcelableExtra("output");
  }

  /** @return the error, if available, contained in the given result. */
  public static Throwable getError(Intent result) {
    // Null when "error" is absent; a non-Throwable value under that key throws ClassCastException
    // here.
    return (Throwable) result.getSerializableExtra("error");
  }

  /**
   * Pick an image for cropping with the system image picker.
   *
   * @param activity calling activity.
   */
  public static void pickImage(Activity activity) {
    pickImageForResult(activity, PICK_REQUEST_CODE);
  }

  /**
   * Set aspect ratio for the resulting crop
   */
  public CropIntentBuilder setAspect(int x, int y) {
    intent.putExtra("aspect_x", x);
    intent.putExtra("aspect_y", y);
    return this;
  }

  /**
   * Pick an image for cropping with the system image picker.
   *
   * @param activity calling activity.
   * @param requestCode requestCode for result.
   */
  public static void pickImageForResult(Activity activity, int requestCode) {
    try {
      // With no app handling ACTION_GET_CONTENT for images, a toast is shown instead of the
      // exception reaching the caller.
      activity.startActivityForResult(createPickIntent(), requestCode);
    } catch (ActivityNotFoundException e) {
      showPickError(activity);
    }
  }

  /** Starts the crop activity. */
  public void cropImage(Activity activity) {
    cropImageForResult(activity, CROP_REQUEST_CODE);
  }

  private static void showPickError(Context context) {
    Toast.makeText(context, CropStrings.crop__pick_error, Toast.LENGTH_SHORT).show();
  }

  /** Starts the crop activity with the given requestCode. */
  public void cropImageForResult(Activity activity, int requestCode) {
    // Unlike picking, no ActivityNotFoundException handler wraps this call.
    activity.startActivityForResult(buildIntent(activity), requestCode);
  }

  /** Builds and returns crop intent. */
  public Intent buildIntent(Context context) {
    // The same Intent is modified and returned on every call, so extras set earlier on this
    // builder stay in it.
    intent.setClass(context, CropImageActivity.class);
    return intent;
  }

  private static Intent createPickIntent() {
    return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
  }
}
