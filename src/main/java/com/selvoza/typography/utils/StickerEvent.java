/*
 * An event holder carrying one Bitmap, which stays null until a sender sets it.
 */
package com.selvoza.typography.utils;

import android.graphics.Bitmap;

public class StickerEvent {
    public Bitmap bitmap;
}
