/*
 * Attribute ID constants for the crop image view's display options and its style, fixed at compile
 * time.
 */
package com.soundcloud.android.crop;

public final class CropImageAttrs {
  public static final int highlightColor = 0x7f04010d;
  public static final int showCircle = 0x7f0401be;
  public static final int showHandles = 0x7f0401c0;
  public static final int showThirds = 0x7f0401c3;
  public static final int cropImageStyle = 0x7f0400bd;
}
