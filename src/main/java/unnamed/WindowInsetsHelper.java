/*
 * Computes system window insets for a view. ComputeInsets wraps the incoming rect in a
 * WindowInsets, lets the view apply the part it handles, and writes the remaining insets back into
 * the same rect.
 */
package unnamed;

import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import java.lang.reflect.Method;

/**
 * Helper class to compute window insets.
 */
public final class WindowInsetsHelper {

  /**
   * True on API level 27 and above, evaluated once when the class loads.
   */
  public static final boolean isApi27OrLater = Build.VERSION.SDK_INT >= 27;
  public static Method computeInsetsMethod;
  public static boolean reflectionFailed;

  public static final class ComputeInsets {
    public static void computeInsets(View view, Rect insets, Rect outLocalInsets) {
      // WindowInsets.Builder and Insets.of(Rect) exist only from API 29, so this path needs that
      // level.
      Insets systemWindowInsets =
          view.computeSystemWindowInsets(
                  new WindowInsets.Builder()
                      .setSystemWindowInsets(Insets.of(insets))
                      .build(),
                  outLocalInsets)
              .getSystemWindowInsets();
      // Overwrites the input rect in place, so callers read the result from insets, while
      // outLocalInsets receives the part the view keeps.
      insets.set(
          systemWindowInsets.left,
          systemWindowInsets.top,
          systemWindowInsets.right,
          systemWindowInsets.bottom);
    }
  }
}
