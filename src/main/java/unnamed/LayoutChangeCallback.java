/*
 * Extends BaseLayoutCallback with one method that receives a view, five ints and an int array.
 */
package unnamed;

import android.view.View;

public interface LayoutChangeCallback extends BaseLayoutCallback {
    void onLayoutChanged(View view, int first, int second, int third, int fourth, int fifth, int[] values);
}
