/*
 * Drives an ActivityStateHelper's boost popup from messages. Code 1 shows the progress percent as
 * text and on the spaceship ring, 3 reports the clean as finished and 4 hides the popup. Other
 * codes are ignored.
 */
package com.fast.clean.memory.booster.master.view;

import android.os.Handler;
import android.os.Message;

import com.fast.clean.memory.booster.master.R;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

final class ProgressMessageHandler extends Handler  {

	/**
	 * A weak reference lets a queued message avoid keeping the helper alive; once the helper is
	 * collected, messages are dropped.
	 */
	private WeakReference ownerRef;
	
	public ProgressMessageHandler(ActivityStateHelper helper){
		ownerRef = new WeakReference(helper);
	}
	
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(ownerRef != null){
			ActivityStateHelper self =(ActivityStateHelper)ownerRef.get();
			if(self == null){
				return;
			}
		switch (msg.what) {
		case 1:
			// Progress is shown only while both the text view and the popup exist.
			if(self.boostingText != null && self.popupView != null){
		        // The "##0" pattern rounds to a whole number, so 42.6 is shown as "43 %".
		        String text = self.activity.getString(R.string.notification_working_hard_to_clean) + new DecimalFormat("##0").format(self.progress) +" %";
		        self.boostingText.setText(text);
		        // The ring takes a fraction, so a percent of 42.6 becomes 0.426.
		        self.spaceshipLayout.setProgress(self.progress / 100f);
			}
			break;
		case 3:
			self.onCleanFinished();
			break;
		case 4:
			self.hide();
			break;
		default:
			break;
		}
	   }
	}

}
