/*
 * Pairs one app's ApplicationInfo with a selection flag. Both are plain mutable fields with no
 * checks, and the flag starts out false.
 */
package com.quarelin.smartapplockpro.applist;

import android.content.pm.ApplicationInfo;

public class Appshelper {
    protected ApplicationInfo data;
    private boolean isSelected;

    public ApplicationInfo getData() {
        return this.data;
    }

    public void setData(ApplicationInfo data) {
        this.data = data;
    }

    public boolean isSelected() {
        return this.isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

}
