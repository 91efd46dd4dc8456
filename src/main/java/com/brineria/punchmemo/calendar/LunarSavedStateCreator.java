/*
 * Parcelable creator the platform uses to restore LunarDatePicker.SavedState, rebuilding each
 * instance through its Parcel constructor and allocating typed arrays on request.
 */
package com.brineria.punchmemo.calendar;

import android.os.Parcel;
import android.os.Parcelable;

final class LunarSavedStateCreator implements Parcelable.Creator<LunarDatePicker.SavedState>
{
	@Override
	public final LunarDatePicker.SavedState createFromParcel(Parcel in)
	{
		return new LunarDatePicker.SavedState(in);
	}

	@Override
	public final LunarDatePicker.SavedState[] newArray(int size)
	{
		return new LunarDatePicker.SavedState[size];
	}
}
