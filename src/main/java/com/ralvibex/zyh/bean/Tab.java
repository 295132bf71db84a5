/*
 * Immutable description of one bottom tab: the fragment class to show for it, plus int values for
 * its title and icon.
 */
package com.ralvibex.zyh.bean;

/**
 * 底部标签：页面、标题、图标
 */
public class Tab {

    private Class<?> fragment;
    private int title;
    private int icon;

    public Tab(Class<?> fragment, int title, int icon) {
        this.fragment = fragment;
        this.title = title;
        this.icon = icon;
    }

    public Class<?> getFragment() {
        return fragment;
    }

    public int getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
