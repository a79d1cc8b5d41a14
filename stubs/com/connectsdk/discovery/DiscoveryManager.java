/*
 * Stand-in for Connect SDK and the TVs it talks to, which no registry here serves (see README).
 * Only the members that HomeScreen and Photo call.
 */
package com.connectsdk.discovery;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.DeviceService;
import com.connectsdk.service.config.ServiceDescription;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Finds the TVs on the stand-in network. While started, it reports each TV there whose kind is
 * registered and that passes a capability filter, once, to its listeners on the main thread.
 */
public class DiscoveryManager {

    /** The TVs that are on the network, as a real network would announce them. */
    private static final List<ConnectableDevice> network = new CopyOnWriteArrayList<>();
    private static DiscoveryManager instance;

    private final List<DiscoveryManagerListener> listeners = new CopyOnWriteArrayList<>();
    private final Set<Class<? extends DeviceService>> services = new HashSet<>();
    private final List<ConnectableDevice> found = new ArrayList<>();
    private List<CapabilityFilter> filters = new ArrayList<>();
    private boolean started;

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new DiscoveryManager();
        }
    }

    public static DiscoveryManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Call DiscoveryManager.init(Context) first");
        }
        return instance;
    }

    /** Stand-in only, for tests and tries: puts a TV on the network. */
    public static ConnectableDevice putTvOnNetwork(String friendlyName, String modelName, String manufacturer) {
        ConnectableDevice device = new ConnectableDevice(new ServiceDescription(friendlyName, modelName,
                manufacturer, InetAddress.getLoopbackAddress().getHostAddress()));
        network.add(device);
        if (instance != null && instance.started) {
            instance.report(device);
        }
        return device;
    }

    public void setCapabilityFilters(CapabilityFilter... filters) {
        this.filters = Arrays.asList(filters);
    }

    public void registerDeviceService(Class<? extends DeviceService> deviceClass, Class<?> discoveryClass) {
        services.add(deviceClass);
    }

    public void addListener(DiscoveryManagerListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DiscoveryManagerListener listener) {
        listeners.remove(listener);
    }

    /** The devices found so far. */
    public List<ConnectableDevice> getCompatibleDevices() {
        return new ArrayList<>(found);
    }

    public void start() {
        started = true;
        for (ConnectableDevice device : network) {
            report(device);
        }
    }

    public void stop() {
        started = false;
        found.clear();
    }

    private void report(ConnectableDevice device) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!started || found.contains(device) || !services.contains(device.getService().getClass())
                    || !passesFilters(device)) {
                return;
            }
            found.add(device);
            for (DiscoveryManagerListener listener : listeners) {
                listener.onDeviceAdded(this, device);
            }
        });
    }

    private boolean passesFilters(ConnectableDevice device) {
        if (filters.isEmpty()) {
            return true;
        }
        for (CapabilityFilter filter : filters) {
            if (device.hasCapabilities(filter.capabilities)) {
                return true;
            }
        }
        return false;
    }
}
