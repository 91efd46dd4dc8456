/*
 * List adapter over WidgetItem entries plus one extra trailing row. getCount reports items.size()
 * + 1, and getView fills the last position with the new-widget label on a transparent background.
 * Every other row shows its memo title, masked through FileNameUtil.maskString when the title is
 * locked. It shows a no-memo label instead when the memo is null or has id -1. Its background
 * color comes from FileNameUtil using the item's background and theme.
 */
package com.brineria.punchmemo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

final class WidgetListAdapter extends ArrayAdapter
{
    private Context context;
    private MemoEditActivity activity;
    private ArrayList items;
    
    public WidgetListAdapter(MemoEditActivity activity, Context context, ArrayList items)
    {
        super(context, R.layout.list_item_widget, items);
        
        this.activity = activity;
        this.context = context;
        this.items = items;
    }
    
    @Override
    public int getCount()
    {
        // Example: three widgets give four rows. Positions 0 to 2 are widgets and position 3 is
        // the new-widget row.
        return this.items.size() + 1;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View itemView = convertView;
        
        if (itemView == null)
        {
        LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
            
            itemView = inflater.inflate(R.layout.list_item_widget, parent, false);
        }
        
        // Compared against getCount, so the extra row is always the last one and never indexes
        // into items.
        if (position == this.getCount() - 1)
        {
            TextView title_text = (TextView) itemView.findViewById (R.id.widget_text);
            String itemText = this.activity.getResources().getString(R.string.postit_new_widget_item);
            title_text.setText(itemText);
            // Color 0 is fully transparent. This also clears a color left on a recycled widget
            // row.
            title_text.setBackgroundColor(0);
        }
        else
        {
            WidgetItem info = (WidgetItem) this.items.get(position);
            
            TextView text1 = (TextView) itemView.findViewById (R.id.widget_text);
            String itemText;
            
            // A memo id of -1 is shown the same way as a missing memo.
            if (info.memo == null || info.memo.id == -1)
            {
                itemText = this.activity.getResources().getString(R.string.widget_no_memo);
            }
            else
            {
                itemText = info.memo.title;
                
                if (info.memo.isTitleLocked == 1)
                {
                    itemText = FileNameUtil.maskString(info.memo.title);
                }
            }
            
            text1.setText(itemText);
            text1.setBackgroundColor(FileNameUtil.getWidgetBackgroundColor(this.context, info.background, info.theme));
        }
        
        return itemView;
    }
}
