package com.selvoza.typography.utils;

/**
 * Event carrying a chosen font path and a selected flag.
 */
public class SelectEvent {
    public boolean selected = false;
    public String fontPath;
}
