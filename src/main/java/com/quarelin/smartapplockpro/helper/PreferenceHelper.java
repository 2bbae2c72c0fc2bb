/*
 * Reads and writes string preferences in the "pref" file that belongs to the
 * com.quarelin.smartapplockpro package context. Each save commits synchronously through one editor
 * created at construction.
 */
package com.quarelin.smartapplockpro.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public class PreferenceHelper {
    private  SharedPreferences sharedPreferences;
    private  SharedPreferences.Editor editor;

    @SuppressLint("WrongConstant")
    public PreferenceHelper(Context context) {

        try {
            // If that package is not found, the trace is printed and the caller's own context is
            // used instead.
            context = context.createPackageContext("com.quarelin.smartapplockpro", Context.CONTEXT_IGNORE_SECURITY);
        }catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        sharedPreferences = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public  String GetPreferences(String key)
    {
        // Returns "" for a missing key.
        return sharedPreferences.getString(key, "");
    }
    public  void SavePreferences(String key, String value)
    {
        editor.putString(key, value);
        editor.commit();
    }
}
