/*
 * Shows a Google map and turns on the my-location layer once the map is ready, if fine or coarse
 * location permission is already granted. Window flags let the screen show over the lock screen
 * and stay on. The latest instance is kept in a static field. A receiver is registered for two
 * actions and ignores both.
 */
package com.taldavo.lwRvCam.ui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.taldavo.lwRvCam.R;

import unnamed.MyLocationCameraListener;

public class GoogleMapsActivity extends FragmentActivity implements OnMapReadyCallback {

  /**
   * Set to the latest created instance in onCreate, and cleared when that instance is destroyed.
   */
  public static GoogleMapsActivity instance = null;
  /**
   * Registered in onCreate and unregistered in onDestroy.
   */
  public BroadcastReceiver mapReceiver;
  /**
   * Null until onMapReady delivers the map.
   */
  public GoogleMap map;

  /**
   * Returns the activity's map field, which is null before onMapReady has run.
   */
  public static GoogleMap getMap(GoogleMapsActivity activity) {
    return activity.map;
  }

  @Override
  public void onAttachedToWindow() {
    Window window = getWindow();
    // These flags let the window show over the lock screen, turn the screen on, and keep it on
    // while the window is visible.
    window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_google_maps);
    // Set after setContentView so a reader of instance finds the layout already in place.
    GoogleMapsActivity.instance = this;

    IntentFilter mapFilter = new IntentFilter();
    mapFilter.addAction("SOME_ACTION");
    mapFilter.addAction("SOME_OTHER_ACTION");
    mapReceiver = new NoOpReceiver();
    this.registerReceiver(mapReceiver, mapFilter);

    SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
        .findFragmentById(R.id.map);
    // getMapAsync later calls onMapReady on this activity. The fragment is found by its layout id,
    // so the layout must contain R.id.map.
    mapFragment.getMapAsync(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    unregisterReceiver(mapReceiver);
    // Cleared only when the field still points at this activity, so destroying an older instance
    // does not wipe a newer one.
    if (GoogleMapsActivity.instance == this) {
      GoogleMapsActivity.instance = null;
    }
  }

  /**
   * Receiver for the placeholder actions; it does nothing.
   */
  private class NoOpReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

    }
  }

  @Override
  public void onMapReady(GoogleMap googleMap) {
    map = googleMap;

    // Called here because the map is known to be non-null only from this point.
    enableMyLocation();

  }

  public final void enableMyLocation() {
    if (map != null) {
      // It returns when neither fine nor coarse location permission is granted; either one is
      // enough to enable the location layer.
      if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
          != PackageManager.PERMISSION_GRANTED &&
          ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
              != PackageManager.PERMISSION_GRANTED) {
        return;
      }

      map.setMyLocationEnabled(true);
      // MyLocationCameraListener receives every location change the map reports.
      map.setOnMyLocationChangeListener(new MyLocationCameraListener(this));
    }
  }
}
