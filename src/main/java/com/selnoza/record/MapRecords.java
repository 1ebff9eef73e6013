/*
 * Holds Serializable map locations whose latlng string is parsed on demand into integer
 * microdegree coordinates, as a GeoPoint or as separate latitude and longitude values.
 */
package com.selnoza.record;

import com.google.android.maps.GeoPoint;

import java.io.Serializable;

public class MapRecords implements Serializable {
	private static final long serialVersionUID = 1L;

	public class Entry implements Serializable {
		private static final long serialVersionUID = 2L;
		public Integer id;
		public String title;
		public String address1;
		public String address2;
		public Integer mapComponent_id;
		public String pref;
		public Integer pref_sequence;
		public String latlng;
		public Integer sequence;
		public String pub_date;
		public String release_date;

		/**
		 * latlng must read "lat,lng"; for "35.5,139.25" this gives 35500000 and 139250000. A null
		 * latlng throws NullPointerException, a value with no comma throws
		 * ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
		 */
		public GeoPoint getGeoPoint() {
			String[] splittedLatLng = latlng.split(",");
			// Multiplying by 1E6 converts degrees to the microdegrees that GeoPoint uses; the int
			// cast truncates toward zero and float parsing can shift the last digits.
			int latitude = (int) (Float.parseFloat(splittedLatLng[0]) * 1E6);
			int longitude = (int) (Float.parseFloat(splittedLatLng[1]) * 1E6);
			return new GeoPoint(latitude, longitude);
		}

		/**
		 * Reparses latlng on every call; nothing is cached.
		 */
		public int getLatitude() {
			String[] splittedLatLng = latlng.split(",");
			return (int) (Float.parseFloat(splittedLatLng[0]) * 1E6);
		}

		public int getLongitude() {
			String[] splittedLatLng = latlng.split(",");
			return (int) (Float.parseFloat(splittedLatLng[1]) * 1E6);
		}
	}

	public Entry entry[];
}
