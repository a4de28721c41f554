package com.galnolia.calculator.ink.editor;

/** Converts if no newer trace arrived and no trace is active. */
public final class ConvertTask implements Runnable {

  public final RecognitionCallback owner;
  public final int expectedIndex;

  public ConvertTask(RecognitionCallback owner, int documentIndex) {
    this.owner = owner;
    this.expectedIndex = documentIndex;
  }

  @Override
  public void run() {
    RecognitionCallback callback = owner;
    // Any trace added after scheduling changes the version, so a stale task does nothing and only
    // the latest task can convert.
    final int index = callback.editor.traceVersion;

    if (expectedIndex == index) {
		  // Converting while a stroke is in progress would convert only part of it.
		  if (callback.editor.activeTrace == null) {
		  	// No active trace... fire the convert.
        callback.editor.convert();
		  }
    }
  }
}
