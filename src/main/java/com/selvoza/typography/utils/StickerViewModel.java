/*
 * A plain data holder for one sticker; StickerViewAdapter reads only its imageUrl.
 */
package com.selvoza.typography.utils;

public class StickerViewModel {
    public String imageUrl;
    public String title;
    public int groupId;
    public int type;
    public int premium;
}
