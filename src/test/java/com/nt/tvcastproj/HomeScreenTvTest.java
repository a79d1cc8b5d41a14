/*
 * Drives HomeScreen from a full app launch through the Wi-Fi check, the TV picker, connecting and
 * disconnecting, and the screen-mirroring button. Each test sets Wi-Fi and the TVs on the network
 * before or after startHome, then reads the latest AlertDialog and the TV label to check the
 * result. connectWifi imitates the system broadcast for a Wi-Fi connection, and the mirroring test
 * controls whether Android can resolve the cast settings intent.
 */
package com.nt.tvcastproj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.discovery.DiscoveryManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2, 3 and 4: the network check, finding and connecting a TV, and screen mirroring. */
public class HomeScreenTvTest extends AppTest {

    /**
     * Wi-Fi is set before launch, so the picker opens by itself after the network check. The
     * positive button on the rating prompt stores "star" as true, and a later reconnect then shows
     * no new prompt.
     */
    @Test
    public void onWifiThePickerListsTheTvAndPickingConnectsIt() throws Exception {
        setWifi(true);
        ConnectableDevice tv = DiscoveryManager.putTvOnNetwork("Kitchen TV", "Model 2", "Maker");
        HomeScreen home = startHome().get();
        idle();

        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Select your TV", shadowOf(picker).getTitle().toString());
        assertSame(tv, picker.getListView().getItemAtPosition(0));
        shadowOf(picker.getListView()).performItemClick(0);
        idle();

        assertEquals("Disconnect device", text(home, R.id.connectTv));
        assertSame(tv, DeviceModel.connectableDevice);
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        clickButton(rate, DialogInterface.BUTTON_POSITIVE);
        assertTrue(home.getSharedPreferences("TvCast", Context.MODE_PRIVATE).getBoolean("star", false));

        // The first click disconnects the TV and the second opens the picker again.
        click(home, R.id.cl_connectDialog);
        click(home, R.id.cl_connectDialog);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(again.getListView()).performItemClick(0);
        idle();
        assertSame("no rate prompt once OK was tapped", again, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Disconnect device", text(home, R.id.connectTv));
    }

    @Test
    public void tappingTheLabelOfAConnectedTvDisconnectsIt() throws Exception {
        // Wi-Fi is off at launch, so the dialog shown by startHome is the Wi-Fi one, and it is
        // dismissed before connecting.
        HomeScreen home = startHome().get();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        connectTv(home);

        click(home, R.id.cl_connectDialog);
        assertEquals("Connect device", text(home, R.id.connectTv));
        assertNull(DeviceModel.connectableDevice);
    }

    @Test
    public void offWifiTheDialogShowsAndAWifiConnectClosesItAndSearches() throws Exception {
        DiscoveryManager.putTvOnNetwork("Bedroom TV", "Model 3", "Maker");
        HomeScreen home = startHome().get();
        AlertDialog noWifi = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Not connected to Wi-Fi", shadowOf(noWifi).getTitle().toString());
        assertTrue(noWifi.isShowing());

        connectWifi(home);

        assertFalse(noWifi.isShowing());
        assertPickerLists("Bedroom TV");
    }

    @Test
    public void theSearchSkippedOffWifiRunsOnWifiConnectAfterOkClosedTheDialog() throws Exception {
        DiscoveryManager.putTvOnNetwork("Bedroom TV", "Model 3", "Maker");
        HomeScreen home = startHome().get();
        clickButton(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);

        connectWifi(home);
        assertPickerLists("Bedroom TV");
    }

    private void connectWifi(HomeScreen home) throws Exception {
        setWifi(true);
        // The broadcast carries the Wi-Fi type and a connected NetworkInfo, matching the state
        // that setWifi has just made.
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, ConnectivityManager.TYPE_WIFI)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED)));
        // The 500 ms advance runs the delayed check, and the extra idle runs the work that check
        // posts.
        idleFor(500);
        idle();
    }

    private static void assertPickerLists(String tv) {
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(picker.isShowing());
        assertEquals(tv, picker.getListView().getItemAtPosition(0).toString());
    }

    @Test
    public void screenMirroringOpensCastSettingsOrToastsWhereThereAreNone() {
        HomeScreen home = startHome().get();
        // With activity checking on, an intent that no activity resolves is not started, so the
        // first click takes the toast path.
        shadowOf(app).checkActivities(true);
        click(home, R.id.constraint5);
        assertEquals("Screen mirroring is not available on this device", ShadowToast.getTextOfLatestToast());

        ResolveInfo castSettings = new ResolveInfo();
        castSettings.activityInfo = new ActivityInfo();
        castSettings.activityInfo.packageName = "com.android.settings";
        castSettings.activityInfo.name = "CastSettings";
        // Registering a resolver for the cast settings action makes the second click start that
        // intent instead of showing the toast.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_CAST_SETTINGS), castSettings);
        click(home, R.id.constraint5);
        assertEquals(Settings.ACTION_CAST_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
    }
}
