/*
 * Parcelable creator that rebuilds a MemoOptionPreference.SavedState from a Parcel and makes typed
 * arrays of it.
 */
package com.brineria.punchmemo;

import android.os.Parcel;
import android.os.Parcelable;

/* PKG-local */
final class MemoOptionSavedStateCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel in)
    {
        return new MemoOptionPreference.SavedState(in);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new MemoOptionPreference.SavedState[size];
    }
}
