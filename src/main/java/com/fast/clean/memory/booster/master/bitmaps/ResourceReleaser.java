package com.fast.clean.memory.booster.master.bitmaps;

/**
 * Called last in a screen's onDestroy, after it has recycled and dropped its own bitmaps. Nothing
 * is cached here: it only asks the VM to collect what the screen let go.
 */
public final class ResourceReleaser {

    public static void release() {
        System.gc();
    }
}
