/*
 * A LitePal record: extending DataSupport lets each instance be saved and queried as a database
 * row, with each private field stored as a column. It holds a picture path, a long date value, a
 * read flag and a package name through plain getters and setters.
 */
package com.quarelin.smartapplockpro.bean;

import org.litepal.crud.DataSupport;

public class LockPrivate extends DataSupport {

    private String picPath;
    private long lookDate;
    /**
     * Defaults to false until setRead is called.
     */
    private boolean isRead;
    private String packageName;

    public long getLookDate() {
        return lookDate;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPicPath() {
        return picPath;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setLookDate(long lookDate) {
        this.lookDate = lookDate;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public void setRead(boolean read) {
        isRead = read;
    }


}
