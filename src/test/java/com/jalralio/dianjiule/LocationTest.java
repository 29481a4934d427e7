/*
 * Robolectric test of the location bridge. geographyLocationCallbackMethod requests permissions;
 * when any is denied it shows tips and starts no service, and once all are granted it starts
 * LocationService. The service is then driven by hand with a stubbed GPS fix, and its answer must
 * reach the page as a call to the named JavaScript function.
 */
package com.jalralio.dianjiule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.jalralio.dianjiule.service.LocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @Test
    public void locationReachesPageAfterPermissionsAndTipsShowWhenDenied() {
        MainActivity main = Pages.openMain();
        Pages.xview(main).geographyLocationCallbackMethod("onLocation");
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Grants the first requested permission and denies the second, so the result array assumes
        // exactly two permissions were requested.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(main.getApplication()).getNextStartedService());

        // Granting through the application shadow lets the second call skip the request and start
        // the service directly.
        shadowOf(main.getApplication()).grantPermissions(request.requestedPermissions);
        Pages.xview(main).geographyLocationCallbackMethod("onLocation");
        Intent started = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());

        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.5);
        location.setLongitude(121.25);
        LocationManager manager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        // The started intent is replayed into a service built directly. With GPS enabled and a
        // last-known fix of 31.5, 121.25, the page receives those numbers in a JSON string
        // argument.
        Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
        assertEquals("javascript:onLocation('{\"latitude\":31.5,\"longitude\":121.25}')", Pages.lastUrl(main));
    }
}
