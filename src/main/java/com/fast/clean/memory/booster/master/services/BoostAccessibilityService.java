package com.fast.clean.memory.booster.master.services;

import android.accessibilityservice.AccessibilityService;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.fast.clean.memory.booster.master.config.Analytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Automates the system Settings app for the rest of the app. The static fields are shared with
 * callers, which choose the behaviour through setMode.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class BoostAccessibilityService extends AccessibilityService {
    public static boolean okClicked = false;
    private static int mode = 0;
    public static ComponentName lastComponent = null;
    public static boolean serviceConnected = false;
    /**
     * Senders and receivers of the app's own broadcasts hold it; the manifest gives it only to apps
     * signed like this one.
     */
    public static final String BROADCAST_PERMISSION = "com.fast.clean.memory.booster.master.permission.BROADCAST";

    public BoostAccessibilityService() {
    }

    public static void resetMode() {
        mode = 0;
    }

    public static void setMode(int mode) {
        BoostAccessibilityService.mode = mode;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event != null) {
            if (event.getSource() != null) {
                if ("com.android.settings".equals(event.getPackageName())) {
                    // Mode 0 does nothing. Mode 1 drives the force stop flow on the app details
                    // screen. Modes 2 and 3 report once that the service is active, then reset to
                    // 0.
                    switch (mode) {
                        case 0:
                            break;
                        case 1:
                            // Set on every Settings event in mode 1, so the checks below see the
                            // class of the current event's window.
                            lastComponent = new ComponentName(event.getPackageName().toString(), event.getClassName().toString());
                            // Force stop flow. Click the button if it is enabled and OK has not
                            // yet been clicked. When the screen comes back with the button
                            // disabled or after the OK click, report the app as killed and clear
                            // okClicked for the next app.
                            if (new ComponentName("com.android.settings", "com.android.settings.applications.InstalledAppDetailsTop").equals(lastComponent)) {
                                AccessibilityNodeInfo nodeInfo = event.getSource();
                                List<String> list = new ArrayList<>();
                                // Prefer the label localized by Settings itself, with the English
                                // text as a fallback. If no text matches, look up the view IDs.
                                String word = loadStringFromPackage(this, "com.android.settings", new String[]{"force_stop", "common_force_stop", "finish_application"});
                                if (word != null && !"".equals(word.trim())) {
                                    list.add(word);
                                }
                                list.add("force stop");
                                AccessibilityNodeInfo button = findButtonByText(nodeInfo, list);
                                if (button == null) {
                                    list = new ArrayList<>();
                                    list.add("com.android.settings:id/force_stop_button");
                                    list.add("miui:id/v5_icon_menu_bar_primary_item");
                                    button = findButtonById(nodeInfo, list);
                                }
                                if (button != null) {
                                    if (button.isEnabled() && !okClicked) {
                                        button.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                                        button.recycle();
                                        Analytics.trackPage(this, "Clean_Accessible_forceStopClicked");
                                    } else {
                                        sendKilledBroadcast();
                                        okClicked = false;
                                    }
                                } else {
                                    sendKilledBroadcast();
                                    okClicked = false;
                                }
                            }
                            // Confirmation dialog after force stop. okClicked tells the next
                            // details-screen event that the stop was confirmed.
                            if (new ComponentName("com.android.settings", "android.app.AlertDialog").equals(lastComponent)) {
                                AccessibilityNodeInfo nodeInfo = event.getSource();
                                List<String> list = new ArrayList<>();
                                String word = loadStringFromPackage(this, "com.android.settings", new String[]{"dlg_ok", "ok", null});
                                if (word != null && !"".equals(word.trim())) {
                                    list.add(word);
                                }
                                // Fallback added after the localized label, so a localized match
                                // is found first.
                                list.add("ok");
                                AccessibilityNodeInfo button = findButtonByText(nodeInfo, list);
                                if (button == null) {
                                    list = new ArrayList<>();
                                    // The dialog's positive button.
                                    list.add("android:id/button1");
                                    button = findButtonById(nodeInfo, list);
                                }
                                if (button != null) {
                                    Analytics.trackPage(this, "Clean_Accessible_okClicked");
                                    button.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                                    okClicked = true;
                                    button.recycle();
                                }
                            }
                            break;
                        case 2:
                            sendOpenBroadcast(false);
                            break;
                        case 3:
                            sendOpenBroadcast(true);
                            break;
                        default:
                            break;
                    }
                }
            }
        }

    }

    @Override
    public void onInterrupt() {
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        serviceConnected = true;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Resets mode first, so this broadcast is sent only for the first Settings event after mode 2
     * or 3 was set.
     */
    private void sendOpenBroadcast(boolean openResult) {
        mode = 0;
        Analytics.trackPage(getApplicationContext(), "Clean_Accessible_onOpen");
        // Action is the package name plus a suffix. isOpenInResult tells receivers which mode
        // triggered it: false for mode 2, true for mode 3.
        Intent intent = new Intent(getPackageName() + ".openaccessibility");
        if (openResult) {
            intent.putExtra("isOpenInResult", true);
        } else {
            intent.putExtra("isOpenInResult", false);
        }
        sendBroadcast(intent, BROADCAST_PERMISSION);
    }

    /**
     * Reads a string resource from another package, by the first key that the package defines.
     * Null is returned when the package is missing or defines none of the keys.
     */
    private static String loadStringFromPackage(Context context, String appPkg, String[] keys) {
        Context appCont;
        for (String key : keys) {
            try {
                appCont = context.createPackageContext(appPkg, Context.CONTEXT_IGNORE_SECURITY);
                if (appCont != null && key != null) {
                    Resources resources = appCont.getResources();
                    int id = resources.getIdentifier(key, "string", appPkg);
                    // 0: the package has no string of that name, so the next key is tried.
                    if (id != 0) {
                        return resources.getString(id);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns the first matching node whose class is Button. Non-button matches are recycled, and
     * the caller must recycle the returned node. Text search needs API 16 or newer. Otherwise, or
     * for a null node, it returns null.
     */
    private AccessibilityNodeInfo findButtonByText(AccessibilityNodeInfo srcNodeInfo, List<String> str) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return null;
        }
        if (srcNodeInfo == null) {
            return null;
        }
        List<AccessibilityNodeInfo> nodes = new ArrayList<AccessibilityNodeInfo>();
        for (String t : str) {
            nodes.addAll(srcNodeInfo.findAccessibilityNodeInfosByText(t));
        }
        AccessibilityNodeInfo temp;
        if (!nodes.isEmpty()) {
            for (int i = 0; i < nodes.size(); i++) {
                temp = nodes.get(i);
                if (temp.getClassName().equals("android.widget.Button")) {
                    return temp;
                } else {
                    temp.recycle();
                }
            }

            // Children are searched only when this node matched some text but none of the matches
            // was a Button.
            for (int i = 0; i < srcNodeInfo.getChildCount(); i++) {
                temp = findButtonByText(srcNodeInfo.getChild(i), str);
                if (temp != null) {
                    return temp;
                }
            }
        }
        return null;
    }

    /**
     * IDs must be fully qualified, as in "package:id/name". Lookup by view ID needs API 18 or
     * newer. Otherwise it returns null.
     */
    private AccessibilityNodeInfo findButtonById(AccessibilityNodeInfo srcNodeInfo, List<String> str) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return null;
        }
        List<AccessibilityNodeInfo> nodes = new ArrayList<AccessibilityNodeInfo>();
        List<AccessibilityNodeInfo> temp1;
        for (String t : str) {
            temp1 = srcNodeInfo.findAccessibilityNodeInfosByViewId(t);
            if (temp1 != null)
                nodes.addAll(temp1);
        }
        AccessibilityNodeInfo temp;
        if (!nodes.isEmpty()) {
            for (int i = 0; i < nodes.size(); i++) {
                temp = nodes.get(i);
                if (temp.getClassName().equals("android.widget.Button")) {
                    return temp;
                } else {
                    temp.recycle();
                }
            }
        }
        // children are searched by text with the same strings
        for (int i = 0; i < srcNodeInfo.getChildCount(); i++) {
            temp = findButtonByText(srcNodeInfo.getChild(i), str);
            if (temp != null) {
                return temp;
            }
        }
        return null;
    }

    /**
     * Listeners match on this exact action and the pname extra.
     */
    private void sendKilledBroadcast() {
        Intent intent = new Intent("com.nevergiveup.doit.appkilled");
        intent.putExtra("pname", "com.nevergiveup.doit.onekilled");
        sendBroadcast(intent, BROADCAST_PERMISSION);
    }
}
