package com.brineria.punchmemo.fingerpaint;

/**
 * Callback for the colour confirmed in the picker.
 */
public interface ColorSelectionListener {
  /**
   * Called when a color is selected.
   * 
   * @param color RGB-packed color value.
   */
  public abstract void onColorSelected(int color);
}
