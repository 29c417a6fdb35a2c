/*
 * Plays one effect on one view. Callers chain setters that only store values, set the target, then
 * call start. start pivots the view, lets the subclass add its animations to the shared
 * AnimatorSet, and copies repeat, duration, delay and interpolator onto them. setTarget must come
 * before start, because start uses the target at once.
 */
package com.renrenix.animation.core;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * One effect on one view, built on the platform's AnimatorSet. The chained setters are applied to
 * every property animation the effect prepares when start() runs.
 */
public abstract class EffectAnimator {
	private final AnimatorSet animatorSet = new AnimatorSet();
	private View target;
	/**
	 * The default of one second is set on the whole set, so it overrides each child animation's
	 * own duration.
	 */
	private long duration = 1000;
	private int repeatCount;
	private boolean reverse;
	private float pivotX;
	private float pivotY;
	private long startDelay;
	private Interpolator interpolator;

	/** Adds the effect's property animations for target to the set with playTogether. */
	protected abstract void prepare(View target);

	protected ObjectAnimator property(View target, String name, float... values) {
		return ObjectAnimator.ofFloat(target, name, values);
	}

	protected void playTogether(Animator... animators) {
		animatorSet.playTogether(animators);
	}

	public EffectAnimator setDuration(long duration) {
		this.duration = duration;
		return this;
	}

	public EffectAnimator setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
		return this;
	}

	public EffectAnimator setReverse(boolean reverse) {
		this.reverse = reverse;
		return this;
	}

	public EffectAnimator setPivotX(float pivotX) {
		this.pivotX = pivotX;
		return this;
	}

	public EffectAnimator setPivotY(float pivotY) {
		this.pivotY = pivotY;
		return this;
	}

	public EffectAnimator setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
		return this;
	}

	public EffectAnimator setStartDelay(long startDelay) {
		this.startDelay = startDelay;
		return this;
	}

	public void setTarget(View target) {
		this.target = target;
	}

	public void addListener(Animator.AnimatorListener listener) {
		animatorSet.addListener(listener);
	}

	public void start() {
		// Pivots are set before prepare so scaling or rotation turns around the chosen point; left
		// unset they are 0, the view's top-left corner.
		target.setPivotX(pivotX);
		target.setPivotY(pivotY);
		prepare(target);
		// Repeat settings go on each child because an AnimatorSet has no repeat count of its own;
		// this loop must follow prepare, which creates the children.
		for (Animator animator : animatorSet.getChildAnimations()) {
			// The cast holds for animations made by property, since ObjectAnimator is a
			// ValueAnimator.
			ValueAnimator valueAnimator = (ValueAnimator) animator;
			valueAnimator.setRepeatCount(repeatCount);
			valueAnimator.setRepeatMode(reverse ? ValueAnimator.REVERSE : ValueAnimator.RESTART);
		}
		animatorSet.setDuration(duration);
		animatorSet.setStartDelay(startDelay);
		if (interpolator != null)
			animatorSet.setInterpolator(interpolator);
		animatorSet.start();
	}
}
