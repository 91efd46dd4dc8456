/*
 * Parcelable creator for ReminderTimePicker.SavedState: createFromParcel rebuilds state through
 * the Parcel constructor, and newArray allocates the typed array the platform requests.
 */
package com.brineria.punchmemo.calendar;

import android.os.Parcel;
import android.os.Parcelable;

final class ReminderSavedStateCreator implements Parcelable.Creator<ReminderTimePicker.SavedState>
{
	@Override
	public final ReminderTimePicker.SavedState createFromParcel(Parcel in)
	{
		return new ReminderTimePicker.SavedState(in);
	}

	@Override
	public final ReminderTimePicker.SavedState[] newArray(int size)
	{
		return new ReminderTimePicker.SavedState[size];
	}
}
