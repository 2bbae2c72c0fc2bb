/*
 * A PopupWindow built for the given activity that also acts as a View click listener; the
 * constructor passes only the activity to PopupWindow.
 */
package com.quarelin.smartapplockpro.base;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

public class UnLockMenuPopWindow extends PopupWindow implements View.OnClickListener{

    public UnLockMenuPopWindow(Activity act, String unlockPass , boolean useFp) {

        super(act);
    }

    @Override
    public void onClick(View v) {

    }
}
