package com.brineria.punchmemo.reminder;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds an Alarm passed in an intent extra.
 */
final class AlarmCreator implements Parcelable.Creator<Alarm> {

    @Override
    public final Alarm createFromParcel(Parcel p) {
        return new Alarm(p);
    }

    @Override
    public final Alarm[] newArray(int size) {
        return new Alarm[size];
    }
}
