/*
 * Compile-time string IDs for the crop screen; crop__pick_error is the toast shown when no image
 * picker is found.
 */
package com.soundcloud.android.crop;

public final class CropStrings {
  public static final int crop__cancel = 0x7f100045;
  public static final int crop__done = 0x7f100046;
  public static final int crop__pick_error = 0x7f100047;
  public static final int crop__saving = 0x7f100048;
  public static final int crop__wait = 0x7f100049;
}
