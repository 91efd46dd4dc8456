package com.brineria.punchmemo;

import java.util.Comparator;

final class ItemOrderComparator implements Comparator {
	private MemoListActivity activity;
	ItemOrderComparator(MemoListActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Orders by widgetType, then by appWidgetId. Raw differences are returned, so any two values
	 * must differ by an amount that fits in an int.
	 */
	@Override
	public final int compare(Object object1, Object object2) {
		WidgetItem item1 = (WidgetItem)object1;
		WidgetItem item2 = (WidgetItem)object2;
		if (item1.theme == item2.theme) {
			// same type: order by app widget id
			return item1.widgetId - item2.widgetId;
		} else {
			// n1 - n2, if n1 > n2 then positive
			return item1.theme - item2.theme;
		}
	}

		
}
