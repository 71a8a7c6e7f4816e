/*
 * Holder of work constraints: network requirement, battery, charging and storage flags, and two
 * content-URI trigger sets, with DEFAULT_NETWORK_TYPE fixed to NetworkRequirement.DEFAULT.
 */
package unnamed;

public final class WorkConstraints {

    public static final NetworkRequirement DEFAULT_NETWORK_TYPE;
    public NetworkRequirement networkType;
    public boolean requiresBatteryNotLow;
    public boolean requiresCharging;
    public boolean requiresStorageNotLow;

    public UriTriggerSet contentUriTriggers;
    public UriTriggerSet triggeredContentUris;

    static {
        DEFAULT_NETWORK_TYPE = NetworkRequirement.DEFAULT;
    }


}
