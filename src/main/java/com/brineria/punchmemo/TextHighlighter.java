/*
 * Highlights every case-insensitive occurrence of a search string inside an EditText.
 * highlightText attaches a watcher built with the expression, stores it in the view's tag and
 * applies spans once; clearHighlight finds that watcher through the tag, detaches it and strips
 * the spans. Clearing depends on the tag set by highlighting, so the two calls work as a pair.
 */
package com.brineria.punchmemo;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Regular expression based highlight handler
 */
public final class TextHighlighter {

    /**
     * Add highlight text on EditText
     */
    public static void highlightText(final EditText edt, final String expression) {
        // set text changed listener
        final MemoTextWatcher w = new MemoTextWatcher(expression);
        edt.addTextChangedListener(w);
        // The tag is how clearHighlight finds this watcher later; if other code replaces the tag,
        // clearing no longer removes it.
        edt.setTag(w);

        // Existing text is highlighted right away, not only after the next edit.
        applyHighlights(edt.getText(), expression);

        edt.invalidate();
    }

    /**
     * Set span to matching string
     */
    protected static void applyHighlights(final Editable editable, final String expression) {
        // find highlight keyword
        try {
            // escape some regular expression metacharacters
            String expr = expression.replace("\\", "\\\\").replace("[", "\\[").replace("?","\\?").replace("*", "\\*").replace(".", "\\.").replace("+", "\\+").replace("(", "\\(").replace(")", "\\)").replace("|", "\\|").replace("$", "\\$").replace("^", "\\^");

            // After escaping, the search text matches literally in any case; a.b matches only a.b
            // or A.B, not axb.
            final Pattern p = Pattern.compile(expr, Pattern.CASE_INSENSITIVE);
            final Matcher m = p.matcher(editable);
            while (m.find()) {
                // Each match gets its own span covering exactly that range.
                editable.setSpan(new MatchHighlightSpan(m.start(), m.end()), m.start(), m.end(), 0xFF000000);
            }
        } catch (PatternSyntaxException e) {
            // An invalid pattern is only logged, and the text is left without highlights.
            e.printStackTrace();
        }
    }

    /**
     * Remove all highlights
     */
    public static void clearHighlight(final EditText edt) {
        final Object tag = edt.getTag();
        // When the tag holds no watcher, e.g. highlightText was never called, only the redraw
        // happens.
        if (tag != null && tag instanceof MemoTextWatcher) {
            // remove text changed listener
            edt.removeTextChangedListener((TextWatcher) tag);

            removeHighlights(edt.getText());
        }
        edt.invalidate();
    }

    /**
     * Remove all highlight spans
     */
    protected static void removeHighlights(final Editable editable) {
        // Only MatchHighlightSpan instances are taken; other spans in the text stay.
        final MatchHighlightSpan[] spans = editable.getSpans(0, editable.length(), MatchHighlightSpan.class);
        for (int i = 0; i < spans.length; i++) {
            editable.removeSpan(spans[i]);
        }
    }
}
