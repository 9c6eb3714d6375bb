/*
 * Plain holder for one adjustment entry: an icon resource id, a second resource id for the checked
 * state, and an int value, filled through the three-argument constructor or the setters.
 */
package com.melvozo.frame.qseven.entity;

/** 调整数据 */
public class AdjustModel {

    private int checkedResId;
    private int iconResId;
    private int num;

    public AdjustModel() {
    }

    /**
     * Arguments come in the order icon, checked, num, which differs from the order the fields are
     * declared in.
     */
    public AdjustModel(int iconResId, int checkedResId, int num) {
        this.iconResId = iconResId;
        this.checkedResId = checkedResId;
        this.num = num;
    }

    public int getCheckedResId() {
        return checkedResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getNum() {
        return num;
    }

    public void setCheckedResId(int checkedResId) {
        this.checkedResId = checkedResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
