/*
 * Holds a reference to the memo edit activity, set once when constructed.
 */
package com.brineria.punchmemo;

final class EditActivityHolder {

    private MemoEditActivity activity;

    EditActivityHolder(MemoEditActivity a) {
        activity = a;
    }
}
