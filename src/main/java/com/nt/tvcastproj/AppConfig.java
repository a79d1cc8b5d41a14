/*
 * Holds one app-wide license key constant for other classes to read.
 */
package com.nt.tvcastproj;

public class AppConfig {

    public static final String LICENSE_KEY = " ";

}
