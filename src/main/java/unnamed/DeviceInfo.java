/*
 * Describes the device as a lite message, where each static setter stores one field and sets that
 * field's bit in bitField0_ to mark it present. The Build-based setters copy values from
 * android.os.Build, setBuildTime writes a fixed constant, and the rest take caller values.
 * dispatch answers the base class's numbered requests (operations 1, 3, 4, 5 and 6) for a status
 * byte, schema info, new instances, builders and the default instance. The shared DEFAULT_INSTANCE
 * is created and registered when the class loads, and newBuilder starts from it.
 */
package unnamed;

import android.os.Build;

public final class DeviceInfo extends LiteMessage implements SnapshotSource {
    private static final unnamed.DeviceInfo DEFAULT_INSTANCE;
    private String appVersion_ = "";
    private int batteryLevel_;
    private int batteryScale_;
    private String brand_ = "";
    /**
     * Presence mask, one bit per field: 1 appVersion, 2 osVersion, 4 deviceId, 8 screenWidth, 16
     * totalMemory, 32 freeMemory, 64 isEmulator, 128 batteryLevel, 256 batteryScale, 512
     * buildTime, 1024 brand, 2048 model, 4096 manufacturer, 8192 fingerprint, 16384 networkType.
     */
    private int bitField0_;
    private long buildTime_;
    private String deviceId_ = "";
    private String fingerprint_ = "";
    private long freeMemory_;
    private String manufacturer_ = "";
    private String model_ = "";
    private String osVersion_ = "";
    private int screenWidth_;
    private long totalMemory_;
    private int networkType_;
    private boolean isEmulator_;


    public DeviceInfo() {
    }

    public static DeviceInfoBuilder newBuilder() {
        return (DeviceInfoBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static void setBatteryLevel(unnamed.DeviceInfo deviceInfo, int i) {
        deviceInfo.bitField0_ |= 128;
        deviceInfo.batteryLevel_ = i;
    }

    public static void setBatteryScale(unnamed.DeviceInfo deviceInfo, int i) {
        deviceInfo.bitField0_ |= 256;
        deviceInfo.batteryScale_ = i;
    }

    public static void setScreenWidth(unnamed.DeviceInfo deviceInfo, int i) {
        deviceInfo.bitField0_ |= 8;
        deviceInfo.screenWidth_ = i;
    }

    public static void setTotalMemory(unnamed.DeviceInfo deviceInfo, long j) {
        deviceInfo.bitField0_ |= 16;
        deviceInfo.totalMemory_ = j;
    }

    public static void setFreeMemory(unnamed.DeviceInfo deviceInfo, long j) {
        deviceInfo.bitField0_ |= 32;
        deviceInfo.freeMemory_ = j;
    }

    /**
     * Always stores the same constant rather than a caller value, and still marks the field
     * present.
     */
    public static void setBuildTime(unnamed.DeviceInfo deviceInfo) {
        deviceInfo.bitField0_ |= 512;
        deviceInfo.buildTime_ = 926300087L;
    }

    public static void setDeviceId(unnamed.DeviceInfo deviceInfo, String str) {
        // str.getClass() throws NullPointerException for a null id before any state changes, so
        // neither the bit nor the field is touched.
        str.getClass();
        deviceInfo.bitField0_ |= 4;
        deviceInfo.deviceId_ = str;
    }

    public static void setBrand(unnamed.DeviceInfo deviceInfo) {
        String str = Build.BRAND;
        // The same getClass() null guard is applied to the Build value before it is stored.
        str.getClass();
        deviceInfo.bitField0_ |= 1024;
        deviceInfo.brand_ = str;
    }

    public static void setFingerprint(unnamed.DeviceInfo deviceInfo) {
        String str = Build.FINGERPRINT;
        str.getClass();
        deviceInfo.bitField0_ |= 8192;
        deviceInfo.fingerprint_ = str;
    }

    public static void setManufacturer(unnamed.DeviceInfo deviceInfo) {
        String str = Build.MANUFACTURER;
        str.getClass();
        deviceInfo.bitField0_ |= 4096;
        deviceInfo.manufacturer_ = str;
    }

    public static void setModel(unnamed.DeviceInfo deviceInfo) {
        String str = Build.MODEL;
        str.getClass();
        deviceInfo.bitField0_ |= 2048;
        deviceInfo.model_ = str;
    }

    public static void setNetworkType(unnamed.DeviceInfo deviceInfo, int i) {
        deviceInfo.bitField0_ |= 16384;
        deviceInfo.networkType_ = i;
    }

    /**
     * The presence bit is set even though the stored value is false, because presence and value
     * are tracked separately.
     */
    public static void clearEmulator(unnamed.DeviceInfo deviceInfo) {
        deviceInfo.bitField0_ |= 64;
        deviceInfo.isEmulator_ = false;
    }

    /**
     * Likewise marks appVersion present while storing the empty string.
     */
    public static void clearAppVersion(unnamed.DeviceInfo deviceInfo) {
        deviceInfo.bitField0_ |= 1;
        deviceInfo.appVersion_ = "";
    }

    public static void setOsVersion(unnamed.DeviceInfo deviceInfo, String str) {
        deviceInfo.bitField0_ |= 2;
        deviceInfo.osVersion_ = str;
    }

    @Override
    public final Object dispatch(int operation) {
        // Subtracting one maps operation 1 to case 0, so operation 2 reaches the default branch.
        switch (operation - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objectArr = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
                DeviceInfo defaultInstance = DEFAULT_INSTANCE;
                return new MessageInfo(defaultInstance, "", objectArr);
            case 3:
                return new unnamed.DeviceInfo();
            case 4:
                // Builders start from the shared default instance.
                return new DeviceInfoBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                throw null;
        }
    }

    static {
        // Running in the static initializer guarantees DEFAULT_INSTANCE is set before newBuilder
        // or dispatch can read it.
        unnamed.DeviceInfo deviceInfo = new unnamed.DeviceInfo();
        DEFAULT_INSTANCE = deviceInfo;
        LiteMessage.registerDefaultInstance(unnamed.DeviceInfo.class, deviceInfo);

    }
}
