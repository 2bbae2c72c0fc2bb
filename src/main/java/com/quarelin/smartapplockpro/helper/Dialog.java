/*
 * Keeps one static ProgressDialog that showProgressDialog creates as a non-cancelable spinner and
 * hideProgressDialog dismisses. Hiding does nothing when no dialog is showing, and a new show
 * replaces the stored reference without dismissing the previous dialog.
 */
package com.quarelin.smartapplockpro.helper;

import android.app.Activity;
import android.app.ProgressDialog;

public class Dialog {

    public static ProgressDialog progressDialog;

    public static void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public static void showProgressDialog(String message, Activity context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
