/*
 * Forwards a view click to an IndexedClickCallback along with the position fixed at construction,
 * so one callback can serve many views.
 */
package com.oplus.richtext.editor.generated.callback;

import android.view.View;

public final class IndexedClickListener
  implements View.OnClickListener
{
  public final IndexedClickCallback listener;
  /**
   * Set once in the constructor and passed back on every click.
   */
  public final int position;
  
  public IndexedClickListener(IndexedClickCallback paramIndexedClickCallback, int paramInt)
  {
    this.listener = paramIndexedClickCallback;
    this.position = paramInt;
  }
  
  public final void onClick(View paramView)
  {
    this.listener.onItemClick(this.position, paramView);
  }
  
  public static abstract interface IndexedClickCallback
  {
    public abstract void onItemClick(int paramInt, View paramView);
  }
}
