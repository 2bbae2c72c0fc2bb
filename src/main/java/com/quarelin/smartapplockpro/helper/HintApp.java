/*
 * Broadcast receiver that offers to add a package to the comma-separated locked list Pack1 when
 * the stored Lock_App setting is "true". onReceive takes the package name from the intent's data,
 * loads that package's icon into a field and, if the name is not already in the list, calls
 * askToLock. The dialog there shows the icon, and its Yes button appends the name to Pack1 in the
 * shared "pref" preferences.
 */
package com.quarelin.smartapplockpro.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.quarelin.smartapplockpro.R;
import com.quarelin.smartapplockpro.activity.Application_Info;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HintApp extends BroadcastReceiver {
    private Drawable icon;
    PreferenceHelper preferenceHelper;
    private String packageName = "";

    Application_Info application_info;

    private String getpreferences(Context ctx, String key, String defTxt) {
        SharedPreferences sp = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
        String sb = sp.getString(key, defTxt);
        return sb;
    }

    /**
     * Must run after onReceive has set packageName and icon, because the dialog and its Yes
     * handler read those fields.
     */
    public void askToLock(final Context context) {


        application_info = new Application_Info();


        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
        builder.setTitle("Lock Application?");
        builder.setMessage("Are you sure Lock this app?");
        LinearLayout layout;
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        builder.setIcon(icon);

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {


                SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
                // Example: with Pack1 "a,b", Yes stores "a,b,com.example,". The empty entries left
                // by doubled commas stay in the string but never equal a package name in the
                // contains checks.
                String lockedList = prefs.getString("Pack1", "");
                SharedPreferences prefs2 = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs2.edit();
                editor.putString("Pack1", lockedList + "," + packageName + ",");
                editor.commit();


            }
        });

        android.app.Dialog dialog = builder.create();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();


        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(wlp);

        // 380 dp converted to pixels for the current screen, for example 760 px at density 2.0;
        // the height wraps the content.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 380, context.getResources().getDisplayMetrics());
        lp.width = width;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);
        // Shown from a receiver, so it needs a system-level window
        window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        window.setTitleColor(context.getResources().getColor(R.color.black));
        dialog.show();

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        preferenceHelper = new PreferenceHelper(context);

        // For a data URI such as package:com.example, the scheme-specific part is the bare package
        // name.
        packageName = intent.getData().getEncodedSchemeSpecificPart();
        Log.i("pref", packageName + "");

        try {
            icon = context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String lockAppSetting = preferenceHelper.GetPreferences("Lock_App");
        String pk = getpreferences(context, "Pack1", "0");
        // With no Pack1 stored, the default "0" gives a list holding only "0".
        final String[] splt = pk.split(",");
        List lockedApps = new ArrayList<String>(Arrays.asList(splt));
        // Compared without case, so "TRUE" also turns the prompt on; with any other value nothing
        // is shown.
        if (lockAppSetting.equalsIgnoreCase("true")) {

            if (!lockedApps.contains(packageName)) {
                askToLock(context);
            }

        }

    }
}
