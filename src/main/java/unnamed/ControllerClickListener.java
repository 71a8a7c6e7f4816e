/*
 * Click handler that asks the given VariableEditor to show its address dialog with argument 0,
 * whichever view was clicked.
 */
package unnamed;

import android.view.View;

import com.lorvovik.virtuino_hmi.VariableEditor;

public final class ControllerClickListener implements View.OnClickListener
{
  public final VariableEditor controller;

  public ControllerClickListener(VariableEditor variableEditor)
  {
    this.controller = variableEditor;
  }
  
  public final void onClick(View view)
  {
    this.controller.showAddressDialog(0);
  }
}
