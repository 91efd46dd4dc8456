/*
 * Forwards a picked color to the dialog's own listener, then dismisses the dialog, so a selection
 * closes the picker.
 */
package com.brineria.punchmemo.fingerpaint;

final class DismissingColorListener implements ColorSelectionListener {
  private ColorPickerDialog dialog;

  DismissingColorListener(ColorPickerDialog dPicker) {
    dialog = dPicker;
  }

  @Override
  public final void onColorSelected(int color) {
    dialog.listener.onColorSelected(color);
    dialog.dismiss();
  }
}
