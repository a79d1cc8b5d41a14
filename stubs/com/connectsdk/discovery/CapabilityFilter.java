/*
 * Stand-in for Connect SDK and the TVs it talks to, which no registry here serves (see README).
 * Only the members that HomeScreen and Photo call.
 */
package com.connectsdk.discovery;

import java.util.Arrays;
import java.util.List;

/** A device passes when it has every capability named here. */
public class CapabilityFilter {

    final List<String> capabilities;

    public CapabilityFilter(String... capabilities) {
        this.capabilities = Arrays.asList(capabilities);
    }
}
