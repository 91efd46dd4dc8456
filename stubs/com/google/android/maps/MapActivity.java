/*
 * Stand-in for the Google Maps add-on's MapActivity, which no registry serves. It is a plain
 * Activity with the one member the app overrides; it shows no map.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

    /** Whether the screen shows a route; the map add-on asked every MapActivity for it. */
    protected abstract boolean isRouteDisplayed();
}
