package com.quarelin.smartapplockpro.applist;

import android.graphics.drawable.Drawable;

/**
 * An installed app as shown in the grid: label, icon and package name.
 */
public class Applicationhelper {
    private String name;
    private Drawable icon;
    private String packageName;

    public Applicationhelper() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
