/*
 * Holds one app entry for the share list: package name, display name, launcher class and icon.
 * Setters fill it and ShareAdapter reads the name and icon when it binds a row.
 */
package com.dradaza.ocrscanner.home.edit;

import android.graphics.drawable.Drawable;

public class AppInfo {
    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    /**
     * The string fields start empty rather than null, so ShareAdapter's isEmpty check on the name
     * works before setAppName is called; the icon has no default and stays null until set.
     */
    private String mPackageName = "";

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    private String appName = "";


    public String getLauncherClass() {
        return mLauncherClass;
    }

    public void setLauncherClass(String launcherClass) {
        mLauncherClass = launcherClass;
    }

    private String mLauncherClass = "";

    public Drawable getIcon() {
        return mIcon;
    }

    public void setIcon(Drawable icon) {
        mIcon = icon;
    }

    private Drawable mIcon;
}
