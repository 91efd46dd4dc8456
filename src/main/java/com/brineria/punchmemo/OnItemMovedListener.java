/*
 * Callback that is told which memo was moved and the list position it started from.
 */
package com.brineria.punchmemo;

public interface OnItemMovedListener {

	void onItemMoved(final int memoId, final int startPos);

}
