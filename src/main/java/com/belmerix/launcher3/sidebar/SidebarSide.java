/*
 * Which screen edge the sidebar handle and panel are anchored to.
 */
package com.belmerix.launcher3.sidebar;

public enum SidebarSide {

    LEFT,
    RIGHT
}
