/*
 * Configures and starts an EffectAnimator through a fluent builder. with takes the animator from
 * an AnimationEffect, and the builder's setters record settings. playOn copies those settings into
 * a composer whose build applies them to the animator, binds the target view, attaches listeners
 * and starts it at once. The result comes back wrapped in an AnimationPlayer together with its
 * target.
 */
package com.renrenix.animation.core;

import android.view.View;
import android.view.animation.Interpolator;

import android.animation.Animator;

import java.util.ArrayList;
import java.util.List;

public class AnimationComposer {
	private EffectAnimator animator;
	private View target;
	private long duration;
	private int repeatCount;
	private boolean reverse;
	private float pivotX;
	private float pivotY;
	private long startDelay;
	private Interpolator interpolator;
	private List<Animator.AnimatorListener> listeners;

	private AnimationComposer(Builder builder) {
		this.animator = builder.animator;
		this.duration = builder.duration;
		this.repeatCount = builder.repeatCount;
		this.reverse = builder.reverse;
		this.pivotX = builder.pivotX;
		this.pivotY = builder.pivotY;
		this.startDelay = builder.startDelay;
		this.interpolator = builder.interpolator;
		this.listeners = builder.listeners;
		this.target = builder.target;
	}

	private EffectAnimator build() {
		this.animator
		.setDuration(this.duration)
		.setRepeatCount(this.repeatCount)
		.setReverse(this.reverse)
		.setPivotX(this.pivotX)
		.setPivotY(this.pivotY)
		.setInterpolator(this.interpolator)
		.setStartDelay(this.startDelay);

		animator.setTarget(this.target);

		if (this.listeners.size() > 0) {
			for (Animator.AnimatorListener listener : listeners) {
				animator.addListener(listener);
			}
		}

		// Starting here means playOn itself begins the animation, after any configured start
		// delay, so the caller never calls start.
		animator.start();

		return animator;
	}

	public static Builder with(AnimationEffect animation) {
		return new Builder(animation);
	}

	public static final class Builder {
		private EffectAnimator animator;
		private View target;
		/**
		 * Defaults used when a setter is not called: duration and repeat count of 1000, no
		 * reverse, both pivots at 0 and no start delay.
		 */
		private long duration = 1000;
		private int repeatCount = 1000;
		private boolean reverse = false;
		private float pivotX = 0f;
		private float pivotY = 0f;
		private long startDelay = 0;
		private Interpolator interpolator;
		/**
		 * The composer takes this list reference directly, not a copy.
		 */
		private List<Animator.AnimatorListener> listeners = new ArrayList<Animator.AnimatorListener>();

		private Builder(AnimationEffect animation) {
			this.animator = animation.getAnimator();
		}

		public Builder duration(long duration) {
			this.duration = duration;
			return this;
		}

		public Builder reverse(boolean reverse) {
			this.reverse = reverse;
			return this;
		}

		public Builder pivotX(float pivotX) {
			this.pivotX = pivotX;
			return this;
		}

		public Builder pivotY(float pivotY) {
			this.pivotY = pivotY;
			return this;
		}

		public Builder startDelay(long startDelay) {
			this.startDelay = startDelay;
			return this;
		}

		public AnimationPlayer playOn(View target) {
			this.target = target;

			// The composer copies this builder's current values, so setters called after playOn do
			// not affect the running animation.
			return new AnimationPlayer(new AnimationComposer(this).build(), this.target);
		}
	}

	public static final class AnimationPlayer {
		private EffectAnimator animator;
		private View target;

		private AnimationPlayer(EffectAnimator animator, View target) {
			this.target = target;
			this.animator = animator;
		}
	}
}
