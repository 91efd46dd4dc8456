/*
 * Opens MemoMapActivity for a result under request code 11 when a dialog button is tapped, after
 * two checks. If the listener was built with requireGps true and the GPS provider is disabled,
 * onGpsDisabled is called instead. The Google Maps library class must also load, or a toast says
 * maps are not supported.
 */
package com.brineria.punchmemo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.Toast;

final class MapLaunchClickListener			 // Dialog.onClick
			implements DialogInterface.OnClickListener
{
	private MemoEditActivity activity;
	private final boolean gpsRequired;
	
	
	MapLaunchClickListener(
			MemoEditActivity theActivity,
			boolean requireGps)
	{
		activity = theActivity;
		gpsRequired = requireGps;
	}
	
	@Override
	public final void onClick(DialogInterface d, int which)
	{
		// GPS must be enabled when it is required.
		if (gpsRequired)
		{
			LocationManager manager = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);
			// A null LocationManager skips the GPS check and goes on to open the map.
			if ((manager != null) && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) == false))
			{
				activity.onGpsDisabled();
				return;
			}
		}
		
		try
		{
			// Loading the class by name only probes that the library is present before the
			// activity is started.
			Class.forName("com.google.android.maps.MapActivity");
			Intent mapActvIntent = new Intent(activity, MemoMapActivity.class);
			activity.startActivityForResult(mapActvIntent, 11);
		}
		catch (ClassNotFoundException e)
		{
			// The Google Maps library is not available on this device.
			Toast.makeText(activity, R.string.common_msg_maps_not_supported, Toast.LENGTH_SHORT)
				.show();
		}
	}
}
