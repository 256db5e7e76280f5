/*
 * A plain mutable holder with a getter and setter for each field and no checks. Unset fields stay
 * null, 0 or false. Each producer fills only some fields: the ignore database sets just the
 * package, and Utils.InstallApp sets the package, label and icon.
 */
package com.garberix.coolermaster.dtos;

import android.graphics.drawable.Drawable;

/**
 * One app in a list: its package, pid, label, icon, check flag and memory size in kilobytes.
 */
public class RunningItem {
    private String pak;
    private int pid;
    private CharSequence label;
    private Drawable icon;
    /**
     * The row's check flag: screens toggle it on row taps, and the adaptors copy it into the check
     * box.
     */
    private boolean chk;
    /**
     * Memory size in kilobytes, shown through Utils.formatSize as KB below 1024 and as MB from
     * 1024 up.
     */
    private int size;

    public String getPak() {
        return pak;
    }

    public void setPak(String pak) {
        this.pak = pak;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public CharSequence getLabel() {
        return label;
    }

    public void setLabel(CharSequence label) {
        this.label = label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public boolean isChk() {
        return chk;
    }

    public void setChk(boolean chk) {
        this.chk = chk;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
