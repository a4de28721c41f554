/*
 * Holds one row of the notes list as shown to the user: its id, title, summary, modification time,
 * flags and search highlight ranges, where -1 means no match.
 */
package com.ixlalor.note.bean;

public class NoteListBean {
	
    public int id;
    
    public String title;
    
    public String summary;
    
    public long modified;
    
    public String formattedModifiedText;
    
    public int titleHighLightStart = -1;
    
    public int titleHighLightEnd = -1;
    
    public int summaryHighLightStart = -1;
    
    public int summaryHighLightEnd = -1;

	public boolean hasTitle;

	public boolean hasItem;

	public boolean hasTodo;
	
	public boolean hasPhoto;
	
	public String dateStr;

	public int width;

	public NoteListBean secondBean;

}
