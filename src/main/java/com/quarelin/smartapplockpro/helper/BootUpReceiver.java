/*
 * Starts the LockScreen service for every broadcast this receiver gets, without checking the
 * intent's action.
 */
package com.quarelin.smartapplockpro.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quarelin.smartapplockpro.service.LockScreen;

public class BootUpReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Intent serviceintent = new Intent(context, LockScreen.class);
        context.startService(serviceintent);

    }

}
