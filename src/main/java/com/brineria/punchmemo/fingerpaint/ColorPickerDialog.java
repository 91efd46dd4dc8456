package com.brineria.punchmemo.fingerpaint;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import static com.brineria.punchmemo.FileNameUtil.dpToPixels;

/**
 * Dialog for choosing a color.
 */
public final class ColorPickerDialog extends Dialog {
  /**
   * Package-visible so DismissingColorListener can forward the chosen colour to it.
   */
  ColorSelectionListener listener;
  private int initialColor;

  /**
   * Instantiates a dialog.
   * 
   * @param context Context to retrieve view resources from.
   * @param listener Listener for color selection.
   * @param initialColor Initial RGB-packed color value.
   */
  public ColorPickerDialog(Context context, ColorSelectionListener listener, int initialColor) {
    super(context);
    this.listener = listener;
    this.initialColor = initialColor;
  }

  @Override
  protected final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The view gets this wrapper rather than the caller's listener, so choosing a colour also
    // dismisses the dialog. This local shadows the field.
    ColorSelectionListener listener = new DismissingColorListener(this);
    // Window features must be requested before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    // Set up layout
    Context context = getContext();
    LinearLayout ll = new LinearLayout(context);
    ll.setOrientation(LinearLayout.VERTICAL);
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    // Left and right margins of 20 dp and 15 dp above, with no bottom margin.
    lp.setMargins(dpToPixels(context, 20), dpToPixels(context, 15), dpToPixels(context, 20), 0);
    ll.addView(new ColorPickerView(context, listener, initialColor), lp);

    // Build page
    setContentView(ll, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
  }
}
