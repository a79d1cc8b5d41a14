/*
 * Tests Photo in its four modes, along with AndroidWebServer and the Wi-Fi receiver, from a
 * HomeScreen tap through to what the connected TV receives. Gallery modes read their files from
 * MediaStoreProvider, which is registered under the "media" authority. Internet modes read from a
 * PhotoApiServer that serves the test's temporary folder and is reached through the
 * "photo_api_url" preference. Each file's size identifies it in the TV's last byte count, so the
 * tests use waitFor to see which item was cast after casting moves off the main thread.
 */
package com.nt.tvcastproj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.DLNAService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import photoapi.PhotoApiServer;

/** Jobs 5 to 8 and 10 to 14: Photo's four modes, the web server and the Wi-Fi receiver. */
public class PhotoCastTest extends AppTest {

    /**
     * Holds the media files and is the root that the photo API server serves, so each test gets
     * its own files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The device's media store, holding the files that a test made. */
    public static class MediaStoreProvider extends ContentProvider {
        static final List<String> images = new ArrayList<>();
        static final List<String> videos = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            for (String path : uri.getPath().contains("/video/") ? videos : images) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private File file(String name, int size) throws Exception {
        File file = folder.newFile(name);
        byte[] bytes = new byte[size];
        // Only the length matters to the tests, as it is what getLastByteCount is compared with;
        // the first byte gives each file some non-zero content.
        bytes[0] = (byte) size;
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** Starts the app, connects a stand-in TV and taps a section of HomeScreen. */
    private DLNAService connectAndTap(ActivityController<HomeScreen> home, int section) throws Exception {
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ConnectableDevice tv = connectTv(home.get());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        click(home.get(), section);
        return tv.getService();
    }

    private PhotoApiServer api;

    /** Starts the photo API stand-in on the test's folder and points the app at it. */
    private void startPhotoApi() throws Exception {
        // Port 0 lets the system choose a free port; the folder root makes the files created by
        // file() the photos it serves.
        api = new PhotoApiServer(0, folder.getRoot());
        api.start();
        // commit() writes the address at once, before Photo reads it and appends "?page=1".
        app.getSharedPreferences("TvCast", Context.MODE_PRIVATE).edit()
                .putString("photo_api_url", "http://localhost:" + api.getListeningPort() + "/").commit();
    }

    @After
    public void stopPhotoApi() {
        if (api != null) {
            api.stop();
        }
    }

    private static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void galleryPhotosAreListedAndTheShownOneIsCastThroughTheWebServer() throws Exception {
        // The sizes 300 and 500 tell the two files apart in what the TV received.
        File first = file("first.jpg", 300);
        File second = file("second.jpg", 500);
        MediaStoreProvider.images.clear();
        MediaStoreProvider.images.add(first.getPath());
        MediaStoreProvider.images.add(second.getPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // This is the permission that mediaPermission asks for in photo mode from Android 13 on.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ActivityController<HomeScreen> home = startHome();
        DLNAService tv = connectAndTap(home, R.id.constraint1);
        Photo photo = open(home.get(), Photo.class).get();

        // The cast finishes off the main thread, so the test polls; 300 bytes means the first file
        // was sent through the web server.
        waitFor(() -> tv.getLastByteCount() == 300);
        assertTrue(tv.getLastUrl().matches("http://127\\.0\\.0\\.1:8081/CastFile/\\d{8}"));
        // Next moves to the second file at 500 bytes, and previous returns to the first at 300.
        click(photo, R.id.nextIv);
        waitFor(() -> tv.getLastByteCount() == 500);
        click(photo, R.id.previousIv);
        waitFor(() -> tv.getLastByteCount() == 300);
    }

    @Test
    public void galleryVideoIsPlayedOnTheTv() throws Exception {
        MediaStoreProvider.videos.clear();
        MediaStoreProvider.videos.add(file("clip.mp4", 700).getPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        ActivityController<HomeScreen> home = startHome();
        DLNAService tv = connectAndTap(home, R.id.constraint2);
        Photo photo = open(home.get(), Photo.class).get();

        waitFor(() -> tv.getLastByteCount() == 700);
        // Video mode calls playMedia with video/mp4 and makes the video view visible.
        assertEquals("video/mp4", tv.getLastContentType());
        assertTrue(shown(photo.findViewById(R.id.videoView)));
    }

    @Test
    public void galleryToastsWhenAccessIsRefusedOrThereIsNothing() throws Exception {
        // Off Wi-Fi the web server does not start, so this test checks only the permission and
        // empty-list toasts.
        setWifi(false);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        MediaStoreProvider.images.clear();
        Intent intent = new Intent(app, Photo.class).putExtra("Value", 0);
        Photo photo = Robolectric.buildActivity(Photo.class, intent).setup().get();
        String[] asked = {Manifest.permission.READ_MEDIA_IMAGES};
        assertArrayEquals(asked, shadowOf(photo).getLastRequestedPermission().requestedPermissions);

        // The result is delivered directly with request code 100; a refusal toasts, and a grant
        // with no images gives "No image found".
        photo.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Allow access to your photos and videos to cast them", ShadowToast.getTextOfLatestToast());
        photo.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("No image found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void internetSearchShowsAndCastsTheMatchingPhotos() throws Exception {
        file("cat-1.jpg", 100);
        File cat2 = file("cat-2.jpg", 200);
        file("dog.jpg", 300);
        startPhotoApi();
        ActivityController<HomeScreen> home = startHome();
        DLNAService tv = connectAndTap(home, R.id.constraint3);
        Dialog search = ShadowDialog.getLatestDialog();
        search.findViewById(R.id.search).performClick();
        EditText query = search.findViewById(R.id.nameET);
        // Searching with an empty field sets an error on the field instead of opening Photo.
        assertEquals("Enter what to search for", query.getError().toString());
        query.setText("cat");
        search.findViewById(R.id.search).performClick();
        Photo photo = open(home.get(), Photo.class).get();

        // The test expects "cat" to match only the two cat files, and the 100-byte one is cast
        // first by its large URL.
        waitFor(() -> tv.getLastByteCount() == 100);
        assertTrue(tv.getLastUrl().endsWith("/large/cat-1.jpg"));
        ImageView shown = photo.findViewById(R.id.photoIv);
        // The shown photo is loaded asynchronously by Glide, so the test waits for the drawable.
        waitFor(() -> shown.getDrawable() != null);
        click(photo, R.id.nextIv);
        waitFor(() -> tv.getLastByteCount() == 200);

        click(photo, R.id.previousIv);
        // After stepping back, cat-2 is deleted, so stepping forward again casts a URL the server
        // can no longer serve, and the listener toasts the error.
        cat2.delete();
        click(photo, R.id.nextIv);
        waitFor(() -> "Something went wrong, try again".equals(ShadowToast.getTextOfLatestToast()));

        // A second search for "bird" matches nothing, so the new Photo screen toasts "No image
        // found".
        click(home.get(), R.id.constraint3);
        search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.nameET)).setText("bird");
        search.findViewById(R.id.search).performClick();
        open(home.get(), Photo.class);
        waitFor(() -> "No image found".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void randomInternetPhotoIsCastAndOfflineToasts() throws Exception {
        file("sea.jpg", 100);
        file("sky.jpg", 200);
        startPhotoApi();
        ActivityController<HomeScreen> home = startHome();
        DLNAService tv = connectAndTap(home, R.id.constraint4);
        open(home.get(), Photo.class);

        waitFor(() -> tv.getLastUrl() != null);
        // Random mode shuffles the results, so either file may be cast first.
        assertTrue(tv.getLastUrl().matches(".*/large/s(ea|ky)\\.jpg"));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, Photo in random mode toasts in onCreate without starting a
        // fetch.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(Photo.class, new Intent(app, Photo.class).putExtra("Value", 3)).setup();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webServerServesRegisteredFilesOnlyAndOnlyOnWifi() throws Exception {
        File photo = file("photo.jpg", 64);
        setWifi(false);
        AndroidWebServer server = AndroidWebServer.getInstance(app);
        // Off Wi-Fi, startServer leaves the server stopped, and generateFileUrl gives an empty
        // string.
        server.startServer();
        assertFalse(server.isStarted());
        assertEquals("", server.generateFileUrl(photo.getPath()));

        setWifi(true);
        server.startServer();
        assertArrayEquals(Files.readAllBytes(photo.toPath()), read(server.generateFileUrl(photo.getPath())));
        // A file ID that was never registered gets a 404, so only files handed out through
        // generateFileUrl can be read.
        HttpURLConnection missing = (HttpURLConnection) new URL(server.getIpAccess() + "/CastFile/1").openConnection();
        assertEquals(HttpURLConnection.HTTP_NOT_FOUND, missing.getResponseCode());
    }

    @Test
    public void wifiLossStopsTheServerAndReconnectRestartsItWhilePhotoIsOpen() throws Exception {
        setWifi(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ActivityController<Photo> photo = Robolectric.buildActivity(Photo.class,
                new Intent(app, Photo.class).putExtra("Value", 0)).setup();
        AndroidWebServer server = AndroidWebServer.getInstance(app);
        assertTrue(server.isStarted());

        // Wi-Fi loss reaches Photo through WifiStateReceiver and stops the server; a reconnect
        // starts it again because Photo is in gallery mode.
        app.sendBroadcast(wifiState(NetworkInfo.State.DISCONNECTED));
        idle();
        assertFalse(server.isStarted());
        app.sendBroadcast(wifiState(NetworkInfo.State.CONNECTED));
        idle();
        assertTrue(server.isStarted());

        // Destroying Photo stops the server and removes its listener, so a later reconnect leaves
        // the server stopped.
        photo.destroy();
        assertFalse(server.isStarted());
        app.sendBroadcast(wifiState(NetworkInfo.State.CONNECTED));
        idle();
        assertFalse(server.isStarted());
    }

    /**
     * Builds the Wi-Fi state broadcast that Photo's receiver listens for, with a Wi-Fi NetworkInfo
     * in the given state.
     */
    private static Intent wifiState(NetworkInfo.State state) {
        return new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, network(ConnectivityManager.TYPE_WIFI, state));
    }
}
