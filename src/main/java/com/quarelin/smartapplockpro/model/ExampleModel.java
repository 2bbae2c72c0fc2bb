package com.quarelin.smartapplockpro.model;

import android.graphics.drawable.Drawable;

/**
 * One row of the app list: its label, package name, whether it is a system entry, its place in
 * the sort order and its icon.
 */
public class ExampleModel {
    public int type;
    public int advance;
    private String listname;
    private String packageName;
    private boolean systemBool;
    private Drawable listIcon;

    public ExampleModel(int type, String listname, String packageName, boolean systemBool, int advance, Drawable listIcon) {
        this.type = type;
        this.listname = listname;
        this.packageName = packageName;
        this.systemBool = systemBool;
        this.advance = advance;
        this.listIcon = listIcon;
    }

    public String getListname() {
        return listname;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isSystemBool() {
        return systemBool;
    }

    public int getAdvance() {
        return advance;
    }

    public int getType() {
        return type;
    }

    public Drawable getListIcon() {
        return listIcon;
    }
}
