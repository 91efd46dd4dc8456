/*
 * List adapter that shows each text size as a number in a checkable row and checks the row whose
 * size equals the selected size. getSelectedPosition and setSelectedSize let the settings screen
 * read and change the selection. setSelectedSize does not notify the list, so rows change only
 * when they are redrawn.
 */
package com.brineria.punchmemo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

final class TextSizeAdapter2 extends ArrayAdapter
{
    private int selectedSize;
    private ArrayList sizes;
    private MemoSettingsListActivity settingsActivity;

    public TextSizeAdapter2(MemoSettingsListActivity activity, Context context, ArrayList<Integer> list, int selectedsize)
    {
        super(context, R.layout.list_item_textsize, list);
        settingsActivity = activity;
        sizes = list;
        selectedSize = selectedsize;
    }

    public final int getSelectedPosition()
    {
        for(int i = 0; i < sizes.size(); i++)
            if(((Integer)sizes.get(i)).intValue() == selectedSize)
                return i;

        // If no size matches, or the list is empty, the result is 0.
        return 0;
    }

    public final void setSelectedSize(int i)
    {
        selectedSize = i;
    }

    public final int getCount()
    {
        return sizes.size();
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        View view1;
        if(view == null)
        {
            LayoutInflater layoutinflater = (LayoutInflater)settingsActivity.getSystemService("layout_inflater");
            view1 = layoutinflater.inflate(R.layout.list_item_textsize, viewgroup, false);
        } else
        {
            view1 = view;
        }
        int j = ((Integer)sizes.get(i)).intValue();
        MemoCheckedTextView memocheckedtextview = (MemoCheckedTextView)view1.findViewById(R.id.text_textsize);
        memocheckedtextview.setText(String.valueOf(j));
        // Recycled rows keep their old checked state, so it is set on both branches.
        if(selectedSize == j)
            memocheckedtextview.setChecked(true);
        else
            memocheckedtextview.setChecked(false);
        return view1;
    }
}
