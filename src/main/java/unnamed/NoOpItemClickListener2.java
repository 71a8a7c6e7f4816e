/*
 * Item click listener whose handler does nothing, so list clicks are accepted and ignored.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * @see android.widget.AdapterView.OnItemClickListener
 */
public final class NoOpItemClickListener2 implements AdapterView.OnItemClickListener
{
  @Override
  public final void onItemClick(AdapterView<?> adapterView, View view, int arg2, long arg3)
  {
  }
}
