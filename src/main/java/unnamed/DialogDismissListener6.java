/*
 * Clears the editor's dialog and dayPicker references when a dialog is dismissed, so the host no
 * longer keeps them after it closes.
 */
package unnamed;

import android.content.DialogInterface;

import com.lorvovik.virtuino_hmi.ProgramEditor;

/**
 * This class handles the dismission of dialogs
 * @see android.content.DialogInterface.OnDismissListener
 */
public final class DialogDismissListener6 implements DialogInterface.OnDismissListener
{
  public final ProgramEditor host;
  
  public DialogDismissListener6(ProgramEditor activity)
  {
    host = activity;
  }
  
  @Override
  public final void onDismiss(DialogInterface dialog)
  {
    ProgramEditor activity = host; 
    activity.dialog = null;
    activity.dayPicker = null;
  }
}
