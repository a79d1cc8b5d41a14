/*
 * Stand-in for Connect SDK and the TVs it talks to, which no registry here serves (see README).
 * Only the members that HomeScreen and Photo call.
 */
package com.connectsdk.service;

import android.os.Handler;
import android.os.Looper;

import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.command.ServiceCommandError;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

/**
 * A stand-in TV's media player. It does a TV's part: it fetches the URL it is given over HTTP, off
 * the main thread, and answers on the main thread: success when the answer is HTTP 200 and its body
 * was read, else an error with the HTTP code or the exception's message. It keeps the URL, content
 * type and byte count of the last media it received.
 */
public class DLNAService extends DeviceService implements MediaPlayer {

    public static final List<String> CAPABILITIES = Arrays.asList(
            "MediaPlayer.Display.Image", "MediaPlayer.Play.Video", "MediaControl.Any", "VolumeControl.UpDown");

    private volatile String lastUrl;
    private volatile String lastContentType;
    private volatile long lastByteCount = -1;

    @Override
    public void displayImage(String url, String mimeType, String title, String description, String iconSrc,
                             LaunchListener listener) {
        fetch(url, listener);
    }

    @Override
    public void playMedia(String url, String mimeType, String title, String description, String iconSrc,
                          boolean shouldLoop, LaunchListener listener) {
        fetch(url, listener);
    }

    private void fetch(String url, LaunchListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    connection.disconnect();
                    main.post(() -> listener.onError(new ServiceCommandError(code, "HTTP " + code)));
                    return;
                }
                long count = 0;
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        count += n;
                    }
                }
                lastUrl = url;
                lastContentType = connection.getContentType();
                lastByteCount = count;
                main.post(() -> listener.onSuccess(new MediaLaunchObject()));
            } catch (IOException e) {
                main.post(() -> listener.onError(new ServiceCommandError(0, String.valueOf(e.getMessage()))));
            }
        }).start();
    }

    /** Stand-in only, for tests and tries: what the TV received last. */
    public String getLastUrl() {
        return lastUrl;
    }

    public String getLastContentType() {
        return lastContentType;
    }

    public long getLastByteCount() {
        return lastByteCount;
    }
}
