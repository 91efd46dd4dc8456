/*
 * Character span that paints a semi-transparent green background and keeps the start and end
 * offsets it was given, so search code can read a match's range back from the text.
 */
package com.brineria.punchmemo;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.CharacterStyle;

public class MatchHighlightSpan extends CharacterStyle {
    private int start = 0;
    private int end = 0;

    public MatchHighlightSpan(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public final int getEnd() {
        return end;
    }

    public final int getStart() {
        return start;
    }

    /* (non-Javadoc)
     * @see android.text.style.CharacterStyle#updateDrawState(android.text.TextPaint)
     */
    @Override
    public void updateDrawState(TextPaint tp) {
        tp.bgColor = Color.argb(100, 0, 255, 0);
    }
}
