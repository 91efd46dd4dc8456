/*
 * MapActivity counterpart of ActionBarActivity from the Google Maps library, forwarding the same
 * callbacks to its own ActionBarDelegate in the same order: after super on creation, before super
 * for menus and titles. Unlike ActionBarActivity, it exposes no public getter for the delegate.
 */
package com.brineria.punchmemo.actionbar;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import com.google.android.maps.MapActivity;

abstract public class ActionBarMapActivity extends MapActivity {

    final ActionBarDelegate delegate = ActionBarDelegate.createInstance(this);
    
    @Override
    public MenuInflater getMenuInflater() {
        return delegate.getMenuInflater(super.getMenuInflater());
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate.onCreate();
        
    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        delegate.onPostCreate();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean hasMenu = delegate.onCreateOptionsMenu(menu);
        // The |= still calls super when the delegate has already returned true.
        hasMenu |= super.onCreateOptionsMenu(menu);
        return hasMenu;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean show = delegate.onPrepareOptionsMenu(menu);
        show |= super.onPrepareOptionsMenu(menu);
        return show;
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        delegate.onTitleChanged(title);
        super.onTitleChanged(title, color);
    }
	
}
