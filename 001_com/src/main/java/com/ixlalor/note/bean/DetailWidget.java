/*
 * Plain holder pairing a widget id with a note id and height.
 */
package com.ixlalor.note.bean;

public class DetailWidget {
    public int noteId;
    public int widgetId;
    public int widgetHeight;
}
