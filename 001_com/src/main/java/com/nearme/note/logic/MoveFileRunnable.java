/*
 * Copies the files of a source directory into a destination directory, then deletes the old note
 * root path, on whatever thread runs it. A null path leaves its field null, and run then does
 * nothing.
 */
package com.nearme.note.logic;

import com.nearme.note.util.FileUtil;

import java.io.File;

public class MoveFileRunnable implements Runnable {
    private File mDestFile = null;
    private File mSourceFile = null;

    public MoveFileRunnable(String source, String dest) {
        if (source != null) {
            this.mSourceFile = new File(source);
        }
        if (dest != null) {
            // The destination directory is created as soon as the object is built, before run is
            // called, and is created again in run before the copy.
            this.mDestFile = new File(dest);
            if (!this.mDestFile.exists()) {
                this.mDestFile.mkdirs();
            }
        }
    }

    @Override
    public void run() {
        File file = this.mSourceFile;
        if (file != null && file.exists() && this.mDestFile != null) {
            try {
                FileUtil.mkdirs(this.mDestFile.toString());
                FileUtil.copyFiles(this.mSourceFile, this.mDestFile);
                // This line runs only if the copy returned without throwing. Any exception from
                // these steps is printed and swallowed.
                FileUtil.deleteFile(new File(FileUtil.getOldNoteRootPath()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
