/*
 * Single callback contract whose one method, onResult, takes no arguments and returns nothing.
 */
package com.fast.clean.memory.booster.master.view;

public interface AccessibilityCallback {

    public void onResult();
}
