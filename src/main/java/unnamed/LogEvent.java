/*
 * Holds one logged event in final fields and exposes them through the RecordData getters. The
 * event code is the row id, event time is the start, uptime is the end, the network info is the
 * schedule, the byte extension is the payload, the JSON text is the title and the timezone offset
 * is the timestamp. equals compares against any RecordData through those getters. hashCode mixes
 * the same seven fields, so two equal LogEvents hash alike.
 */
package unnamed;

import java.util.Arrays;

/** Value object describing a single logged event. */
public final class LogEvent extends RecordData {
  public final long eventTimeMs;
  public final Integer eventCode;
  public final long eventUptimeMs;
  /**
   * The array is stored as given and getPayload returns it without a copy, so changes made by the
   * caller show up in the event.
   */
  public final byte[] sourceExtension;
  public final String sourceExtensionJsonProto3;
  public final long timezoneOffsetSeconds;
  public final NetworkConnectionInfo networkConnectionInfo;

  public LogEvent(
      long eventTimeMs,
      Integer eventCode,
      long eventUptimeMs,
      byte[] sourceExtension,
      String sourceExtensionJsonProto3,
      long timezoneOffsetSeconds,
      NetworkConnectionInfo networkConnectionInfo) {
    this.eventTimeMs = eventTimeMs;
    this.eventCode = eventCode;
    this.eventUptimeMs = eventUptimeMs;
    this.sourceExtension = sourceExtension;
    this.sourceExtensionJsonProto3 = sourceExtensionJsonProto3;
    this.timezoneOffsetSeconds = timezoneOffsetSeconds;
    this.networkConnectionInfo = networkConnectionInfo;
  }

  @Override
  public Integer getRowId() {
    return eventCode;
  }

  @Override
  public long getStartTime() {
    return eventTimeMs;
  }

  @Override
  public long getEndTime() {
    return eventUptimeMs;
  }

  @Override
  public NetworkConnectionInfo getSchedule() {
    return networkConnectionInfo;
  }

  @Override
  public byte[] getPayload() {
    return sourceExtension;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any RecordData can match, not only a LogEvent, because each field is compared with the other
    // object's getter.
    if (o instanceof RecordData) {
      RecordData that = (RecordData) o;
      // For another LogEvent the byte array is read from its field directly; for other types it
      // comes from getPayload. Arrays.equals compares contents, and two null arrays count as
      // equal.
      return this.eventTimeMs == that.getStartTime()
          && (this.eventCode == null ? that.getRowId() == null : this.eventCode.equals(that.getRowId()))
          && this.eventUptimeMs == that.getEndTime()
          && Arrays.equals(
              this.sourceExtension,
              that instanceof LogEvent ? ((LogEvent) that).sourceExtension : that.getPayload())
          && (this.sourceExtensionJsonProto3 == null
              ? that.getTitle() == null
              : this.sourceExtensionJsonProto3.equals(that.getTitle()))
          && this.timezoneOffsetSeconds == that.getTimestamp()
          && (this.networkConnectionInfo == null
              ? that.getSchedule() == null
              : this.networkConnectionInfo.equals(that.getSchedule()));
    }
    return false;
  }

  @Override
  public String getTitle() {
    return sourceExtensionJsonProto3;
  }

  @Override
  public long getTimestamp() {
    return timezoneOffsetSeconds;
  }

  @Override
  public int hashCode() {
    // Starts at 1, and for each field in order multiplies by 1000003 and then XORs in that field's
    // hash. A long is folded to an int by XORing its high and low 32 bits, and a null field adds
    // 0. Example: with eventTimeMs = 5, the first step gives 1 * 1000003 = 1000003, and 1000003 ^
    // 5 = 1000006.
    int h = 1;
    h *= 1000003;
    h ^= (int) ((eventTimeMs >>> 32) ^ eventTimeMs);
    h *= 1000003;
    h ^= (eventCode == null) ? 0 : eventCode.hashCode();
    h *= 1000003;
    h ^= (int) ((eventUptimeMs >>> 32) ^ eventUptimeMs);
    h *= 1000003;
    // A content hash, which matches the Arrays.equals check in equals.
    h ^= Arrays.hashCode(sourceExtension);
    h *= 1000003;
    h ^= (sourceExtensionJsonProto3 == null) ? 0 : sourceExtensionJsonProto3.hashCode();
    h *= 1000003;
    h ^= (int) ((timezoneOffsetSeconds >>> 32) ^ timezoneOffsetSeconds);
    h *= 1000003;
    h ^= (networkConnectionInfo == null) ? 0 : networkConnectionInfo.hashCode();
    return h;
  }

  @Override
  public String toString() {
    // Prints the array's contents through Arrays.toString rather than its identity.
    return "LogEvent{"
        + "eventTimeMs=" + eventTimeMs
        + ", eventCode=" + eventCode
        + ", eventUptimeMs=" + eventUptimeMs
        + ", sourceExtension=" + Arrays.toString(sourceExtension)
        + ", sourceExtensionJsonProto3=" + sourceExtensionJsonProto3
        + ", timezoneOffsetSeconds=" + timezoneOffsetSeconds
        + ", networkConnectionInfo=" + networkConnectionInfo
        + "}";
  }

  /**
   * Uses boxed types, so each field can stay null until it is set.
   */
  public static final class Builder extends RecordData.Builder {
    public Long eventTimeMs;
    public Integer eventCode;
    public Long eventUptimeMs;
    public byte[] sourceExtension;
    public String sourceExtensionJsonProto3;
    public Long timezoneOffsetSeconds;
    public NetworkConnectionInfoImpl networkConnectionInfo;
  }
}
