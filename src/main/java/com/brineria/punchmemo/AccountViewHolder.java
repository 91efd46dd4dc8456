/*
 * Holds the views of one account list row so they can be reused.
 */
package com.brineria.punchmemo;

import android.widget.CheckBox;
import android.widget.TextView;

final class AccountViewHolder
{
	TextView nameView;
	TextView detailView;
	CheckBox checkBox;
	
	AccountViewHolder()
	{
	}	
}
