/*
 * Stand-in for Connect SDK and the TVs it talks to, which no registry here serves (see README).
 * Only the members that HomeScreen and Photo call.
 */
package com.connectsdk.discovery.provider;

/** Names a way of finding TVs when a service is registered; the stand-in network needs no search. */
public class SSDPDiscoveryProvider {
}
