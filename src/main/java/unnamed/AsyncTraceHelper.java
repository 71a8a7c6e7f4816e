/*
 * Static wrappers around android.os.Trace; an async section is matched by name and cookie, so the
 * end call must pass the pair the begin call used.
 */
package unnamed;

import android.os.Trace;

public final class AsyncTraceHelper {

	public static boolean isTraceEnabled() {
		return Trace.isEnabled();
	}

	public static void beginAsyncTrace(int cookie, String name) {
		Trace.beginAsyncSection(name, cookie);
	}

	public static void endAsyncTrace(int cookie, String name) {
		Trace.endAsyncSection(name, cookie);
	}

}
