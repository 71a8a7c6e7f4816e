/*
 * Static helper that sets a RemoteInput.Builder's edit-choices-before-sending mode to 0.
 */
package unnamed;

import android.app.RemoteInput;

public final class RemoteInputCompat {

	public static final class EditChoicesHelper {
		public static void clearEditChoices(RemoteInput.Builder builder) {

			builder.setEditChoicesBeforeSending(0);
		}
	}
}
