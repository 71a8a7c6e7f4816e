/*
 * Privileged action whose run() returns the result of UnsafeAccess.getUnsafe().
 */
package unnamed;

import java.security.PrivilegedExceptionAction;

public final class PrivilegedHelperAction implements PrivilegedExceptionAction {
	@Override
	public Object run() throws Exception {
		return UnsafeAccess.getUnsafe();
	}
}
