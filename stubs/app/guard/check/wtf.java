// Stand-in for the app-integrity guard: nothing here is a signed release, so the check never
// passes.
package app.guard.check;

import android.content.Context;

public final class wtf {

    public static boolean iswtfok(Context context) {
        return false;
    }
}
