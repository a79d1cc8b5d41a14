/*
 * Serves local files over HTTP on the device's Wi-Fi address so a cast receiver on the same
 * network can fetch them. A singleton holds one NanoHTTPD server on port 8081, created only when
 * the active network is Wi-Fi and an IP address can be read. generateFileUrl registers a file path
 * under a random eight-digit id and returns a URL for /CastFile/<id>; serve, running on the
 * server's request threads, looks that id up in the shared map and streams the file. startServer
 * must have succeeded first, otherwise URL methods return empty strings.
 */
package com.nt.tvcastproj;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.FileInputStream;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AndroidWebServer {
    private static final int PORT = 8081;
    private static final String CAST_FILE = "CastFile";
    private static final SecureRandom ID_RANDOM = new SecureRandom();
    public static String TAG = "AndroidWebServer";
    private static AndroidWebServer instance;
    /**
     * Static and assigned by the constructor; since only one instance is ever built, it keeps the
     * first context given.
     */
    private static Context mCtx;
    private AndroidServer androidServer;
    /**
     * Set only after start() returns without throwing; isStarted() also checks that the server is
     * still alive.
     */
    private boolean isStarted = false;
    // Synchronized: the main thread adds ids while the server's request threads read them.
    private Map<String, String> filePathMap;

    private AndroidWebServer(Context context) {
        mCtx = context;
    }

    public static synchronized AndroidWebServer getInstance(Context context) {
        if (instance == null) {
            instance = new AndroidWebServer(context);
        }
        return instance;
    }

    /**
     * Treats null, blank text and the literal word null in any letter case as empty, so a missing
     * value that was turned into text still counts as missing.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().equals("") || str.trim().equalsIgnoreCase("null");
    }

    /**
     * Leaves androidServer null when off Wi-Fi or when the address is empty, which startServer
     * detects by checking for null.
     */
    private void initServer() {
        if (androidServer == null) {
            if (isConnectedInWifi()) {
                String baseUrl = getIpAddress();
                if (!isEmpty(baseUrl)) {
                    androidServer = new AndroidServer(baseUrl, PORT);
                }
            }
        }
    }

    public void startServer() {
        try {
            /*@StopServer first time when already started...*/
            if (androidServer != null) {
                // Stopping first nulls the field, so initServer below always builds a fresh server
                // bound to the current Wi-Fi address.
                stopServer();
            }
            initServer();
            if (androidServer != null) {
                androidServer.start();
                isStarted = true;
                Log.e(TAG, "Start Server");
            }
        } catch (Exception e) {
            // Start failures are only printed; isStarted stays false because the flag is set after
            // start() returns.
            e.printStackTrace();
        }
    }

    public void stopServer() {
        try {
            if (androidServer != null) {
                androidServer.stop();
                // Nulling the field lets the next startServer build a new server instead of
                // reusing this stopped one.
                androidServer = null;
                isStarted = false;
                Log.e(TAG, "Stop Server");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isStarted() {
        // Needs the flag, a server object and a running listener, so a server that stopped on its
        // own reads as not started.
        return isStarted && androidServer != null && androidServer.isAlive();
    }

    public String generateFileUrl(String filePath) {
        if (isStarted()) {
            if (filePathMap == null) {
                // Created on first use only, which is why serve checks the map for null before
                // reading it.
                filePathMap = Collections.synchronizedMap(new HashMap<>());
            }
            String id = generateId();
            // Redraws until the id is unused, so a path registered earlier is never overwritten.
            while (filePathMap.containsKey(id)) {
                id = generateId();
            }
            filePathMap.put(id, filePath);
            return "http://" + androidServer.getHostname() + ":" + androidServer.getListeningPort() + "/" + CAST_FILE + "/" + id;
        }
        return "";
    }

    public boolean isConnectedInWifi() {
        WifiManager wifiManager = (WifiManager) mCtx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager cm = (ConnectivityManager) mCtx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if (netInfo != null && wifiManager != null && netInfo.isAvailable() && netInfo.isConnected() && wifiManager.isWifiEnabled()) {
            // A connected network of any other type, such as mobile data, returns false, since the
            // receiver must reach this device on the local network.
            if (netInfo.getTypeName().equals("WIFI")) {
                Log.e(TAG, "Wifi Available");
                return true;
            } else {
                Log.e(TAG, "Wifi Not Available");
                return false;
            }

        } else {
            Log.e(TAG, "Wifi Not Available");
            return false;
        }
    }

    private String getIpAddress() {
        try {
            WifiManager wifiManager = (WifiManager) mCtx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                // The int holds the first octet in its lowest byte: 0x0A01A8C0 formats as
                // 192.168.1.10. Each & 0xff mask removes the sign bits that >> copies in for high
                // addresses.
                int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
                return String.format("%d.%d.%d.%d", (ipAddress & 0xff), (ipAddress >> 8 & 0xff), (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getIpAccess() {
        if (isStarted()) {
            return "http://" + androidServer.getHostname() + ":" + androidServer.getListeningPort();
        }
        return "";
    }

    /*Id for File Path*/
    private String generateId() {
        // min is 10^7 and max is 9 × 10^7, so nextInt(max) + min runs from 10000000 to 99999999:
        // always eight digits.
        int min = (int) Math.pow(10, 8 - 1);
        int max = (int) Math.pow(10, 8 - 1) * 9;
        int r = ID_RANDOM.nextInt(max) + min;
        return String.valueOf(r);
    }

    public class AndroidServer extends NanoHTTPD {

        public AndroidServer(int port) {
            super(port);
        }

        public AndroidServer(String address, int port) {
            super(address, port);

        }

        @Override
        public Response serve(IHTTPSession session) {
            try {
                Log.e(TAG, "<---Serve--->: " + session.getUri());
                if (session.getMethod() == Method.GET) {
                    /*Get Data*/
                    String URI = session.getUri();
                    /*File*/
                    if (URI.contains(CAST_FILE)) {
                        // Drops the leading slash and splits, so /CastFile/12345678 becomes
                        // [CastFile, 12345678]; any other segment count is rejected.
                        String[] fileArgs = URI.replaceFirst("/", "").trim().split("/");
                        if (fileArgs.length == 2) {
                            // The contains check above only filters; here the first segment must
                            // match exactly and the id must have been registered.
                            if (fileArgs[0].equals(CAST_FILE) && filePathMap != null && filePathMap.containsKey(fileArgs[1])) {
                                String filePath = filePathMap.get(fileArgs[1]);
                                Log.e(TAG, ">> filePath : " + filePath);
                                if (!isEmpty(filePath)) {
                                    File file = new File(filePath);
                                    if (file.exists()) {
                                        // The mime type is picked from the file's extension, and
                                        // the fixed length gives the client the file size up
                                        // front.
                                        return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(file.getAbsolutePath()), new FileInputStream(file), file.length());
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Every miss or exception ends here, with the HTML error body sent as a 404, so a cast
            // device reports the failure instead of showing the error page as the media.
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_HTML, "<p>Error! File not found.</p>");
        }
    }
}
