/*
 * Each constant builds a fresh EffectAnimator whose prepare step adds the effect's property
 * animations for the target view.
 */
package com.renrenix.animation.core;

/**
 * The effects AnimationComposer can play; each hands out a new EffectAnimator.
 */
public enum AnimationEffect {
	BounceInUp {
		@Override
		public EffectAnimator getAnimator() {
			return new EffectAnimator() {
				@Override
				protected void prepare(android.view.View target) {
					float height = target.getMeasuredHeight();
					// An unmeasured view reports height 0, so a quarter of the screen height is
					// used as the drop distance instead.
					if (height == 0)
						height = target.getResources().getDisplayMetrics().heightPixels / 4f;
					// Alpha is full from the first third on, while the view rises from below,
					// overshoots 30 px up, dips 10 px down and settles at 0.
					playTogether(
							property(target, "alpha", 0, 1, 1, 1),
							property(target, "translationY", height, -30, 10, 0));
				}
			};
		}
	};

	public abstract EffectAnimator getAnimator();
}
