package unnamed;

import com.android.billingclient.api.BillingResult;

/**
 * Helper class for building billing logging payloads.
 *
 */
public final class BillingLogs {

  // Logging constants
  static final String TAG = "BillingLogger";
  public static final int defaultCode;

  static {
    defaultCode = 0;
    // Reads BillingConstants so that it is initialized together with this class
    int loggingConstant = BillingConstants.DEFAULT_VALUE;
  }

  /**
   * Build the error logging payload. This may return null if an exception is encountered.
   */
  public static BillingErrorEvent createErrorPayload(int errorCode, BroadcastAction component) {
    try {
      BillingErrorEventBuilder errorMessageBuilder = BillingErrorEvent.newBuilder();
      // copyOnWrite comes before every setter so the builder changes its own instance. Without it,
      // a message that was already built could change.
      errorMessageBuilder.copyOnWrite();
      BillingErrorEvent.setErrorCode((BillingErrorEvent) errorMessageBuilder.instance, errorCode);
      // An UNSPECIFIED action is left unset. A null component throws here, and the method then
      // returns null.
      if (!component.equals(BroadcastAction.BROADCAST_ACTION_UNSPECIFIED)) {
        errorMessageBuilder.copyOnWrite();
        BillingErrorEvent.setBroadcastAction((BillingErrorEvent) errorMessageBuilder.instance, component);
      }
      return (BillingErrorEvent) errorMessageBuilder.build();
    } catch (Exception exception) {
      BillingLog.warn(TAG, "Unable to create logging payload", exception);
    }
    return null;
  }

  /**
   * Build the billing log message from the given BillingResult. This may return null if an
   * exception is encountered.
   */
  public static BillingLogEvent newResultPayload(int api, int context, BillingResult result,
      String debugMessage, BroadcastAction component) {
    try {
      // Required
      BillingResultDetailsBuilder responseInfoBuilder =
          BillingResultDetails.newBuilder();
      // The response code and status message are always set. The inner code, api code and debug
      // message are set only when non-zero or non-null.
      int responseCode = result.a;
      responseInfoBuilder.copyOnWrite();
      BillingResultDetails.setResponseCode(
          (BillingResultDetails) responseInfoBuilder.instance, responseCode);
      String statusMessage = result.c;
      responseInfoBuilder.copyOnWrite();
      BillingResultDetails.setStatusMessage((BillingResultDetails) responseInfoBuilder.instance, statusMessage);

      // Optional
      int innerApiCode = result.b;
      if (innerApiCode != 0) {
        responseInfoBuilder.copyOnWrite();
        BillingResultDetails.setInnerCode(
            (BillingResultDetails) responseInfoBuilder.instance, innerApiCode);
      }
      if (api != 0) {
        responseInfoBuilder.copyOnWrite();
        BillingResultDetails.setApiCode((BillingResultDetails) responseInfoBuilder.instance, api);
      }
      if (debugMessage != null) {
        responseInfoBuilder.copyOnWrite();
        BillingResultDetails.setDebugMessage((BillingResultDetails) responseInfoBuilder.instance, debugMessage);
      }

      // Required
      BillingLogEventBuilder messageBuilder = BillingLogEvent.newBuilder();
      // The details builder is attached before the context and action are set.
      messageBuilder.setResultDetails(responseInfoBuilder);
      messageBuilder.copyOnWrite();
      BillingLogEvent.setContext((BillingLogEvent) messageBuilder.instance, context);

      // Optional
      if (!component.equals(BroadcastAction.BROADCAST_ACTION_UNSPECIFIED)) {
        messageBuilder.copyOnWrite();
        BillingLogEvent.setBroadcastAction((BillingLogEvent) messageBuilder.instance, component);
      }

      return (BillingLogEvent) messageBuilder.build();
    } catch (Throwable throwable) {
      BillingLog.warn(TAG, "Unable to create logging payload", throwable);
    }
    return null;
  }

  /**
   * Returns the class name and message of an Exception, truncated to at most 40 characters.
   */
  public static String truncatedExceptionInfo(Exception exception) {
    if (exception == null) {
      return null;
    }
    try {
      // For example, "IllegalStateException:" plus a long message is cut to 40 characters. A null
      // message gives just "IllegalStateException:".
      String exceptionClass = exception.getClass().getSimpleName();
      String exceptionMessage = exception.getMessage();
      if (exceptionMessage == null) {
        exceptionMessage = "";
      }
      String exceptionInfo = exceptionClass + ":" + exceptionMessage;
      int logConfigValue = BillingLog.CONFIG_VALUE;
      return exceptionInfo.length() > 40 ?
          exceptionInfo.substring(0, 40) : exceptionInfo;
    } catch (Throwable t) {
      // Failures while logging are reported and never passed on to the caller.
      BillingLog.warn(TAG, "Unable to get truncated exception info", t);
    }
    return null;
  }
}
