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
		WidgetInfo item1 = (WidgetInfo)object1;
		WidgetInfo item2 = (WidgetInfo)object2;
		if (item1.widgetType == item2.widgetType) {
			// same type: order by app widget id
			return item1.appWidgetId - item2.appWidgetId;
		} else {
			// n1 - n2, if n1 > n2 then positive
			return item1.widgetType - item2.widgetType;
		}
	}

		
}
