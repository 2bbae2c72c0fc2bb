/*
 * Compile-time layout IDs for the crop screen and its done/cancel bar.
 */
package com.soundcloud.android.crop;

public final class CropLayouts {
  public static final int crop__activity_crop = 0x7f0c0044;
  public static final int crop__layout_done_cancel = 0x7f0c0045;
}
