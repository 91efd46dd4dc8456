package com.brineria.punchmemo;

import android.os.Bundle;

import com.google.android.maps.MapActivity;

public class MemoMapActivity extends MapActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Required by MapActivity; this screen never displays a route.
     */
    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
