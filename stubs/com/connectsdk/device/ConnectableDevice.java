/*
 * Stand-in for Connect SDK and the TVs it talks to, which no registry here serves (see README).
 * Only the members that HomeScreen and Photo call.
 */
package com.connectsdk.device;

import android.os.Handler;
import android.os.Looper;

import com.connectsdk.service.DLNAService;
import com.connectsdk.service.config.ServiceDescription;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A stand-in TV: a DLNA media player under a name. Listeners hear of it on the main thread. */
public class ConnectableDevice {

    private final ServiceDescription serviceDescription;
    private final DLNAService service = new DLNAService();
    private final List<ConnectableDeviceListener> listeners = new CopyOnWriteArrayList<>();
    private boolean connected;

    public ConnectableDevice(ServiceDescription serviceDescription) {
        this.serviceDescription = serviceDescription;
    }

    public String getFriendlyName() {
        return serviceDescription.getFriendlyName();
    }

    public String getModelName() {
        return serviceDescription.getModelName();
    }

    public String getIpAddress() {
        return serviceDescription.getIpAddress();
    }

    public ServiceDescription getServiceDescription() {
        return serviceDescription;
    }

    public DLNAService getService() {
        return service;
    }

    public boolean hasCapabilities(List<String> capabilities) {
        return DLNAService.CAPABILITIES.containsAll(capabilities);
    }

    public <T> T getCapability(Class<T> capability) {
        return capability.isInstance(service) ? capability.cast(service) : null;
    }

    public void addListener(ConnectableDeviceListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ConnectableDeviceListener listener) {
        listeners.remove(listener);
    }

    public void connect() {
        connected = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (ConnectableDeviceListener listener : listeners) {
                listener.onDeviceReady(this);
            }
        });
    }

    /** Only a connected device reports the disconnection, so a second call in a row does nothing. */
    public void disconnect() {
        if (!connected) {
            return;
        }
        connected = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (ConnectableDeviceListener listener : listeners) {
                listener.onDeviceDisconnected(this);
            }
        });
    }

    /** The picker lists devices by this text. */
    @Override
    public String toString() {
        return getFriendlyName();
    }
}
