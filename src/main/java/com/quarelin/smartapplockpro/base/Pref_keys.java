/*
 * Holds the string keys for stored settings as compile-time constants so every caller uses the
 * same spelling; each key's value matches its constant name.
 */
package com.quarelin.smartapplockpro.base;

public class Pref_keys {
    public static final String pswd = "pswd";
    public static final String IS_LOCK = "is_lock";
    public static final String is_rate_us = "is_rate_us";
    public static final String LOCKSCREEN_FromGallery = "LOCKSCREEN_FromGallery";
    public static final String LOCKSCREEN_positionid = "LOCKSCREEN_positionid";
    public static final String app_lock_state = "app_lock_state";

}
