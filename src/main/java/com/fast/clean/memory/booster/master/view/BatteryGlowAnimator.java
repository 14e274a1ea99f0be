package com.fast.clean.memory.booster.master.view;

import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;

public final class BatteryGlowAnimator{

	private BatteryView batteryView;
	public float level;
	public com.b.a.d animatorSet;
	
	public BatteryGlowAnimator(BatteryView view){
		super();
		batteryView = view;
	}
	
	/**
	 * Builds the animator set. Glow alpha always animates from 255 to 0 over 2000 ms. The level
	 * either animates or is set directly.
	 */
	public final void startAnimation(boolean isAnim){
		float newLevel;
		
		   ArrayList animatorList = new ArrayList();
		   com.b.a.r glowAnimator = com.b.a.r.a((Object)this.batteryView, "glowAlpha" , new int[]{255 , 0});
		   glowAnimator.h = -1;
		   glowAnimator.i = 2;
		   glowAnimator.a(2000L);
		   animatorList.add(glowAnimator);
		   
		   if(isAnim){
			   // Maps level onto a curve that keeps 0 and 1 fixed. For example, 0.5 becomes 0.369
			   // + 0.0655 = 0.4345.
			   newLevel = (float) ((0.738*level+0.262*level*level));
			   com.b.a.r levelAnimator = com.b.a.r.a((Object)this.batteryView, "level" , new float[]{0.0F , newLevel});
			   levelAnimator.a(5000L);
			   levelAnimator.j = new DecelerateInterpolator();
			   animatorList.add(levelAnimator);
		   }else{
			   batteryView.setMyLevel(level);
		   }
		   
		   animatorSet = new com.b.a.d();
		   animatorSet.a(animatorList);
	}
	
	/**
	 * Restores full glow alpha so a stopped animation does not leave the battery dimmed.
	 */
	public final void stopAnimation(){
		if(animatorSet!=null){
			animatorSet.c();
			batteryView.setGlowAlpha(255);
		}
	}
}
