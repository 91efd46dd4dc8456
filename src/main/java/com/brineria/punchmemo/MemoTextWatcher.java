/*
 * Keeps an editable text highlighted for a fixed key. After each change it strips every highlight
 * and applies them again, so spans from before the edit do not linger; the other two callbacks do
 * nothing.
 */
package com.brineria.punchmemo;

import android.text.Editable;
import android.text.TextWatcher;

final class MemoTextWatcher
    implements TextWatcher
{
    public MemoTextWatcher(String k)
    {
        key = k;
    }

    private final String key;

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int after)
    {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int after, int before, int count)
    {
    }

    @Override
    public final void afterTextChanged(Editable s)
    {
        TextHighlighter.removeHighlights(s);
        TextHighlighter.applyHighlights(s, key);
    }

}
