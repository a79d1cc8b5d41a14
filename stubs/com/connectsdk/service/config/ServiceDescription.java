/*
 * Stand-in for Connect SDK and the TVs it talks to, which no registry here serves (see README).
 * Only the members that HomeScreen and Photo call.
 */
package com.connectsdk.service.config;

public class ServiceDescription {

    private final String friendlyName;
    private final String modelName;
    private final String manufacturer;
    private final String ipAddress;

    public ServiceDescription(String friendlyName, String modelName, String manufacturer, String ipAddress) {
        this.friendlyName = friendlyName;
        this.modelName = modelName;
        this.manufacturer = manufacturer;
        this.ipAddress = ipAddress;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getModelName() {
        return modelName;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getIpAddress() {
        return ipAddress;
    }
}
