/*
 * Backs a checklist view, and every edit made here changes the caller's list directly. Insert and
 * move keep the level field in step with position, and the toggle, check and select methods flip
 * the two per-item marks. getView then draws each row from the mode flags and those marks.
 * toTextAndStates turns the list back into text plus a state string.
 */
package com.brineria.punchmemo;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Adapter over the caller's own list, not a copy. level mirrors the position, isDone is the
 * done mark shown struck through, and isChecked is a separate selection mark.
 */
public final class ChecklistAdapter extends ArrayAdapter<MemoFileInfo>
{
    private ArrayList<MemoFileInfo> items;
    private Context context;
    /**
     * When true, rows show the move handle and the box follows showChecked. When false, the handle
     * is hidden and the box is always shown.
     */
    private boolean editable;
    private int textSize;
    private boolean showChecked;
    private Typeface typeface;
    private int lastPosition = 0;

	public ChecklistAdapter(Context context, ArrayList<MemoFileInfo> items, boolean mode, Typeface typeface)
	{
		super(context, R.layout.list_item_checklist, items);
		this.items = items;
		this.context = context;
		this.editable = mode;
		this.showChecked = false;
		this.textSize = 18;
		this.typeface = typeface;
		this.lastPosition = -1;
	}

	/**
	 * Returns the labels joined by the line separator, plus one state char per item, '1' when
	 * isDone. Items "a" (done) and "b" give {"a<sep>b", "10"}.
	 */
	public final String[] toTextAndStates(boolean immutable)
	{
		// Works on a shallow copy, so sorting never reorders the adapter's own list; the item
		// objects themselves are still shared.
		ArrayList<MemoFileInfo> tempItems = (ArrayList<MemoFileInfo>)(items.clone());
		if (immutable == false)
			Collections.sort(tempItems, new PositionComparator());
		String sep = System.getProperty("line.separator");
		StringBuffer buffer = new StringBuffer();
		StringBuffer stateBuffer = new StringBuffer();
		for (MemoFileInfo itemInfo : tempItems)
		{
	        buffer.append(itemInfo.label);
	        buffer.append(sep);
	        if (itemInfo.isDone == true)
	        	stateBuffer.append('1');
	        else
	        	stateBuffer.append('0');
		}
		// Trimming drops the trailing separator, and also any leading whitespace of the first
		// label and trailing whitespace of the last.
		return (new String[] {
        		buffer.toString().trim(),
        		stateBuffer.toString()});
	}

	// if status is changed then return true
	public final boolean toggleItem(int position)
	{
		// An out-of-range position throws from get instead of returning false. A null entry
		// changes nothing and returns false.
		boolean changed = false;

		MemoFileInfo itemInfo = items.get(position);
		if (itemInfo != null)
		{
			itemInfo.isDone = !itemInfo.isDone;
			changed = true;
		}

		return changed;
	}

	public final ArrayList<MemoFileInfo> getItems()
	{
		return items;
	}

	public final String getCheckedMask()
	{
		String checkedString = "";
		int count = items.size();

		for (int i = 0; i < count; ++i)
			checkedString += '1';

		return checkedString;
	}

	public final boolean isAllChecked()
	{
		int count = items.size();
		// An empty list counts as not all done. Only isDone is tested, never the selection mark.
		if (count <= 0)
			return false;
		else
		{
			for (int i = 0; i < count; ++i)
			{
				MemoFileInfo item = items.get(i);
				if (item.isDone == false)
					return false;
			}

			return true;
		}
	}

	public final void uncheckAll()
	{
	    int count = items.size();
	    for (int i = 0; i < count; ++i)
	    {
	    	MemoFileInfo item = (MemoFileInfo)items.get(i);
	    	item.isDone = false;
	    }
		notifyDataSetInvalidated();
	}

	public final void checkAll()
	{
	    int count = items.size();
	    for (int i = 0; i < count; ++i)
	    {
	    	MemoFileInfo item = (MemoFileInfo)items.get(i);
	    	item.isDone = true;
	    }
		notifyDataSetInvalidated();
	}

	// 아이템 삽입
	public final boolean insertItem(int position, String text)
	{
    	MemoFileInfo item = new MemoFileInfo();
    	// The new item takes its position as its level, and later levels are raised by one: with
    	// levels 0,1,2, inserting at 1 gives the new item 1 and turns the old 1,2 into 2,3.
    	item.level = position;
    	item.isDone = false;
    	item.label = text;
    	try
    	{
	    	// add also accepts position equal to size, which appends. Any larger position throws
	    	// before anything is changed.
	    	items.add(position, item);
	    	for (int i = position + 1; i < items.size(); ++i)
	    	{
	    		item = (MemoFileInfo)items.get(i);
	    		++item.level;
	    	}
    	}
    	catch (IndexOutOfBoundsException e)
    	{
    		e.printStackTrace();
    		return false;
    	}

    	return true;
	}

	public final boolean removeItem(int position)
	{
    	try
    	{
    		// Only removes the item; the level fields of later items are not touched here.
    		items.remove(position);
    	}
    	catch (IndexOutOfBoundsException e)
    	{
    		e.printStackTrace();
    		return false;
    	}

    	return true;
	}

	// 아이템 내용 변경
	public final boolean setItemText(int position, String text)
	{
    	try
    	{
    		MemoFileInfo item = items.get(position);
    		item.label = text;
    	}
    	catch (IndexOutOfBoundsException e)
    	{
    		e.printStackTrace();
    		return false;
    	}

    	return true;
	}

	// 아이템 이동
	public final boolean moveItem(int from, int to)
	{
		// 이동의 유효성 검사
    	int count = items.size();
    	// A no-op move or any index outside 0..count-1 returns false and leaves the list alone.
    	if ((from == to) || (from < 0) || (from > count - 1) || (to < 0) || (to > count - 1))
    		return false;

		MemoFileInfo itemInfo = items.get(from);
		// The item is removed and then inserted at to, so to indexes the list after removal:
		// moving 0 to 2 in A,B,C gives B,C,A. Every level is then rewritten from position, ending
		// as 0..count-1.
		items.remove(from);
		items.add(to, itemInfo);

	    // update level
	    for (int i = 0; i < count; ++i)
	    {
	    	itemInfo = items.get(i);
	    	itemInfo.level = i;
	    }
		notifyDataSetChanged();

		return true;
	}

	public final boolean removeCompleted()
	{
    	for (int i = 0; i < getCount(); ++i)
    	{
			// After a removal, i steps back so the item that slid into slot i is tested too.
			// getCount is read on each pass, so the bound shrinks with the list.
			if (getItem(i).isDone == true)
				try
		    	{
		    		items.remove(i);
		    		--i;
		    	}
		    	catch (IndexOutOfBoundsException e)
		    	{
		    		e.printStackTrace();
		    		return true;
		    	}
    	}

    	return true;
	}

	public final boolean removeSelected()
	{
    	for (int i = 0; i < getCount(); ++i)
    	{
			// Same walk as removeCompleted, but it tests the selection mark isChecked.
			if (getItem(i).isChecked == true)
				try
		    	{
		    		items.remove(i);
		    		--i;
		    	}
		    	catch (IndexOutOfBoundsException e)
		    	{
		    		e.printStackTrace();
		    		return true;
		    	}
    	}

    	return true;
	}

	// 오직 체크상태만 관여하게 하는 모드
	public final void setCheckedStateMode(boolean showChecked)
	{
		this.showChecked = showChecked;
	}

	public final boolean allSelected()
	{
		// An empty list counts as all selected, and noneSelected also returns true for it.
		for (int i = 0; i < getCount(); ++i)
			if (getItem(i).isChecked == false)
				return false;
		return true;
	}

	public final boolean noneSelected()
	{
		for (int i = 0; i < getCount(); ++i)
			if (getItem(i).isChecked == true)
				return false;
		return true;
	}

	public final void selectAll()
	{
		for (int i = 0; i < getCount(); ++i)
			getItem(i).isChecked = true;
		notifyDataSetChanged();
	}

	public final void deselectAll()
	{
		for (int i = 0; i < getCount(); ++i)
			getItem(i).isChecked = false;
		notifyDataSetChanged();
	}

    @Override
    public final MemoFileInfo getItem(int position)
    {
    	return items.get(position);
    }

    @Override
	public final int getCount()
	{
		return items.size();
	}

    @Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
    	View v = convertView;
    	// Rows are inflated once and their child views are cached in a holder tag, so recycled
    	// rows skip findViewById.
    	if (v == null)
    	{
    		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.list_item_checklist, parent, false);
			ItemViewHolder holder = new ItemViewHolder();
    		holder.imageView = (ImageView)(v.findViewById(R.id.image_move));
    		holder.checkedText = (MemoCheckedTextView)(v.findViewById(R.id.text_contents));
			v.setTag(holder);
    	}

		ItemViewHolder holder = (ItemViewHolder)(v.getTag());
		// Edit mode shows the move handle and lets showChecked decide the box. View mode hides the
		// handle and always shows the box.
		if (editable == true)
		{
	    	if (showChecked == true)
	    	{
	    		holder.imageView.setVisibility(View.VISIBLE);
	    		holder.checkedText.showCheck(true);
	    	}
	    	else
	    	{
	    		holder.imageView.setVisibility(View.VISIBLE);
	    		holder.checkedText.showCheck(false);
	    	}
		}
		else
		{
    		holder.imageView.setVisibility(View.GONE);
    		holder.checkedText.showCheck(true);
		}

		holder.checkedText.setTextSize(textSize);
		if (editable == true)
		{
			// In edit mode, a null typeface ellipsizes at the end, while a custom typeface uses
			// marquee.
			if (typeface == null)
				holder.checkedText.setEllipsize(TextUtils.TruncateAt.END);
			else
				holder.checkedText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		}
    	holder.checkedText.setTypeface(typeface);

    	MemoFileInfo itemInfo = items.get(position);
    	if (itemInfo != null)
    	{
        	// The box shows isChecked in selection mode and isDone otherwise, but
        	// strike-through always follows isDone.
        	if (showChecked == true)
        		holder.checkedText.setChecked(itemInfo.isChecked);
        	else
        		holder.checkedText.setChecked(itemInfo.isDone);

        	holder.checkedText.setText(itemInfo.label);

        	// Both branches set the colour and the strike flag explicitly, because a recycled row
        	// may still carry the previous item's style.
        	if (itemInfo.isDone == true)
        	{
        		holder.checkedText.setTextColor(context.getResources().getColor(R.color.color_completedText));
    			// OR and AND-NOT change only the strike bit and keep the view's other paint flags.
    			holder.checkedText.setPaintFlags(holder.checkedText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        	}
        	else
        	{
        		holder.checkedText.setTextColor(context.getResources().getColor(R.color.color_black));
    			holder.checkedText.setPaintFlags(holder.checkedText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        	}
    	}

        return v;
    }
}
