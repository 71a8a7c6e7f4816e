/*
 * Adds nothing to BaseDialogFragment; all of its behaviour is inherited.
 */
package unnamed;

public final class DialogFragmentStub extends BaseDialogFragment {
   public DialogFragmentStub() {
   }
}
