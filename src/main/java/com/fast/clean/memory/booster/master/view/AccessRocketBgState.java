package com.fast.clean.memory.booster.master.view;

/**
 * Mutable motion state (position, velocity, scale) for one rocket drawn by AccessRocketBgView.
 */
@SuppressWarnings("rawtypes")
final class AccessRocketBgState {
	final AccessRocketBgView rocketView;
	float posX;
	float posY;
	float velocityX;
	float velocityY;
	float scale;
	
	AccessRocketBgState(AccessRocketBgView view){
		super();
		rocketView = view;
	}
	
}
