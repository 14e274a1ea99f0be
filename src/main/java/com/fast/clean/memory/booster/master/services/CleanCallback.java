package com.fast.clean.memory.booster.master.services;

public interface CleanCallback {
	/**
	 * Receives the bytes freed, on the main thread. It is 0 inside the cooldown and can be
	 * negative.
	 */
	void onCleanFinished(long result);
}
