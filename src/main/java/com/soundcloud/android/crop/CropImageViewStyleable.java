/*
 * Attribute array for reading the crop image view's styled attributes; each index constant gives a
 * position in it, matching the CropImageAttrs values.
 */
package com.soundcloud.android.crop;

public final class CropImageViewStyleable {
  public static final int CropImageView_highlightColor = 0;
  public static final int CropImageView_showCircle = 1;
  public static final int CropImageView_showHandles = 2;
  public static final int CropImageView_showThirds = 3;
  public static final int[] CropImageView = { 0x7f04010d, 0x7f0401be, 0x7f0401c0, 0x7f0401c3 };
}
