package com.tortaro.animation;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The second animation of the home screen, with the same frames and timing as AnimationView.
 */
public class AnimationView1 extends AnimationView {

	public AnimationView1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAnim(String prefix, int frames, int x, int y) {
		loadAnimation(prefix, frames, x, y);
	}

	public void playAnim() {
		playAnimation();
	}
}
