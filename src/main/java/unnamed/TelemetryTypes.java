/*
 * Declares the client telemetry feature and an array that lists it as the only value.
 */
package unnamed;

public final class TelemetryTypes {
    public static final ApiFeature clientTelemetry = new ApiFeature(-1, 1L, "CLIENT_TELEMETRY", false);

    public static final ApiFeature[] values = new ApiFeature[] { clientTelemetry };
}
