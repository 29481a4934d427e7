/*
 * Gets one location fix, broadcasts it inside the app, and then stops. onStartCommand first uses
 * the last known location of any enabled provider. If none has one, it requests live updates from
 * the best enabled provider on the main looper. Either path ends in onLocationChanged, which
 * removes updates, sends latitude and longitude as a JSON string, and calls stopSelf.
 */
package com.jalralio.dianjiule.service;

import android.app.Service;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.jalralio.dianjiule.util.maputil.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定位一次，把经纬度以广播Constants.INTENT_ACTION_UPDATE_DATA发出后停止
 */
public class LocationService extends Service implements LocationListener {

    private LocationManager locationManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        try {
            // Providers are tried in the order returned, and the first non-null location wins.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    onLocationChanged(location);
                    return START_NOT_STICKY;
                }
            }
            String provider = locationManager.getBestProvider(new Criteria(), true);
            if (provider != null) {
                // A zero interval and zero distance let the first available fix be delivered at
                // once.
                locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
                return START_NOT_STICKY;
            }
        } catch (SecurityException e) {
            // Thrown when location permission is missing. The service then stops without
            // broadcasting.
            e.printStackTrace();
        }
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        locationManager.removeUpdates(this);
        JSONObject data = new JSONObject();
        try {
            data.put("latitude", location.getLatitude());
            data.put("longitude", location.getLongitude());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(Constants.INTENT_ACTION_UPDATE_DATA);
        // Restricts delivery to receivers in this app.
        intent.setPackage(getPackageName());
        // The extra holds text such as {"latitude":30.5,"longitude":114.3}.
        intent.putExtra(Constants.INTENT_ACTION_UPDATE_DATA_KEY, data.toString());
        sendBroadcast(intent);
        stopSelf();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
