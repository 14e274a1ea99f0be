package com.fast.clean.memory.booster.master.services;

import android.content.Context;

import com.fast.clean.memory.booster.master.common.ShortcutPolicy;
import com.fast.clean.memory.booster.master.common.config.IconConfig;
import com.fast.clean.memory.booster.master.common.shortcut.ShortcutCreator;
import com.fast.clean.memory.booster.master.prefs.SwitchPrefs;

/**
 * Runs after the push boost delay. It creates the boost shortcut only when its switch is exactly 1
 * and the policy allows it.
 */
final class LockScreenService$1 implements Runnable {
    final LockScreenService service;

    LockScreenService$1(LockScreenService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        Context context = this.service.getApplicationContext();
        if (SwitchPrefs.getShortcutIconSwitch(context) == 1 && ShortcutPolicy.shouldShowBoostShortcut(context)) {
            new ShortcutCreator();
            ShortcutCreator.createShortcut(context, IconConfig.getBoostIconRes(context));
        }
    }
}
