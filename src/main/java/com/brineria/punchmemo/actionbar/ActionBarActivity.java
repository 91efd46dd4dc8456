/*
 * Base Activity that routes its menu inflater, lifecycle, menu and title callbacks through an
 * ActionBarDelegate created for this instance when the field is initialised. The delegate runs
 * after super in onCreate and onPostCreate, but before super in the menu and title hooks. Menu
 * results are combined with a non-short-circuit OR, so both sides always run and either one
 * returning true keeps the menu.
 */
package com.brineria.punchmemo.actionbar;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

abstract public class ActionBarActivity extends Activity {

    final ActionBarDelegate delegate = ActionBarDelegate.createInstance(this);
    
    public final ActionBarDelegate getDelegate() {
        return this.delegate;
    }
    
    @Override
    public MenuInflater getMenuInflater() {
        // Callers get whatever inflater the delegate builds around the platform one.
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
