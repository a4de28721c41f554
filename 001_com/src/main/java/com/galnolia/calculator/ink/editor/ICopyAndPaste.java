package com.galnolia.calculator.ink.editor;

import android.content.ClipboardManager;

import com.galnolia.calculator.ink.model.IElement;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Copies recognized content to the system clipboard.
 */
public interface ICopyAndPaste {

  /**
   * Copy the selected content of the editor to the system clipboard
   *
   * @param cb the clipboard to copy into
   * @return true if any content was copied
   */
  static boolean copy(ClipboardManager cb, IEditor editor) {
    // Only InkEditor is supported; any other IEditor implementation throws ClassCastException
    // here.
    InkEditor inkEditor = (InkEditor) editor;
    Pattern patter = CopyAndPasteHelper.DIGIT_PATTERN;
    // A null clipboard copies nothing and returns false.
    if (cb != null) {
      ArrayList<IElement> elements =
              CopyAndPasteHelper.collectCopyElements(inkEditor.currentSelection.getConverted(), inkEditor);
      // Nothing is written to the clipboard when no elements were collected, so an existing clip
      // is kept.
      if (!elements.isEmpty()) {
        return CopyAndPasteHelper.copy(elements, cb);
      }
    }
    return false;
  }

  static boolean copy(List<? extends IElement> elements, ClipboardManager cb) {
    return CopyAndPasteHelper.copy(elements, cb);
  }

}
