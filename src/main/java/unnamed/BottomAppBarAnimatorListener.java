/*
 * Animator listener for a BottomAppBar that does nothing at start and clears the bar's T field
 * when an animation ends.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.bottomappbar.BottomAppBar;

public final class BottomAppBarAnimatorListener extends AnimatorListenerAdapter {

	public final BottomAppBar bottomAppBar;

	public BottomAppBarAnimatorListener(BottomAppBar bottomAppBar) {
		this.bottomAppBar = bottomAppBar;
	}

	@Override
	public final void onAnimationEnd(Animator animator) {
		// AnimatorListenerAdapter receives onAnimationEnd after a cancel as well as after normal
		// completion, so T is cleared in both cases.
		bottomAppBar.T = null;
	}

	@Override
	public final void onAnimationStart(Animator animator) {

	}
}
