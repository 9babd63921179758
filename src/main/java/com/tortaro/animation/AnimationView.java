package com.tortaro.animation;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Plays a frame animation made of the drawables named prefix + 0, prefix + 1, and so on.
 */
public class AnimationView extends ImageView {

	private static final int FRAME_MILLIS = 150;

	public AnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Loads the frames, drawn x and y pixels from the view's top left corner. */
	public void loadAnimation(String prefix, int frames, int x, int y) {
		AnimationDrawable animation = new AnimationDrawable();
		for (int i = 0; i < frames; i++) {
			int id = getResources().getIdentifier(prefix + i, "drawable",
					getContext().getPackageName());
			animation.addFrame(getResources().getDrawable(id), FRAME_MILLIS);
		}
		setPadding(x, y, 0, 0);
		setImageDrawable(animation);
	}

	public void playAnimation() {
		((AnimationDrawable) getDrawable()).start();
	}
}
