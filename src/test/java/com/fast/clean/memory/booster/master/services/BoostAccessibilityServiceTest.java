/*
 * Checks BoostAccessibilityService by feeding it Settings window events. setUp registers a fake
 * connection, under id 77, that answers text searches over the current buttons list. The nodes it
 * returns are enabled buttons whose click records the label in clicked. event sets the buttons and
 * then sends a TYPE_WINDOW_STATE_CHANGED event whose source node carries that connection id, so
 * the service's searches reach the fake. broadcasts filters the app's sent broadcasts by action.
 * The mode and okClicked are static, so they are reset before each test.
 */
package com.fast.clean.memory.booster.master.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.IAccessibilityServiceConnection;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityInteractionClient;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.IAccessibilityInteractionConnectionCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

// The service's force-stop automation in mode 1 and its "service is on" broadcast in modes 2 and 3.
@RunWith(RobolectricTestRunner.class)
public class BoostAccessibilityServiceTest {
    /**
     * The id shared by the fake connection and every source node, tying the service's searches to
     * the fake.
     */
    static final int CONNECTION = 77;
    /**
     * The class name sent for the App info screen.
     */
    static final String DETAILS = "com.android.settings.applications.InstalledAppDetailsTop";
    Application app;
    BoostAccessibilityService service;
    // the buttons on the Settings screen in front, and what the service clicked
    final List<String> buttons = new ArrayList<>();
    final List<String> clicked = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Mode and okClicked are static, so values from an earlier test would carry over.
        BoostAccessibilityService.resetMode();
        BoostAccessibilityService.okClicked = false;
        service = Robolectric.setupService(BoostAccessibilityService.class);
        // plays the system's side of the service connection: text searches over the buttons
        AccessibilityInteractionClient.addConnection(CONNECTION, new IAccessibilityServiceConnection.Default() {
            @Override
            public String[] findAccessibilityNodeInfosByText(int window, long node, String text, int id,
                    IAccessibilityInteractionConnectionCallback callback, long thread) throws android.os.RemoteException {
                List<AccessibilityNodeInfo> found = new ArrayList<>();
                for (final String label : buttons) {
                    // Matching is case-insensitive substring matching. For example, a search for
                    // "stop" matches "Force stop".
                    if (label.toLowerCase().contains(text.toLowerCase())) {
                        AccessibilityNodeInfo button = AccessibilityNodeInfo.obtain();
                        button.setClassName("android.widget.Button");
                        button.setText(label);
                        button.setEnabled(true);
                        // Any action on the node records its label, so clicked lists the buttons
                        // in the order they were pressed.
                        shadowOf(button).setOnPerformActionListener((action, arguments) -> clicked.add(label));
                        found.add(button);
                    }
                }
                // Returns the found nodes with the request id, which is how the client pairs the
                // answer with its search.
                callback.setFindAccessibilityNodeInfosResult(found, id);
                return new String[] {"com.android.settings"};
            }
        }, false);
    }

    void event(String className, String... screenButtons) {
        buttons.clear();
        buttons.addAll(List.of(screenButtons));
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName("com.android.settings");
        event.setClassName(className);
        AccessibilityNodeInfo source = AccessibilityNodeInfo.obtain();
        source.setConnectionId(CONNECTION);
        source.setSourceNodeId(1L, 5);
        // The node is sealed because a search from a node requires a sealed node.
        source.setSealed(true);
        shadowOf(event).setSourceNode(source);
        // Called directly, so the service's clicks and broadcasts happen before this returns.
        service.onAccessibilityEvent(event);
    }

    List<Intent> broadcasts(String action) {
        List<Intent> sent = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                sent.add(intent);
            }
        }
        return sent;
    }

    @Test
    public void modeOneForceStopsOnAppInfoThenReportsTheKill() {
        BoostAccessibilityService.setMode(1);
        event(DETAILS, "Uninstall", "Force stop");
        // Only "Force stop" is clicked on App info, and nothing is reported until the
        // confirmation.
        assertEquals(List.of("Force stop"), clicked);
        assertTrue(broadcasts("com.nevergiveup.doit.appkilled").isEmpty());
        event("android.app.AlertDialog", "Cancel", "OK");
        // In the confirmation dialog, only "OK" is pressed.
        assertEquals(List.of("Force stop", "OK"), clicked);
        // App info again, after the confirmation: the app counts as killed
        event(DETAILS, "Uninstall", "Force stop");
        // App info again after OK: no further click, one kill broadcast with pname, and okClicked
        // cleared.
        assertEquals(2, clicked.size());
        List<Intent> killed = broadcasts("com.nevergiveup.doit.appkilled");
        assertEquals(1, killed.size());
        assertEquals("com.nevergiveup.doit.onekilled", killed.get(0).getStringExtra("pname"));
        assertFalse(BoostAccessibilityService.okClicked);
        // an App info screen without the button: nothing to stop, the next app follows
        event(DETAILS, "Uninstall");
        // App info without the button also sends a kill broadcast, so the total becomes two.
        assertEquals(2, broadcasts("com.nevergiveup.doit.appkilled").size());
    }

    @Test
    public void settingsWithoutTheNamedStringsStillForceStops() {
        // a Settings build whose labels go by other resource names
        PackageInfo settings = new PackageInfo();
        settings.packageName = "com.android.settings";
        // Installs a bare Settings package; the clicks must still come out the same as in the
        // mode-1 test.
        shadowOf(app.getPackageManager()).installPackage(settings);
        BoostAccessibilityService.setMode(1);
        event(DETAILS, "Uninstall", "Force stop");
        event("android.app.AlertDialog", "Cancel", "OK");
        assertEquals(List.of("Force stop", "OK"), clicked);
    }

    @Test
    public void modesTwoAndThreeTellTheAppOnce() {
        String action = app.getPackageName() + ".openaccessibility";
        // Broadcasts are not cleared between modes, so counts add up: one after mode 2 and two
        // after mode 3. Two events per mode still send only one broadcast. Index mode − 2 picks
        // that mode's broadcast, whose isOpenInResult is true only in mode 3.
        for (int mode = 2; mode <= 3; mode++) {
            BoostAccessibilityService.setMode(mode);
            event("com.android.settings.SubSettings");
            event("com.android.settings.SubSettings");
            List<Intent> sent = broadcasts(action);
            assertEquals(mode - 1, sent.size());
            assertEquals(mode == 3, sent.get(mode - 2).getBooleanExtra("isOpenInResult", false));
        }
        // Neither mode sends a kill broadcast.
        assertTrue(broadcasts("com.nevergiveup.doit.appkilled").isEmpty());
    }
}
