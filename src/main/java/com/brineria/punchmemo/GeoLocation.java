package com.brineria.punchmemo;

/**
 * A memo's map place. An empty location is ("", "", -1, -1).
 */
public final class GeoLocation {
	public String uri;
	public String address;
	public double latitude;
	public double longitude;

	public GeoLocation(String uri, String address, double latitude, double longitude) {
		this.uri = uri;
		this.address = address;
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
