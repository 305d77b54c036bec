package com.galberio.ram.booster;

import android.graphics.drawable.Drawable;

/**
 * One running app found by the scan in LoadingActivity: its process id, package name, label,
 * icon, memory size and whether it is selected for boosting.
 */
public class App {
    // the process id, 0 for a service with no process running (see LoadingActivity)
    public int pId;
    /**
     * Public as well as behind getIcon and setIcon, so either way reads and writes the same
     * drawable.
     */
    public Drawable icon;
    private String packageName;
    private String title;
    // total PSS in KB
    private int size;
    /**
     * True when the boost should kill this app; the list's check box shows it and a tap on the row
     * toggles it.
     */
    private boolean selected;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
