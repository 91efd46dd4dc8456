/*
 * Grid adapter that draws each WidgetBackground as an image. The highlighted entry uses its
 * selected image and every other entry uses its normal one. The constructor highlights the first
 * entry whose type equals selectedType, and setSelectedIndex moves the highlight later.
 */
package com.brineria.punchmemo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

final class WidgetBackgroundAdapter extends ArrayAdapter {

	private BackgroundPickerDialog owner;
	private ArrayList items;
	private Context context;
	private int selectedIndex;
	
    public WidgetBackgroundAdapter( BackgroundPickerDialog parent, Context context, ArrayList<WidgetBackground> list, int selectedType) {
        super(context, R.layout.list_item_attach_type, list);
        owner = parent;
        this.context = context;
        items = list;
        // The index defaults to 0 when no entry has the given type or the list is empty; when
        // types repeat, the first match wins.
        selectedIndex = 0;
        for( int i = 0; i < items.size(); i++ ){
        	WidgetBackground item = (WidgetBackground)items.get(i);
        	if( item.type == selectedType ) {
        		selectedIndex = i;
        		break;
        	}
        }
    }
    
    public final void setSelectedIndex( int index ) {
    	selectedIndex = index;
    }
    
    @Override
    public final View getView(int index, View v, ViewGroup parent)
    {
        View view;
        if(v == null )
        {
            LayoutInflater layoutinflater = (LayoutInflater)context.getSystemService("layout_inflater");
            view = layoutinflater.inflate(R.layout.grid_item_widget_background, parent, false);
        } else
        {
            view = v;
        }
        WidgetBackground item = (WidgetBackground)items.get(index);
        ImageView imgview = (ImageView)view.findViewById(R.id.image_widget_background);
        // A recycled view always gets a new image, so an old highlight does not carry over to
        // another position.
        if( index == selectedIndex )
        	imgview.setImageResource( item.selectedImageRes );
        else
        	imgview.setImageResource( item.imageRes );

        return view;
    }
}
