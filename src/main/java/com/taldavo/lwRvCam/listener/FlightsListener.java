/*
 * Flight and Wi-Fi receiver hooks; only stopCurrentFlightIfNecessary takes a serial number and
 * returns a result.
 */
package com.taldavo.lwRvCam.listener;

public interface FlightsListener {
    boolean stopCurrentFlightIfNecessary(String serialNumber);

    void closeCurrentlyActiveFlight();

    void updateWifiStateChangeReceiverCameraStatusChangeListener();

    void updateWifiBroadcastReceiver();
}
