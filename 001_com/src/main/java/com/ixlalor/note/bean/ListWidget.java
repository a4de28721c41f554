/*
 * Plain holder pairing a widget id with a note count.
 */
package com.ixlalor.note.bean;

public class ListWidget {
    public int widgetId;
    public int noteCount;
}
