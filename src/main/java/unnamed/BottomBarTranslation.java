/*
 * Runnable that, when run, sets a menu view's horizontal translation to the value the bottom app
 * bar's x method returns for that view and the stored integer offset.
 */
package unnamed;

import androidx.appcompat.widget.ActionMenuView;

import com.google.android.material.bottomappbar.BottomAppBar;

public final class BottomBarTranslation implements Runnable {

  public final BottomAppBar bar;

  public final int offset;

  public final ActionMenuView menuView;

  public BottomBarTranslation(BottomAppBar bottomAppBar, ActionMenuView actionMenuView, int offset) {
    this.bar = bottomAppBar;
    this.menuView = actionMenuView;
    this.offset = offset;
  }

  @Override
  public final void run() {
    BottomAppBar appBar = this.bar;
    int offset = this.offset;
    ActionMenuView view = this.menuView;
    // The value is computed when run executes, not at construction, so it uses the bar's state at
    // that moment.
    view.setTranslationX(appBar.x(view, offset));
  }
}
