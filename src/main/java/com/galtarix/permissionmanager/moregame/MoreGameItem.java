/*
 * Plain holder filled through setters. The grid adapter reads back the name for the row label and
 * the package name for the store link.
 */
package com.galtarix.permissionmanager.moregame;

/**
 * One entry of the more-games config: another app of the developer.
 */
public class MoreGameItem {

    /**
     * Fields keep Java defaults (0, null, false) until their setters run.
     */
    private int position;
    private String name;
    private String pathImage;
    private String packageName;
    private String stateInstall;
    private boolean isLive;

    public void setPosition(int position) {
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPathImage(String pathImage) {
        this.pathImage = pathImage;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setStateInstall(String stateInstall) {
        this.stateInstall = stateInstall;
    }

    public void setLive(boolean live) {
        isLive = live;
    }
}
