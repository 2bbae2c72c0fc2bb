/*
 * A process-wide singleton that wraps the default shared preferences. Callers get it with
 * getInstance() and must call init() once with a context before any read or write. Otherwise mPref
 * is null and every method throws a NullPointerException. Each write, remove and clear commits
 * synchronously.
 */
package com.quarelin.smartapplockpro.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SpUtil {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private volatile static SpUtil mInstance = null;
    private SharedPreferences mPref = null;
    private Context mContext = null;

    private SpUtil() {

    }

    public static SpUtil getInstance() {
        if (mInstance == null) {
            synchronized (SpUtil.class) {
                if (mInstance == null) {
                    mInstance = new SpUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * Only the first context is kept. Later calls with a different context change nothing once
     * mPref is set.
     */
    public void init(Context _context) {
        if (mContext == null) {
            mContext = _context;
        }

        if (mPref == null) {
            mPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        }
    }

    /* Save data to SharedPreferences */
    public void putString(String _key, String _value) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(_key, _value);
        editor.commit();
    }

    /* Save boolean data to SharedPreferences */
    public void putBoolean(String _key, boolean _value) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(_key, _value);
        editor.commit();
    }

    /* Save integer data to SharedPreferences */
    public void putInt(String _key, int _value) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putInt(_key, _value);
        editor.commit();
    }

    /* Save long data to SharedPreferences */
    public void putLong(String _key, long _value) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putLong(_key, _value);
        editor.commit();
    }

    public String getString(String _key, String _defaultValue) {
        return mPref.getString(_key, _defaultValue);
    }

    public boolean getBoolean(String _key, boolean _defaultValue) {
        return mPref.getBoolean(_key, _defaultValue);
    }

    /**
     * The int default goes in, and the stored int comes back widened to long.
     */
    public long getInt(String _key, int _defaultValue) {
        return mPref.getInt(_key, _defaultValue);
    }

    /**
     * The default is given as an int and widened to long before the lookup.
     */
    public long getLong(String _key, int _defaultValue) {
        return mPref.getLong(_key, _defaultValue);
    }

    /**
     * Defaults for these one-argument getters: "" for strings, false for booleans, 0 for numbers.
     */
    public String getString(String _key) {
        return mPref.getString(_key, "");
    }

    public boolean getBoolean(String _key) {
        return mPref.getBoolean(_key, false);
    }

    public int getInt(String _key) {
        return mPref.getInt(_key, 0);
    }

    public long getLong(String _key) {
        return mPref.getLong(_key, 0);
    }

    public void remove(String _key){
        SharedPreferences.Editor editor = mPref.edit();
        editor.remove(_key);
        editor.commit();
    }

    /**
     * Removes every key in the default preferences file, not only keys written through this class.
     */
    public void clear() {
        SharedPreferences.Editor editor = mPref.edit();
        editor.clear();
        editor.commit();
    }

    public boolean contains(String _key) {
        return mPref.contains(_key);
    }
}
