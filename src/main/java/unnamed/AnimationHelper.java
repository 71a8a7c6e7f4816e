/*
 * Provides helpers for view animations: finding an animation resource id in the activity animation
 * style, holding an animation, and an animation set that keeps a child's view transition open
 * until the animation has stopped drawing. DelayedAnimationSet relies on the container's message
 * queue. It posts itself when created. On each run it ends the transition only if the animation
 * has finished or no frame was drawn since the previous run; otherwise it clears the flag and
 * posts itself again.
 */
package unnamed;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;

/**
 * Utility class for view animation handling.
 */
public final class AnimationHelper
{
	/**
	 * Reads the themeId attribute from the Animation_Activity style and returns its resource id,
	 * or -1 when that attribute holds no resource. The TypedArray is recycled before the method
	 * returns, so nothing may use it afterwards.
	 */
	public static int resolveThemeResourceId(Context context, int themeId)
	{
		TypedArray typedArray = context.obtainStyledAttributes(android.R.style.Animation_Activity, new int[] { themeId });
		int resId = typedArray.getResourceId(0, -1);
		typedArray.recycle();
		return resId;
	}

	public static final class AnimationHolder
	{
		public final Animation animation;

		/**
		 * When built from an Animator the holder keeps no animation, so animation is null in that
		 * case.
		 */
		public AnimationHolder(Animator animator) { this.animation = null; }

		public AnimationHolder(Animation animation) { this.animation = animation; }
	}

	/**
	 * Runs the wrapped animation and delays endViewTransition on the child until drawing has moved
	 * past the animation.
	 */
	public static final class DelayedAnimationSet
		extends AnimationSet
		implements Runnable
	{
		public final ViewGroup container;

		public final View child;

		public boolean finished;

		public boolean transformed = true;

		public boolean ended;

		public DelayedAnimationSet(Animation animation, ViewGroup container, View child)
		{
			// Passing false lets each added animation keep its own interpolator instead of sharing
			// the set's.
			super(false);
			this.container = container;
			this.child = child;
			addAnimation(animation);
			// Starts the polling in run, which keeps posting itself until the transition can end.
			container.post(this);
		}

		@Override
		public boolean getTransformation(long currentTime, Transformation outTransformation)
		{
			// Records that a frame was drawn, so the next run posts again instead of ending the
			// transition.
			transformed = true;

			// Once the animation has finished, this keeps reporting frames until run has ended the
			// transition.
			if (finished)
				return !ended;

			// When the set itself ends, this frame still returns true, and run is scheduled before
			// the next draw so that it ends the transition.
			if (!super.getTransformation(currentTime, outTransformation))
			{
				finished = true;
				OnPreDrawRunner.runOnPreDraw(container, this);
			}

			return true;
		}

		@Override
		public boolean getTransformation(long currentTime, Transformation outTransformation, float scale)
		{
			// Follows the same steps as the two-argument overload and passes the scale on to the
			// set.
			transformed = true;

			if (finished)
				return !ended;

			if (!super.getTransformation(currentTime, outTransformation, scale))
			{
				finished = true;
				OnPreDrawRunner.runOnPreDraw(container, this);
			}

			return true;
		}

		@Override
		public void run()
		{
			// Either the animation has finished or no frame was drawn since the last run, for
			// example because the view is no longer drawn. Ending the transition lets the
			// container release the child.
			if (finished || !transformed)
			{
				container.endViewTransition(child);
				ended = true;
			}
			else
			{
				// Cleared so that, if no draw happens before the next run, that run ends the
				// transition.
				transformed = false;
				container.post(this);
			}
		}
	}
}
