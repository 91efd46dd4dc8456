/*
 * Finishes within onCreate, so no map screen of its own is left showing. It uses the last known
 * GPS fix, falls back to the network provider, and cancels with a toast when neither has a fix.
 */
package com.brineria.punchmemo;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.maps.MapActivity;

import java.io.IOException;
import java.util.List;

/**
 * Takes the current location from the platform's location providers, looks its address up with
 * Geocoder and hands it back to the editor (request 11) as map_uri, map_address, map_latitude and
 * map_longitude.
 */
public class MemoMapActivity extends MapActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Only cached fixes are read and no updates are requested, so a device with no recent fix
        // cancels.
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location == null) {
            Toast.makeText(this, R.string.map_msg_no_location, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // Stays empty when the lookup throws or finds no address.
        String address = "";
        try {
            // Asks for at most one address; its first address line becomes map_address.
            List<Address> found = new Geocoder(this).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (found != null && found.size() > 0) {
                address = found.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            // Without the lookup the location keeps an empty address.
        }

        Intent result = new Intent();
        // For example, latitude 35.5 and longitude 139.25 give geo:35.5,139.25.
        result.putExtra("map_uri", "geo:" + location.getLatitude() + "," + location.getLongitude());
        result.putExtra("map_address", address);
        result.putExtra("map_latitude", location.getLatitude());
        result.putExtra("map_longitude", location.getLongitude());
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected boolean isRouteDisplayed() {
        // MapActivity requires this method; no route is shown here.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
