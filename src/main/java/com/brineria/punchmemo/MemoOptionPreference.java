package com.brineria.punchmemo;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * A ListPreference whose dialog lets several entries be checked. Each entry value is one bit; the
 * stored value is the sum of the checked values as a decimal string (sort_option,
 * attachfile_option).
 */
public class MemoOptionPreference extends ListPreference {

	/** Sum of the values checked in the open dialog. */
	int selectedFlags;

	CharSequence[] optionValues;

	/** True while a restored dialog is being shown again. */
	private boolean restoringDialog;

	public MemoOptionPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MemoOptionPreference(Context context) {
		this(context, null);
	}

	/**
	 * The dialog starts from the stored flags: an entry is checked when its bit is set.
	 */
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		CharSequence[] entries = getEntries();
		optionValues = getEntryValues();
		if (!restoringDialog) {
			selectedFlags = Integer.parseInt(getValue());
		}

		boolean[] checked = new boolean[optionValues.length];
		for (int i = 0; i < optionValues.length; i++) {
			int bit = Integer.parseInt(optionValues[i].toString());
			checked[i] = (selectedFlags & bit) != 0;
		}

		builder.setMultiChoiceItems(entries, checked, new OptionMultiChoiceListener(this));
		builder.setPositiveButton(android.R.string.ok, new OptionOkListener(this));
		builder.setNegativeButton(android.R.string.cancel, new OptionCancelListener(this));
	}

	/**
	 * OK stores the checked flags; cancel keeps the stored value.
	 */
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			String value = Integer.toString(selectedFlags);
			if (callChangeListener(value)) {
				setValue(value);
			}
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		SavedState state = new SavedState(super.onSaveInstanceState());
		state.selectedFlags = selectedFlags;
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (state == null || !state.getClass().equals(SavedState.class)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState savedState = (SavedState) state;
		// The dialog shown again keeps the checks made before the restart.
		selectedFlags = savedState.selectedFlags;
		restoringDialog = true;
		try {
			super.onRestoreInstanceState(savedState.getSuperState());
		} finally {
			restoringDialog = false;
		}
	}

	static class SavedState extends BaseSavedState {
		int selectedFlags;

		SavedState(Parcel source) {
			super(source);
			selectedFlags = source.readInt();
		}

		SavedState(Parcelable superState) {
			super(superState);
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(selectedFlags);
		}

		public static final Parcelable.Creator CREATOR = new MemoOptionSavedStateCreator();
	}
}
