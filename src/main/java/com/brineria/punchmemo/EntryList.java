/*
 * Raw ArrayList that also holds a ListHolder reference and adds no behaviour.
 */
package com.brineria.punchmemo;

import java.util.ArrayList;

final class EntryList extends ArrayList {
	private ListHolder owner;
	
	EntryList( ListHolder lh ) { 
		super(); 
		owner = lh;
	}
}
