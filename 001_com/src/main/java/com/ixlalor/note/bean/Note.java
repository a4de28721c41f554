package com.ixlalor.note.bean;

/**
 * A note as stored in the notes table; the boolean flags are written as 1 or 0.
 */
public class Note {
    public int id;
    
    public String title;
    
    /** The text string is used to save search index, etc. */
    public String content;
    
    /** The rich text string is used to save text to the database that user edit. */
    public String richContent;
    
    /** The time of note were created. */
    public long created;
    
    /** The time of note were last modified. */
    public long modified;

	public boolean hasItem;

	public boolean hasTodo;

	/**
	 * Not written by insertNote or updateNote; pinning goes through setTop and cancelTop.
	 */
	public boolean top;

	public boolean hasPhoto;

}
