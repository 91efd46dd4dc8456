/*
 * Runs a find bar over a lined editor. Each change to the search field re-highlights all matches
 * with MatchHighlightSpan, counts them into matchCount and selects the first. The down and up
 * buttons step forward or back through the spans. Each selection is scrolled into view by posting
 * a y offset to the ScrollView. show opens the bar with an initial term, while hide clears the
 * highlights and returns focus to the editor. The close button does both and runs the close
 * callback.
 */
package com.brineria.punchmemo;

import android.content.Context;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

public final class SearchBarController implements TextWatcher, View.OnClickListener {
    private View barView;
    private LinedEditText editor;
    private TextView searchText;
    private ImageButton downButton;
    private ImageButton upButton;
    private ImageButton closeButton;
    /**
     * Span count from the last search; navigation treats zero and one specially, and show resets
     * it to 0.
     */
    private int matchCount = 0;
    private Context context;
    private ActionCallback closeListener;

    ScrollView scrollView;

    public SearchBarController(Context context, ActionCallback closeListener, View barView,
            LinedEditText contentText, ScrollView contentScroll) {
        this.context = context;
        this.closeListener = closeListener;
        this.barView = barView;
        this.editor = contentText;
        this.scrollView = contentScroll;

        this.searchText = (TextView) this.barView.findViewById(R.id.text_search);
        this.downButton = (ImageButton) this.barView.findViewById(R.id.button_search_down);
        this.upButton = (ImageButton) this.barView.findViewById(R.id.button_search_up);
        this.closeButton = (ImageButton) this.barView.findViewById(R.id.button_search_close);

        // The controller listens to its own search field and buttons, so every edit of the term
        // re-runs the search.
        this.searchText.addTextChangedListener(this);
        this.downButton.setOnClickListener(this);
        this.upButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
    }

    /**
     * Clears old highlights, highlights text anew and returns whether any match exists. Terms
     * under two characters never highlight: a single letter just disables navigation and puts the
     * caret at 0.
     */
    private boolean highlightMatches(String text) {
        Editable matchable;

        if ((text == null) || (text.length() < 2)) {
            TextHighlighter.clearHighlight(editor);

            setNavigationEnabled(false);

            editor.setSelection(0);

            return false;
        } else {
            TextHighlighter.clearHighlight(editor);
            TextHighlighter.highlightText(editor, text);

            matchable = editor.getEditableText();

            Object[] spans = matchable.getSpans(0, matchable.length(), MatchHighlightSpan.class);

            matchCount = spans.length;

            if (matchCount > 0) {
                // Stepping is enabled only for two or more matches; a lone match is selected but
                // cannot be navigated.
                setNavigationEnabled(matchCount > 1);

                editor.setSelection(0);

                selectMatch(true);

                return true;
            } else {
                TextHighlighter.clearHighlight(editor);
                setNavigationEnabled(false);
                editor.setSelection(0);

                return false;
            }
        }
    }

    /**
     * Moves the selection to a match at or after the caret. With first set, or when the caret is
     * not at the start of spans[0], spans[0] is selected. Otherwise the caret already sits on that
     * match and spans[1] is taken. Example: when spans[0] starts at the caret position 4 and
     * spans[1] starts at 12, the span at 12 is selected. With only one span in that case the
     * selection stays as it is.
     */
    private void selectMatch(boolean first) {
        // if there are no matches, move the cursor to the start
        if (matchCount <= 0) {
            editor.setSelection(0);
        } else {
            String oldpos = "oldpos: " + editor.getSelectionStart();

            // all match spans from the current selection to the end
            Object[] spans = editor.getEditableText().getSpans(editor.getSelectionStart(),
                    editor.length(), MatchHighlightSpan.class);

            if ((spans != null) && (spans.length > 0)) {
                if ((first) || (editor.getSelectionStart() != ((MatchHighlightSpan) spans[0]).getStart())) {
                    int narrowedSelStart = ((MatchHighlightSpan) spans[0]).getStart();
                    int narrowedSelEnd = ((MatchHighlightSpan) spans[0]).getEnd();

                    editor.setSelection(narrowedSelStart, narrowedSelEnd);

                    scrollToSelection();
                } else {
                    if (spans.length > 1) {
                        int narrowedSelStart = ((MatchHighlightSpan) spans[1]).getStart();
                        int narrowedSelEnd = ((MatchHighlightSpan) spans[1]).getEnd();

                        editor.setSelection(narrowedSelStart, narrowedSelEnd);

                        scrollToSelection();
                    }
                }
            }
        }
    }

    /**
     * Adds editor.getTop() to the layout top of the caret's line and posts that y to the scroll
     * view, so the scroll runs later on the UI thread. Before the editor has a layout nothing is
     * scrolled.
     */
    private void scrollToSelection() {
        // scroll the select into view
        int viewTop = editor.getTop();

        Layout layout = editor.getLayout();

        if (layout != null) {
            int line = layout.getLineForOffset(editor.getSelectionStart());
            int baseline = layout.getLineTop(line);

            baseline += viewTop;

            final int y = baseline;

            scrollView.post(new ScrollRunnable2(this, y));
        }
    }

    private void setNavigationEnabled(boolean navButtonEnabled) {
        downButton.setEnabled(navButtonEnabled);
        downButton.setFocusable(navButtonEnabled);
        upButton.setEnabled(navButtonEnabled);
        upButton.setFocusable(navButtonEnabled);
        // Close is re-enabled on every call, whatever the navigation state, so the bar can be
        // dismissed.
        closeButton.setEnabled(true);
        closeButton.setFocusable(true);
    }

    /**
     * A null term is shown and searched as an empty string, which clears highlights and disables
     * stepping.
     */
    public final void show(String searchTermString) {
        if (searchTermString == null) {
            searchTermString = "";
        }

        barView.setVisibility(View.VISIBLE);

        searchText.setText(searchTermString);
        matchCount = 0;
        setNavigationEnabled(false);

        // highlight search matches
        highlightMatches(searchTermString);
        searchText.requestFocus();
    }

    /**
     * Focus and scrolling happen while the selection still marks the current match. Afterwards the
     * selection collapses to its end, so no match range stays selected once the highlights are
     * gone.
     */
    public final void hide() {
        // change the focus to content text view
        editor.requestFocus();
        scrollToSelection();

        barView.setVisibility(View.GONE);

        TextHighlighter.clearHighlight(editor);
        editor.setSelection(editor.getSelectionEnd());
    }

    private void hideKeyboard() {
        InputMethodManager imManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        imManager.hideSoftInputFromWindow(editor.getWindowToken(), 0);
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        if (v == downButton) {
            editor.requestFocus();
            selectMatch(false);
            hideKeyboard();
        } else if (v == upButton) {
            editor.requestFocus();

            // With zero or one match there is nothing earlier to step to, so the caret goes to the
            // start.
            if (matchCount <= 1) {
                editor.setSelection(0);
            } else {
                // get previous span
                String oldpos = "oldpos: " + editor.getSelectionStart();
                int oldPos = editor.getSelectionStart();

                // Stepping back from position 0 wraps: the caret jumps to the end of the text so
                // all spans lie in range and the last one returned is chosen.
                if (oldPos == 0 ) {
                    oldPos = editor.length();
                    editor.setSelection(oldPos);
                }

                // get previous span
                Object[] spans = editor.getEditableText().getSpans(0, oldPos, MatchHighlightSpan.class);

                if ((spans != null) && (spans.length > 0)) {
                    // The last span returned for 0..oldPos is taken as the previous match.
                    int narrowedSelStart = ((MatchHighlightSpan) spans[spans.length - 1]).getStart();
                    int narrowedSelEnd = ((MatchHighlightSpan) spans[spans.length - 1]).getEnd();
                    String newpos = "newpos: " + narrowedSelStart;

                    editor.setSelection(narrowedSelStart, narrowedSelEnd);

                    scrollToSelection();
                }
            }

            hideKeyboard();
        } else if (v == closeButton) {
            hide();
            hideKeyboard();

            closeListener.execute();
        }
    }

    /* (non-Javadoc)
     * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
     */
    @Override
    public final void afterTextChanged(Editable s) {
        // nothing to do here
    }

    /* (non-Javadoc)
     * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // nothing to do here
    }

    /* (non-Javadoc)
     * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
     */
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // when text changes, we reset the navigation and perform new match
        // calculations
        highlightMatches(searchText.getText().toString());
    }
}
