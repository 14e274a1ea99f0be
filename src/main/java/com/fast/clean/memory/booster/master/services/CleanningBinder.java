package com.fast.clean.memory.booster.master.services;

import android.os.Binder;

/**
 * Gives bound clients in the same process direct access to the service instance, for example to
 * set its callback.
 */
public final class CleanningBinder extends Binder {
    public final CleanningService service;

    public CleanningBinder(CleanningService service) {
        this.service = service;
    }

}
