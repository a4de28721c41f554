/*
 * Packs a list position, an action selector and a target view into a Runnable so the list update
 * can be run later by any code that accepts one.
 */
package com.oplus.note.card.note.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oplus.note.scenecard.todo.ui.animation.TodoAnimationRecyclerView;

/**
 * Deferred list action: type 0 refreshes the highlight of an item, any other type scrolls the list to it.
 */
public final class RecyclerViewAction implements Runnable {
	public final int actionType;
	public final Object target;
	public final int position;

	public RecyclerViewAction(int position, int actionType, Object target) {
		this.actionType = actionType;
		this.target = target;
		this.position = position;
	}

	@Override
	public final void run() {
		int type = this.actionType;
		int itemPosition = this.position;
		Object targetView = this.target;
		switch (type) {
			case 0:
				RecyclerView.Adapter adapter = ((RecyclerView) targetView).getAdapter();
				if (adapter != null) {
					// The payload reaches the adapter's payload-aware bind, letting the item
					// refresh only its highlight; a list without an adapter is left alone.
					adapter.notifyItemChanged(itemPosition, "highlight_change");
				}
				break;
			default:
				TodoAnimationRecyclerView recyclerView = (TodoAnimationRecyclerView) targetView;
				RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
				LinearLayoutManager linearLayoutManager = layoutManager instanceof LinearLayoutManager ? (LinearLayoutManager) layoutManager : null;
				if (linearLayoutManager != null) {
					// Offset 0 puts the item flush with the top edge, e.g. position 5 at the top;
					// layout managers that are not linear are skipped.
					linearLayoutManager.scrollToPositionWithOffset(itemPosition, 0);
				}
				break;
		}
	}
}
