package com.quarelin.smartapplockpro.helper;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

public class LockHelper {

    /**
     * True when this app has been granted usage access (needed to read the foreground app).
     */
    public static boolean isStatAccessPermissionSet(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }
}
