/*
 * A plain data holder for a sticker group: an image URL, a name and a numeric group id.
 */
package com.selvoza.typography.utils;

public class StickerGroupModel {
    public String imageUrl;
    public String name;
    public int groupId;
}
