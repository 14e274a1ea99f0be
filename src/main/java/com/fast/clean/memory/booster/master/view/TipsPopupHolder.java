/*
 * Mutable holder for a single TipsPopup reference, initially null.
 */
package com.fast.clean.memory.booster.master.view;

public final class TipsPopupHolder {

    public TipsPopup tipsPopup;

}
