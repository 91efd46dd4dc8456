package com.brineria.punchmemo;

final class ValueChangedListener implements IndexListener
{
	private MemoEditActionClickListener owner;
	
	ValueChangedListener(MemoEditActionClickListener owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void onIndexChanged(int index)
	{
		// Stores the chosen index and sets editState to 1 before applying and redrawing.
		owner.activity.memoStyle.styleIndex = index;
		owner.activity.memoStyle.editState = 1;
		owner.activity.applyStyle();
		owner.activity.refreshDisplay();
	}
}
