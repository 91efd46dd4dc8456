/*
 * Keeps the preference's selected flag total in step with the checkboxes of its multi-choice
 * dialog.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class OptionMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    private MemoOptionPreference preference;

    OptionMultiChoiceListener(MemoOptionPreference preference) {
        this.preference = preference;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (isChecked) {
            // Each option value is parsed as an integer, added on check and subtracted on uncheck;
            // e.g. values 1 and 4 both checked give 5.
            preference.selectedFlags += Integer.valueOf(this.preference.optionValues[which].toString()).intValue();
        } else {
            preference.selectedFlags -= Integer.valueOf(this.preference.optionValues[which].toString()).intValue();
        }
    }
}
