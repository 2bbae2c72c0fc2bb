/*
 * Hard-coded integer IDs for views used by the crop screen, kept as compile-time constants.
 */
package com.soundcloud.android.crop;

public final class CropIds {
  public static final int always = 0x7f09004e;
  public static final int btn_cancel = 0x7f09006a;
  public static final int btn_done = 0x7f09006c;
  public static final int changing = 0x7f090091;
  public static final int crop_image = 0x7f0900a4;
  public static final int done_cancel_bar = 0x7f0900b5;
  public static final int never = 0x7f0901dc;
}
