/*
 * Exception that carries a ConnectionResult, which must have a nonzero error code and a pending
 * intent.
 */
package unnamed;

public final class ResolvableConnectionException extends Exception {
    public final ConnectionResult resolution;

    public ResolvableConnectionException(ConnectionResult connectionResult) {
        // An error code of 0 or a null pending intent both count as having no resolution.
        boolean hasResolutionIntent = (connectionResult.errorCode != 0 && connectionResult.pendingIntent != null);
        if (!hasResolutionIntent) {
            Precondition.fail("ResolvableConnectionException can only be created with a connection result containing a resolution.");
            // If fail returns, throw null raises a NullPointerException, so no instance is built
            // from such a result.
            throw null;
        }
        this.resolution = connectionResult;
    }
}
