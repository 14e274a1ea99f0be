package com.fast.clean.memory.booster.master.view;

/**
 * Mutable size, position, rise and drift for one bubble drawn by BubbleView.
 */
@SuppressWarnings("rawtypes")
final class BubbleState {
	final BubbleView bubbleView;
	float y;
	float size;
	float rise;
	float drift;
	float x;
	
	BubbleState(BubbleView view){
		super();
		bubbleView = view;
	}
	
}
