/*
 * The event MessageAdapter posts with the tapped message's id; the id is 0 until it is set.
 */
package com.selvoza.typography.utils;

public class ReadEvent {
    public int messageId = 0;
}
