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
		// Stores the chosen colour and marks the memo modified before applying and redrawing.
		owner.mActivity.memo.bgColor = index;
		owner.mActivity.modified = true;
		owner.mActivity.applyStyle();
		owner.mActivity.refreshDisplay();
	}
}
