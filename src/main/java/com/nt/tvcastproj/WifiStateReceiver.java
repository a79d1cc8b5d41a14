package com.nt.tvcastproj;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.ArrayList;

/**
 * Turns network-state broadcasts into Wi-Fi connect and disconnect callbacks, sent to listeners
 * held in a static list shared by every receiver instance. Only CONNECTED and DISCONNECTED notify.
 * Intermediate states, non-Wi-Fi networks and a missing extra are ignored.
 */
public class WifiStateReceiver extends BroadcastReceiver {

    private static final String TAG = "WifiStateReceiverTAG";

    // Interface to define the callback for Wi-Fi state change
    public interface OnWifiStateChange {
        void onChange(boolean wifiStatus);
    }

    // Static list to hold all registered Wi-Fi state change listeners
    private static ArrayList<OnWifiStateChange> wifiStateChanges;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Get NetworkInfo from the intent
        NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

        // Check if network info is valid and network type is Wi-Fi
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {

            // If Wi-Fi is connected, notify listeners
            if (info.getState() == NetworkInfo.State.CONNECTED) {
                Log.e(TAG, "<---WifiState--->: " + info.getState());
                notifyOnWifiStateChange(true);
            }
            // If Wi-Fi is disconnected, notify listeners
            else if (info.getState() == NetworkInfo.State.DISCONNECTED) {
                Log.e(TAG, "<---WifiState--->: " + info.getState());
                notifyOnWifiStateChange(false);
            }
        }
    }

    // Method to add a listener to the Wi-Fi state change
    public static void addOnWifiStateChange(OnWifiStateChange wifiStateChange) {
        try {
            // The list is created lazily, so a listener can register before any broadcast arrives.
            if (wifiStateChanges == null) {
                wifiStateChanges = new ArrayList<>();
            }
            // Check if the listener is already in the list
            if (!wifiStateChanges.contains(wifiStateChange)) {
                // Duplicates are skipped, so each listener is called once per event.
                wifiStateChanges.add(wifiStateChange);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Method to remove a listener from the Wi-Fi state change
    public static void removeOnWifiStateChange(OnWifiStateChange wifiStateChange) {
        try {
            if (wifiStateChanges == null) {
                // Creating the list here keeps remove from failing when nothing was ever
                // registered.
                wifiStateChanges = new ArrayList<>();
            }
            wifiStateChanges.remove(wifiStateChange);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Method to notify all registered listeners about the Wi-Fi state change
    private static void notifyOnWifiStateChange(boolean wifiStatus) {
        try {
            if (wifiStateChanges != null) {
                // The loop runs over a copy, so a listener that adds or removes one from inside
                // onChange does not keep the remaining listeners from that event.
                for (OnWifiStateChange wifiStateChange : new ArrayList<>(wifiStateChanges)) {
                    // add accepts null, so null entries can exist and are skipped here.
                    if (wifiStateChange != null) {
                        wifiStateChange.onChange(wifiStatus);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
