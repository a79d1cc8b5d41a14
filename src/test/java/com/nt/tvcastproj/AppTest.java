/*
 * Base class for the Robolectric tests, which drive the app through its real screens. Before each
 * test it resets the singletons and static fields of the app and of its libraries by reflection,
 * so that no server, consent state, discovered TV or purchase data carries over between tests. The
 * helpers set network state, launch MainActivity through to HomeScreen, open the screen started
 * last, connect a TV through HomeScreen's picker, click views and run the main looper. waitFor is
 * used for work that a background thread posts back to the main thread.
 */
package com.nt.tvcastproj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.discovery.DiscoveryManager;
import com.google.android.ump.UserMessagingPlatform;
import com.nt.tvcastproj.IronSourceUtils.IronSourceAds;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as Android does, under Robolectric, with the process-wide state of the app, its
 * libraries and the stand-ins cleared before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;

    /**
     * Nulling each "instance" field makes the next getInstance build a fresh object, and clearing
     * DiscoveryManager's network list removes TVs added by an earlier test.
     */
    @Before
    public void clearProcessState() {
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(AndroidWebServer.class, "instance", null);
        ReflectionHelpers.setStaticField(IronSourceAds.class, "instance", null);
        ReflectionHelpers.setStaticField(AdsConsentManager.class, "instance", null);
        ReflectionHelpers.setStaticField(UserMessagingPlatform.class, "consentState", null);
        ReflectionHelpers.setStaticField(DiscoveryManager.class, "instance", null);
        ReflectionHelpers.<List<?>>getStaticField(DiscoveryManager.class, "network").clear();
        ReflectionHelpers.setStaticField(WifiStateReceiver.class, "wifiStateChanges", null);
        IronSourceAds.isTestModeOn = false;
        DeviceModel.connectableDevice = null;
        IAPCheckNew.billingClient = null;
        IAPCheckNew.inAppProductIds.clear();
        IAPCheckNew.isInitPurchase = false;
    }

    /**
     * The field is read directly, not through getInstance, so that no server is created only to be
     * stopped; stopping it lets the next test start the server again.
     */
    @After
    public void stopWebServer() {
        AndroidWebServer server = ReflectionHelpers.getStaticField(AndroidWebServer.class, "instance");
        if (server != null) {
            server.stopServer();
        }
    }

    /** Makes Wi-Fi (or, with false, mobile data) the active network, with this machine's address. */
    protected void setWifi(boolean wifi) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(network(wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE,
                NetworkInfo.State.CONNECTED));
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
    }

    protected static NetworkInfo network(int type, NetworkInfo.State state) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true, state);
        // The type name is set by reflection to "WIFI" or "MOBILE" to match the network type.
        ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        return info;
    }

    /** Launches the launcher activity and returns the intent of the screen it opens. */
    protected Intent launch() {
        // setup() runs create, start and resume; idle() then runs the queued consent and
        // purchase-check callbacks, which end with MainActivity starting HomeScreen and finishing.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals(true, main.isFinishing());
        return shadowOf(main).getNextStartedActivity();
    }

    /** Launches the app and returns HomeScreen once its 500 ms network check has run. */
    protected ActivityController<HomeScreen> startHome() {
        Intent intent = launch();
        assertEquals(HomeScreen.class.getName(), intent.getComponent().getClassName());
        ActivityController<HomeScreen> home = Robolectric.buildActivity(HomeScreen.class, intent).setup();
        // The virtual clock is moved ahead 500 ms so that HomeScreen's delayed network check runs
        // before the test continues.
        idleFor(500);
        return home;
    }

    /** Opens the screen that the activity started last. */
    protected static <T extends Activity> ActivityController<T> open(Activity from, Class<T> screen) {
        // getNextStartedActivity consumes the intent, so each call returns the activity started
        // after the one returned by the previous call.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Puts a TV on the stand-in network, lets HomeScreen find it, and picks it in the picker. */
    protected ConnectableDevice connectTv(HomeScreen home) throws Exception {
        // The TV is put on the network before Wi-Fi is set, so that the search started by the
        // click finds it.
        ConnectableDevice tv = DiscoveryManager.putTvOnNetwork("Living Room TV", "Model 1", "Maker");
        setWifi(true);
        click(home, R.id.cl_connectDialog);
        ListView picker = (ListView) ShadowAlertDialog.getLatestAlertDialog().getListView();
        assertEquals(tv, picker.getItemAtPosition(0));
        shadowOf(picker).performItemClick(0);
        idle();
        return tv;
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void clickButton(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    protected static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, for work that other threads hand back. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 10 seconds. Each round drains the main looper, then sleeps 20 ms so that
        // other threads can post their results.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            Thread.sleep(20);
        }
    }
}
