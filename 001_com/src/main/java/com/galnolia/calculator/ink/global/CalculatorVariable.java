/*
 * Shared constants for the calculator's ink layer: integer codes for the three copy modes, the
 * lowercase and capitalised "math" name strings, and one PointerTool instance per tool kind. The
 * pen tool is built with the tap-select, scratch and strike gestures, while the other tools take
 * no arguments. Because the tools are static finals, every caller shares the same instances.
 */
package com.galnolia.calculator.ink.global;

import com.galnolia.calculator.ink.editor.EditorGesture;
import com.galnolia.calculator.ink.editor.PointerTool;

public class CalculatorVariable {

  /**
   * copy all include Math and results
   */
  public static final int COPY_MODE_ALL = 0;

  /**
   * only copy Math formula
   */
  public static final int COPY_MODE_EQUATION = 1;

  /**
   * only copy result
   */
  public static final int COPY_MODE_RESULT = 2;

  public static final String MATH = "math";

  public static final String MATH_CLASS_NAME = "Math";

  // 笔工具
  public static final PointerTool PEN_TOOL =
      new PointerTool.PenTool(
          EditorGesture.TAP_SELECT_GESTURE,
          EditorGesture.SCRATCH_GESTURE,
          EditorGesture.STRIKE_GESTURE);

  // 橡皮工具
  public static final PointerTool ERASER_TOOL = new PointerTool.EraserTool();
  // 手指操作工具
  public static final PointerTool HAND_TOOL = new PointerTool.HandTool();

  // 荧光笔工具
  public static final PointerTool HIGHLIGHTER_TOOL = new PointerTool.HighlighterTool();

  // 框选工具
  public static final PointerTool SELECTOR_TOOL = new PointerTool.SelectorTool();

  // 占位工具
  public static final PointerTool PLACEHOLDER_TOOL = new PointerTool.PlaceholderTool();

}
