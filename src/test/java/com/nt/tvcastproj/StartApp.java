/*
 * Drives one session with a single TV on Wi-Fi: it picks the TV, opens Setting, switches to
 * Spanish and closes Setting, writing each screen's visible text to standard output and asserting
 * nothing. start performs the steps. The print overloads take an activity's or dialog's window and
 * walk its view tree depth first, writing list items and non-empty texts, and marking clickable
 * texts as buttons.
 */
package com.nt.tvcastproj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.connectsdk.discovery.DiscoveryManager;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Not a test: the README's start command. Starts the app in Robolectric as Android would, on a
 * Wi-Fi network with one stand-in TV, and prints what each screen it reaches shows.
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        setWifi(true);
        // The TV is put on the network before HomeScreen starts, so discovery reports it once
        // started. Discovery posts that report to the main thread, and idle delivers it so that
        // the picker lists the TV.
        DiscoveryManager.putTvOnNetwork("Living Room TV", "Stand-in", "Stand-in");
        ActivityController<HomeScreen> home = startHome();
        idle();
        print(home.get());
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        print(picker);
        // Picking the first item hands that device to HomeScreen's listener and closes the picker.
        // Connecting then posts onDeviceReady, which the next idle delivers.
        shadowOf(picker.getListView()).performItemClick(0);
        idle();
        print(ShadowAlertDialog.getLatestAlertDialog());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        print(home.get());

        click(home.get(), R.id.settingIV);
        ActivityController<Setting> setting = open(home.get(), Setting.class);
        print(setting.get());
        click(setting.get(), R.id.languageLayout);
        Dialog languages = ShadowDialog.getLatestDialog();
        languages.findViewById(R.id.cv_spain).performClick();
        languages.findViewById(R.id.btn_done).performClick();
        idle();
        print(setting.get());
        // The close icon is clicked directly on the view, and HomeScreen is then paused and
        // resumed so that it shows Spanish.
        setting.get().findViewById(R.id.crossIV).performClick();
        home.pause().resume();
        print(home.get());
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getLocalClassName());
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(Dialog dialog) {
        System.out.println("== dialog");
        print(dialog.getWindow().getDecorView(), "  ");
    }

    /**
     * An invisible view is skipped along with its whole subtree. ListView is tested before
     * ViewGroup, which it also is, so that its adapter items are printed by their toString rather
     * than its child views being walked. An empty TextView prints nothing. The indent is passed on
     * unchanged, so every line shares it.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getCount(); i++) {
                System.out.println(indent + "[item] " + list.getItemAtPosition(i));
            }
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(indent + (view.isClickable() ? "[button] " : "") + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
