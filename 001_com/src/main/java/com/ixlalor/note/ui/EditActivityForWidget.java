/*
 * Adds nothing to EditActivity; it is the activity that widget note taps launch.
 */
package com.ixlalor.note.ui;

public class EditActivityForWidget extends EditActivity {


}
