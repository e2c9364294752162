/*
 * Mutable name, description and int icon for one membership privilege. The fields are null or 0
 * until set.
 */
package com.zallanor.member.model;

/**
 * 会员特权说明
 */
public class MemberPowerDesc {
    private String name;
    private String desc;
    private int icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
