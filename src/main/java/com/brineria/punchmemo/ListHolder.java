package com.brineria.punchmemo;

import java.util.List;

/**
 * Holds one private list, created as an EntryList given this holder.
 */
public final class ListHolder {
    private List list = new EntryList(this);
}
