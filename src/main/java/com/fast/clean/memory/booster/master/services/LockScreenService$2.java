package com.fast.clean.memory.booster.master.services;

import android.content.Context;

import com.fast.clean.memory.booster.master.common.ShortcutPolicy;
import com.fast.clean.memory.booster.master.common.config.IconConfig;
import com.fast.clean.memory.booster.master.common.shortcut.ShortcutCreator;
import com.fast.clean.memory.booster.master.prefs.SwitchPrefs;

/**
 * Runs after the push ad delay. It creates the extra shortcut only when its switch is exactly 1
 * and the policy allows it.
 */
final class LockScreenService$2 implements Runnable {
    final LockScreenService service;

    LockScreenService$2(LockScreenService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        Context context = this.service.getApplicationContext();
        if (SwitchPrefs.getExtraShortcutIconSwitch(context) == 1 && ShortcutPolicy.shouldShowExtraShortcut(context)) {
            new ShortcutCreator();
            ShortcutCreator.createShortcut(context, IconConfig.getExtraIconRes(context));
        }
    }
}
