package com.brineria.punchmemo.calendar;

/**
 * Listener notified when a selected value changes.
 */
public interface OnValueChangedListener
{

	/**
	 * Interface used to inform selected value has changed.
	 * 
	 * @param newVal
	 *            Value selected.
	 */
	void onValueChanged(int newVal);
}
