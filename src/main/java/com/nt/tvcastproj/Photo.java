/*
 * Shows gallery or internet photos and gallery videos one at a time, and casts whichever is shown
 * to the connected TV. onCreate picks the source from "Value" and fills items, either from the
 * media store once read access is granted or from the photo API on a worker thread whose result is
 * posted back to the main thread. Both paths end in showFirst, and after that move() steps through
 * the list with showAndCast, which draws the item and then calls cast. While the screen lives,
 * Wi-Fi changes stop the shared AndroidWebServer and, in gallery modes, restart it, and onDestroy
 * stops it.
 */
package com.nt.tvcastproj;

import android.Manifest;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.command.ServiceCommandError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

/**
 * Shows photos or videos one at a time and casts the one shown to the connected TV. "Value" picks
 * the source: 0 photos from the gallery, 1 videos from the gallery, 2 photos from the internet for
 * the query in "Photo", 3 random photos from the internet. Gallery files reach the TV through
 * AndroidWebServer; internet photos are cast by their own URL.
 */
public class Photo extends AppCompatActivity implements WifiStateReceiver.OnWifiStateChange {

    private static final String TAG = "PhotoTAG";
    /**
     * The photo web API; the "photo_api_url" value in the "TvCast" preferences points it elsewhere.
     */
    public static final String PHOTO_API_URL = "https://pixabay.com/api/";
    /**
     * Request code that onRequestPermissionsResult matches; results for any other code are
     * ignored.
     */
    private static final int PERMISSION_REQUEST = 100;

    /**
     * Assigned in attachBaseContext, which runs before onCreate, so loadInternet can read the API
     * address from it.
     */
    SharedPreferences sharedPreferences;
    ImageView ivBack, ivPhoto, ivPrevious, ivNext;
    VideoView videoView;
    /**
     * Source mode from the "Value" extra, 0 to 3; values below 2 are the gallery modes that need
     * the web server.
     */
    int value;
    // Gallery files are held with their path as both the large and the small picture.
    final List<DeviceModel> items = new ArrayList<>();
    /**
     * Index into items of the item shown and cast; it is valid only while items is non-empty.
     */
    int position = 0;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it reports Wi-Fi changes only while
     * this screen exists.
     */
    final WifiStateReceiver wifiStateReceiver = new WifiStateReceiver();

    @Override
    protected void attachBaseContext(Context newBase) {
        // An empty saved code gives the default resources, so the screen uses the device language
        // until a language is chosen.
        sharedPreferences = newBase.getSharedPreferences("TvCast", MODE_PRIVATE);
        String selectedLanguage = sharedPreferences.getString("Selected_language", "");
        super.attachBaseContext(LocaleHelper.setLocale(newBase, selectedLanguage));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        ivBack = findViewById(R.id.backIV);
        ivPhoto = findViewById(R.id.photoIv);
        videoView = findViewById(R.id.videoView);
        ivPrevious = findViewById(R.id.previousIv);
        ivNext = findViewById(R.id.nextIv);
        value = getIntent().getIntExtra("Value", 0);

        ivBack.setOnClickListener(v -> finish());
        ivPrevious.setOnClickListener(v -> move(-1));
        ivNext.setOnClickListener(v -> move(1));

        WifiStateReceiver.addOnWifiStateChange(this);
        registerReceiver(wifiStateReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));

        // The server is started before the gallery is read so that the first cast already has it
        // running; internet modes never use it.
        if (value < 2) {
            AndroidWebServer.getInstance(getApplicationContext()).startServer();
            String permission = mediaPermission();
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                loadGallery();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{permission}, PERMISSION_REQUEST);
            }
        } else {
            // Only search mode passes the query; random mode passes null, so the request carries
            // no q parameter.
            loadInternet(value == 2 ? getIntent().getStringExtra("Photo") : null);
        }
    }

    /**
     * From Android 13 on, photos and videos each need their own permission, chosen by mode;
     * earlier versions use the single storage permission for both.
     */
    private String mediaPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return value == 1 ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_MEDIA_IMAGES;
        }
        return Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST) {
            // An empty result array, as when the request is cancelled, counts as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadGallery();
            } else {
                toast(R.string.storage_permission_toast);
            }
        }
    }

    private void loadGallery() {
        Uri uri = value == 1 ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Only the file path column is read, newest first by date added; try-with-resources closes
        // the cursor even if reading fails.
        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            // A null cursor leaves items empty, so showFirst shows the "no image found" toast.
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // The path fills both slots, so the preview in showAndCast and the cast in cast
                // read the same file.
                items.add(new DeviceModel(path, path));
            }
        }
        showFirst();
    }

    /**
     * Asks the photo API, off the main thread, for the first page of photos matching the query, or
     * of all photos when there is none; random mode shuffles them.
     */
    private void loadInternet(String query) {
        if (!IAPCheckNew.isDeviceOnline(this)) {
            toast(R.string.no_internet);
            return;
        }
        // The saved address wins over the built-in one, and the first page is always requested.
        String address = sharedPreferences.getString("photo_api_url", PHOTO_API_URL) + "?page=1";
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            List<DeviceModel> found = new ArrayList<>();
            int error = 0;
            try {
                // The query is URL-encoded, so "red car" is sent as "&q=red+car".
                found = fetchPhotos(query == null ? address : address + "&q=" + URLEncoder.encode(query, "UTF-8"));
            } catch (IOException e) {
                Log.e(TAG, "loadInternet: " + e.getMessage());
                error = R.string.no_internet;
            } catch (JSONException e) {
                Log.e(TAG, "loadInternet: " + e.getMessage());
                error = R.string.something_went_wrong;
            }
            // Copied into fresh locals because the posted lambda can capture only effectively
            // final variables.
            List<DeviceModel> photos = found;
            int message = error;
            handler.post(() -> {
                // The fetch can finish after the user has left, so nothing is shown or added once
                // the activity is finishing or destroyed.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // A message of 0 means the fetch succeeded; any other value is the string resource
                // to show.
                if (message != 0) {
                    toast(message);
                    return;
                }
                if (value == 3) {
                    // The list is shuffled before it is added, so position 0 is already a random
                    // photo.
                    Collections.shuffle(photos);
                }
                items.addAll(photos);
                showFirst();
            });
        }).start();
    }

    private static List<DeviceModel> fetchPhotos(String address) throws IOException, JSONException {
        List<DeviceModel> photos = new ArrayList<>();
        try (InputStream in = new URL(address).openStream()) {
            // The "\\A" delimiter makes Scanner return the whole body as one token, which is
            // parsed as an object holding a "hits" array.
            JSONArray hits = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("hits");
            for (int i = 0; i < hits.length(); i++) {
                JSONObject hit = hits.getJSONObject(i);
                // A hit without either URL key throws JSONException, which loadInternet turns into
                // the "something went wrong" toast.
                photos.add(new DeviceModel(hit.getString("largeImageURL"), hit.getString("previewURL")));
            }
        }
        return photos;
    }

    private void showFirst() {
        if (items.isEmpty()) {
            toast(R.string.no_image_found_toast);
        } else {
            // Resetting to 0 makes the first item shown and cast the newest gallery file or the
            // first API result.
            position = 0;
            showAndCast();
        }
    }

    /**
     * Moves to the previous or next item; at either end it stays.
     */
    private void move(int step) {
        // With 2 items at position 1, a step of +1 gives 2, which is out of range, so the step is
        // ignored and nothing is recast.
        int next = position + step;
        if (next >= 0 && next < items.size()) {
            position = next;
            showAndCast();
        }
    }

    private void showAndCast() {
        DeviceModel item = items.get(position);
        // Video mode swaps the image view for the video view; the video view is never switched
        // back within one screen.
        if (value == 1) {
            ivPhoto.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoPath(item.getmSmallUrl());
        } else {
            // Glide loads the preview URL for internet photos and the local path for gallery
            // photos.
            Glide.with(this).load(item.getmSmallUrl()).into(ivPhoto);
        }
        // The item is drawn before the cast is tried, so it still shows on the phone when no TV is
        // connected.
        cast(item);
    }

    /**
     * Casts the large picture, or the gallery file through AndroidWebServer, to the connected TV and
     * logs the outcome under the event of this screen's mode.
     */
    private void cast(DeviceModel item) {
        if (DeviceModel.connectableDevice == null) {
            toast(R.string.connect_your_device_first);
            return;
        }
        MediaPlayer mediaPlayer = DeviceModel.connectableDevice.getCapability(MediaPlayer.class);
        String url = item.getmLargeUrl();
        if (value < 2) {
            AndroidWebServer server = AndroidWebServer.getInstance(getApplicationContext());
            // Wi-Fi may have stopped the server since onCreate, so it is restarted before a file
            // URL is asked for.
            if (!server.isStarted()) {
                server.startServer();
            }
            // Turns the local path into an HTTP address served by the phone, since the TV cannot
            // open the device's files.
            url = server.generateFileUrl(url);
        }
        MediaPlayer.LaunchListener listener = new MediaPlayer.LaunchListener() {
            @Override
            public void onSuccess(MediaPlayer.MediaLaunchObject object) {
                Log.d(TAG, "cast success: " + item.getmLargeUrl());
                if (value == 0) {
                    FirebaseConstants.logPhotoCastSuccessEvent(Photo.this);
                } else if (value == 1) {
                    FirebaseConstants.logVideoCastSuccessEvent(Photo.this);
                } else if (value == 2) {
                    FirebaseConstants.logPhotoInternetSuccessEvent(Photo.this);
                } else {
                    FirebaseConstants.logRandomPhotoInternetSuccessEvent(Photo.this);
                }
            }

            @Override
            public void onError(ServiceCommandError error) {
                Log.e(TAG, "cast failed: " + error.getMessage());
                // String.valueOf turns a null message into "null", so the event always gets a
                // string.
                String message = String.valueOf(error.getMessage());
                if (value == 0) {
                    FirebaseConstants.logPhotoCastFailedEvent(Photo.this, message, error.getCode());
                } else if (value == 1) {
                    FirebaseConstants.logVideoCastFailedEvent(Photo.this, message, error.getCode());
                } else if (value == 2) {
                    FirebaseConstants.logPhotoInternetFailedEvent(Photo.this, message, error.getCode());
                } else {
                    FirebaseConstants.logRandomPhotoInternetFailedEvent(Photo.this, message, error.getCode());
                }
                toast(R.string.something_went_wrong);
            }
        };
        String title = getString(R.string.app_name);
        if (value == 1) {
            // Gallery videos are always sent as video/mp4 and every photo as image/jpeg, whatever
            // the file type.
            mediaPlayer.playMedia(url, "video/mp4", title, "", "", false, listener);
        } else {
            mediaPlayer.displayImage(url, "image/jpeg", title, "", "", listener);
        }
    }

    /**
     * Wi-Fi back: the gallery's web server restarts on the new address. Wi-Fi lost: it stops.
     */
    @Override
    public void onChange(boolean wifiStatus) {
        AndroidWebServer server = AndroidWebServer.getInstance(getApplicationContext());
        if (!wifiStatus) {
            // The server stops in every mode when Wi-Fi drops, but it is restarted only in gallery
            // modes.
            server.stopServer();
        } else if (value < 2) {
            server.startServer();
        }
    }

    private void toast(int message) {
        Toast.makeText(this, getString(message), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed and the receiver unregistered before the server stops, so a late
        // Wi-Fi event cannot restart it for a closed screen.
        WifiStateReceiver.removeOnWifiStateChange(this);
        unregisterReceiver(wifiStateReceiver);
        AndroidWebServer.getInstance(getApplicationContext()).stopServer();
    }
}
