package com.brineria.punchmemo;

final class MemoListQuery
{
	private MemoListActivity activity;
	private final String title;
	private final String filter;
	private final boolean ascending;
	private final String searchText;
	private final int sortMode;
	
	/**
	 * Title and filter are always null from this constructor; only order, search text and sort
	 * mode vary.
	 */
	MemoListQuery(MemoListActivity activity, boolean ascending, String searchText, int sortMode)
	{
		this.activity = activity;
		this.title = null;
		this.filter = null;
		this.ascending = ascending;
		this.searchText = searchText;
		this.sortMode = sortMode;
	}
}
