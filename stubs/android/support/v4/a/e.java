// Stand-in for the support library's local broadcast manager: registering and unregistering hand
// on to the application context's receivers (not exported, so only this app's broadcasts reach them).
package android.support.v4.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

public final class e {

    private final Context context;

    private e(Context context) {
        this.context = context;
    }

    public static e a(Context context) {
        return new e(context.getApplicationContext());
    }

    public final void a(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public final void a(BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }
}
