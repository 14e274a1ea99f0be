/*
 * Builds an animator set for a BatteryView: a glow whose alpha swings between 255 and 0 without
 * end, plus, when asked, a level that grows from 0 to an eased value over five seconds. Set level
 * before calling startAnimation. startAnimation only builds animatorSet and does not start it, and
 * stopAnimation cancels it.
 */
package com.fast.clean.memory.booster.master.view;

import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;

public final class BatteryGlowAnimator{

	private BatteryView batteryView;
	public float level;
	public AnimatorSet animatorSet;
	
	public BatteryGlowAnimator(BatteryView view){
		super();
		batteryView = view;
	}
	
	public final void startAnimation(boolean isAnim){
		float newLevel;
		
		   ArrayList<Animator> animatorList = new ArrayList<Animator>();
		   ObjectAnimator glowAnimator = ObjectAnimator.ofInt(this.batteryView, "glowAlpha" , new int[]{255 , 0});
		   glowAnimator.setRepeatCount(ValueAnimator.INFINITE);
		   glowAnimator.setRepeatMode(ValueAnimator.REVERSE);
		   glowAnimator.setDuration(2000L);
		   animatorList.add(glowAnimator);
		   
		   if(isAnim){
			   // Eases the level toward full; level 0.5 gives 0.738*0.5 + 0.262*0.25 = 0.4345,
			   // while 0 and 1 map to 0 and 1.
			   newLevel = (float) ((0.738*level+0.262*level*level));
			   ObjectAnimator levelAnimator = ObjectAnimator.ofFloat(this.batteryView, "level" , new float[]{0.0F , newLevel});
			   levelAnimator.setDuration(5000L);
			   levelAnimator.setInterpolator(new DecelerateInterpolator());
			   animatorList.add(levelAnimator);
		   }else{
			   // Without animation the raw level is applied directly, not the eased value.
			   batteryView.setMyLevel(level);
		   }
		   
		   animatorSet = new AnimatorSet();
		   animatorSet.playTogether(animatorList);
	}
	
	public final void stopAnimation(){
		if(animatorSet!=null){
			animatorSet.cancel();
			// After cancelling, alpha is reset to full so the glow does not freeze partway through
			// a fade.
			batteryView.setGlowAlpha(255);
		}
	}
}
