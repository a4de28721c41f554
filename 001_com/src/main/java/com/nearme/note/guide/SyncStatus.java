/*
 * Plain mutable record of a sync state together with its count, message and priority.
 */
package com.nearme.note.guide;

public final class SyncStatus {
    public int count;
    public String message;
    public int priority;
    public SyncState state;
}
