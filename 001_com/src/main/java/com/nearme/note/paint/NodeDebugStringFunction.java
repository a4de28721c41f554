/*
 * Serves two no-argument Kotlin functions chosen by kind. Kind 0 forwards the argument, as a
 * Function1, to HandPaintNoteFragment.invokeWithCallback on the fragment target; any other kind
 * builds a text line naming an OperationStep and the OperationCacheImpl's currentNode.
 */
package com.nearme.note.paint;

import com.oplus.screenshot.editor.record.OperationCacheImpl;
import com.oplus.screenshot.editor.record.OperationStep;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class NodeDebugStringFunction
  implements Function0
{
  // Selects which function is invoked
  public final int kind;
  
  public final Object target;
  
  public final Object argument;
  
  public NodeDebugStringFunction(Object target, Object argument, int kind) {
    this.kind = kind;
    this.target = target;
    this.argument = argument;
  }
  
  @Override
  public final Object invoke() {
    int kind = this.kind;
    Object argument = this.argument, target = this.target;
    switch (kind) {
      case 0:
        return HandPaintNoteFragment.invokeWithCallback((HandPaintNoteFragment)target, (Function1)argument);
      default:
        OperationStep node = (OperationStep)target;
        OperationStep current = ((OperationCacheImpl)argument).currentNode;
        // Concatenation prints each step through its toString, and a null currentNode shows as the
        // text null, e.g. node=<step>;cur=null.
        String str = "node=" + node + ";cur=" + current;
        return str;
    } 
  }
}
