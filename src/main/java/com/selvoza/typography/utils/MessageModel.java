package com.selvoza.typography.utils;

/**
 * One message of the inbox, with the fields of Database's "pms" table. read is 0 while unread.
 */
public class MessageModel {
    /**
     * There are no defaults, so strings start null and numbers 0, and a new model counts as
     * unread.
     */
    public int id;
    public int timeLife;
    public int likes;
    public int views;
    public int read;
    public String title;
    public String body;
    public String link;
    public String linkTitle;
    public String imageUrl;
    public String createTime;
}
