/*
 * Plain data holder for one grid item. The short constructor leaves unlockTime at 0 and isHidden
 * at false.
 */
package com.un.real.antiscreen.launcher;

public class GiocoObject {

    public int id;
    public String name;
    public String title;
    public String icon;
    public boolean isNew;
    public boolean isLock;
    public long unlockTime;
    public boolean isHidden;

    public GiocoObject() {}

    public GiocoObject(int id, String name, String title, String icon, boolean isNew, boolean isLock) {
        this.id = id;
        this.name = name;
        this.title = title;
        this.icon = icon;
        this.isNew = isNew;
        this.isLock = isLock;
    }
}
