/*
 * Stand-in for Connect SDK and the TVs it talks to, which no registry here serves (see README).
 * Only the members that HomeScreen and Photo call.
 */
package com.connectsdk.service;

/** A kind of TV that DiscoveryManager can be told to look for; the stand-in TVs are DLNA TVs. */
public class DIALService extends DeviceService {
}
