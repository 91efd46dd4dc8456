/*
 * Adapts a list of IndexEntry sections into index rows. Row 0 shows an "all" label with
 * totalCount. Each later row shows one entry's label, the number of items it covers, and its icon.
 * An entry covers the items from its start up to the next entry's start, or up to totalCount for
 * the last entry. A row is drawn in red when its span, converted by toListPosition into list
 * positions, overlaps the range given to setHighlightRange.
 */
package com.brineria.punchmemo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

public final class IndexListAdapter extends ArrayAdapter
{
    private Context context;
    private int selectedIndex;
    /**
     * When false, getView fills in nothing, and each row keeps whatever content it was inflated or
     * recycled with.
     */
    private boolean showAllItem;
    /**
     * Both ends are in list positions, as produced by toListPosition, and they are compared
     * strictly in getView.
     */
    private int highlightStart;
    private int highlightEnd;
    private ArrayList indexes;
    private int totalCount;
    private int sortMode;
    private Typeface typeface;

    public IndexListAdapter(Context context, ArrayList indexes, int totalCount, int sortMode, Typeface typeface)
    {
        super(context, R.layout.list_item_index, indexes);

        this.context = context;
        this.indexes = indexes;
        this.totalCount = totalCount;
        this.sortMode = sortMode;
        this.typeface = typeface;

        this.showAllItem = true;
        this.highlightStart = 0;
        this.highlightEnd = 0;
    }

    public ArrayList getIndexes() {
        return indexes;
    }

    public void updateIndexes(ArrayList indexes, int totalCount, int sortMode)
    {
        this.indexes = indexes;
        this.totalCount = totalCount;
        this.sortMode = sortMode;
    }

    public void setSelectedIndex(int index)
    {
        selectedIndex = index;
    }

    public void setHighlightRange(int top, int bottom)
    {
        this.highlightStart = top;
        this.highlightEnd = bottom;
    }

    public void setShowAllItem(boolean show)
    {
        this.showAllItem = show;
    }

    /**
     * Converts an item index into a list position. It adds one for each entry that starts before
     * the index, plus 2 leading rows, or only 1 when sortMode is 1. The loop stops at the first
     * entry that does not start below the index, so entries must be in ascending start order.
     * Example: with starts 0 and 5, sortMode 0 and index 7, padding is 2+2 and the result is 11.
     * For index 5, only start 0 counts, which gives 8.
     */
    private int toListPosition(int index)
    {
        int padding = 0;
        Iterator iterator = indexes.iterator();

        while (iterator.hasNext()) {
            IndexEntry entry = (IndexEntry) iterator.next();
            if (entry.start < index) padding++;
            else break;
        }

        if (sortMode != 1) {
            padding += 2;
        }
        else padding += 1;

        return index + padding;
    }

    public void setTypeface(Typeface typeface)
    {
        this.typeface = typeface;
    }

    /**
     * One row for each entry, plus the leading "all" row.
     */
    @Override
    public int getCount()
    {
        return indexes.size() + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View rowView = convertView;
        if (rowView == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.list_item_index, parent, false);
        }

        if (showAllItem)
        {
            if (position <= indexes.size())
            {
                if (position == 0)
                {
                    TextView tv = (TextView) rowView.findViewById(R.id.index_name);
                    String displayName = new StringBuilder(context.getResources().getString(R.string.index_all)).append(" (").
                            append(this.totalCount).append(")").toString();
                    tv.setText(displayName);
                    // Every row uses a fixed 11sp text size and the adapter's typeface.
                    tv.setTextSize(11);
                    tv.setTextColor(Color.argb(255, 0, 0, 0));
                    tv.setTypeface(this.typeface);

                    ImageView icon = (ImageView) rowView.findViewById(R.id.image_index_symbol);
                    icon.setVisibility(View.GONE);
                }
                else
                {
                    // The count is the distance to the next entry's start, or to totalCount for
                    // the last entry. Example: starts 0 and 5 with totalCount 12 give counts 5 and
                    // 7.
                    int count = 0;
                    int curIndex = position - 1;
                    IndexEntry entry = null;

                    entry = (IndexEntry) indexes.get(curIndex);

                    TextView tv = (TextView) rowView.findViewById(R.id.index_name);

                    if (curIndex >= 0 && curIndex <= indexes.size() - 1) {
                        IndexEntry index = (IndexEntry) indexes.get(curIndex);
                        if (curIndex == indexes.size() - 1) {
                            count = this.totalCount - index.start;
                        }
                        else {
                            count = ((IndexEntry) indexes.get(curIndex + 1)).start - index.start;
                        }
                    }

                    String displayName = new StringBuilder(entry.label).append(" (").append(count).append(")").toString();
                    tv.setText(displayName);
                    tv.setTextSize(11);
                    tv.setTypeface(this.typeface);

                    // top is the list position of the entry's first item. bottom is one less than
                    // the next entry's list position, or the list position of the last item for
                    // the final entry.
                    int top = toListPosition(entry.start);
                    int bottom = 0;
                    if (curIndex >= indexes.size() - 1) {
                        bottom = toListPosition(this.totalCount - 1);
                    }
                    else {
                        bottom = toListPosition(((IndexEntry) indexes.get(curIndex + 1)).start) - 1;
                    }

                    // The overlap test is strict. Example: with bottom 10 and highlightStart 10,
                    // the row stays black, because a span that only touches the range at one end
                    // is not highlighted.
                    if (bottom > highlightStart && top < highlightEnd) {
                        tv.setTextColor(Color.argb(255, 255, 0, 0));
                    }
                    else {
                        tv.setTextColor(Color.argb(255, 0, 0, 0));
                    }

                    ImageView icon = (ImageView) rowView.findViewById(R.id.image_index_symbol);
                    // An iconRes of 0 hides the symbol. Any other value is shown as the entry's
                    // icon.
                    if (entry.iconRes == 0) {
                        icon.setVisibility(View.GONE);
                    }
                    else {
                        icon.setVisibility(View.VISIBLE);
                        icon.setImageResource(entry.iconRes);
                    }
                }

            }
        }

        return rowView;
    }
}
