/*
 * Adds nothing to CancelableDialogFragment; all of its behaviour is inherited.
 */
package unnamed;

public final class ConfirmDialog extends CancelableDialogFragment {
   public ConfirmDialog() {
   }

}
