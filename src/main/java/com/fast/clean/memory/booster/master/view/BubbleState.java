package com.fast.clean.memory.booster.master.view;

/**
 * Mutable radius, position and velocity for one bubble drawn by BubbleView.
 */
@SuppressWarnings("rawtypes")
final class BubbleState {
	final BubbleView bubbleView;
	float radius;
	float posX;
	float posY;
	float velocityX;
	float velocityY;
	
	BubbleState(BubbleView view){
		super();
		bubbleView = view;
	}
	
}
