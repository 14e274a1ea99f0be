/*
 * Reports whether the phone is free of calls by reading the telephony call state.
 */
package com.fast.clean.memory.booster.master.bitmaps;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class CallStateUtils {
    private static int getCallState(Context context) {
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getCallState();
    }

    public static boolean isNotInCall(Context context) {
        // The state is read twice; ringing at either read or off-hook at either read gives false,
        // so true only when both reads show neither.
        return getCallState(context) != TelephonyManager.CALL_STATE_RINGING && getCallState(context) != TelephonyManager.CALL_STATE_OFFHOOK;
    }
}
