package com.selvoza.typography.utils;

/**
 * Event carrying a chosen image URL and a selected flag.
 */
public class SelectEvent {
    public boolean selected = false;
    public String imageUrl;
}
