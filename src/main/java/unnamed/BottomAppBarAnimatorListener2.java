/*
 * Clears a field on a BottomAppBar when an animator ends; the start callback does nothing.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.bottomappbar.BottomAppBar;

public final class BottomAppBarAnimatorListener2 extends AnimatorListenerAdapter {
    public final BottomAppBar bar;

    public BottomAppBarAnimatorListener2(BottomAppBar bar) {
      this.bar = bar;
    }

    @Override
    public void onAnimationStart(Animator animation) {}

    @Override
    public void onAnimationEnd(Animator animation) {
      // Runs only at the end of the animation, which includes the end that an Animator reports
      // after a cancel.
      bar.U = null;
    }
  }
