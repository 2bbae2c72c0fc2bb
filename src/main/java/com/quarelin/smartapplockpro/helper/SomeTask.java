package com.quarelin.smartapplockpro.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Shows a non-cancelable spinner, runs the callback's InBackground off the main thread, then
 * passes "HELLO" to onSuccess, or what it threw to onFailure, and closes the spinner.
 */
public class SomeTask extends AsyncTask<Void, Void, String>{

    private OnEventListener<String> mCallBack;
    public Exception mException;
    private ProgressDialog progressDialog;
    private Context mContext;

    public SomeTask(Context context, OnEventListener callback) {
        mCallBack = callback;
        mContext = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();


        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("Wait a moment...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected String doInBackground(Void... voids) {

        try {
            mCallBack.InBackground();
            return "HELLO";
        }
        catch (Exception e) {
            // A thrown exception is kept here, and onPostExecute passes it to onFailure.
            mException = e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        if (mCallBack != null) {
            if (mException == null) {
                mCallBack.onSuccess(result);
            } else {
                mCallBack.onFailure(mException);
            }
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
