/*
 * A plain event holder with one public int count, pmCount, which the sender fills in.
 */
package com.selvoza.typography.utils;

public class PmEvent {
    public int pmCount;
}
