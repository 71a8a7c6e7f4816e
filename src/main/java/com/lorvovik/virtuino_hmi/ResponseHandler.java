/*
 * Handles one HTTP reply for a VariableStore entry, with the work posted to the main thread. A
 * reply starting with "Error" counts as a failure and may rotate the store between its primary and
 * alternative server address. Any other reply marks success and, if the request asks for it, pulls
 * one timed value per configured channel out of the text and writes it into the store.
 */
package com.lorvovik.virtuino_hmi;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import com.lorvovik.virtuino_hmi.DataUtils;
import unnamed.ResponseListener;

public final class ResponseHandler implements ResponseListener {
   public final VariableStore owner;
   public final HttpRequest request;
   public final int index;

   public ResponseHandler(VariableStore outerClass, HttpRequest requestObject, int entryIndex) {
      this.owner = outerClass;
      this.request = requestObject;
      this.index = entryIndex;
   }

   @Override
   public final void onResponse(final String rawResponse) {
      (new Handler(Looper.getMainLooper())).post(new Runnable() {
         @Override
         public final void run() {
            // Any reply beginning with "Error" is a failure; everything else, including an empty
            // reply, is handled as success.
            boolean isError = rawResponse.startsWith("Error");
            ResponseHandler handler = ResponseHandler.this;
            VariableStore store = handler.owner;
            if (isError) {
               store.setStatus(1);
               // The failure counter runs only when placeholderUsed is set; otherwise a failure
               // just sets status 1.
               if (store.placeholderUsed) {
                  store.zeroSlot++;
                  // after four failed requests switch between the primary and the alternative address
                  if (store.zeroSlot == 4) {
                     store.zeroSlot = 0;
                     int state = store.urlState;
                     // With urlState 0 no switching happens. State 1 moves to the alternative
                     // address and state 2 back to the primary one. For example, starting in state
                     // 1, the fourth failure switches to the alternative and resets the counter,
                     // and four more failures switch back.
                     if (state != 0) {
                        if (state == 1) {
                           ServerConfig alternativeConfig = store.serverConfig;
                           store.ip = alternativeConfig.alternativeIp;
                           store.port = alternativeConfig.alternativePort;
                           store.urlState = 2;
                           return;
                        }

                        if (state == 2) {
                           ServerConfig primaryConfig = store.serverConfig;
                           store.ip = primaryConfig.ip;
                           store.port = primaryConfig.port;
                           store.urlState = 1;
                        }
                     }
                  }
               }
               return;
            }

            // A success clears the failure count, so only four failures in a row trigger a switch.
            if (store.placeholderUsed) {
               store.zeroSlot = 0;
            }

            store.setStatus(6);
            store.lastUpdateMillis = System.currentTimeMillis();
            HttpRequest httpRequest = handler.request;
            // Without autoSend and with a negative responseType, the reply only updates the status
            // and the time.
            if (httpRequest.autoSend || httpRequest.responseType >= 0) {
               String response = rawResponse;
               ClassDatabase database = store.database;
               int position = handler.index;
               // handler.index selects the channel configs; the variable is then reused as the
               // loop counter.
               ArrayList channels = database.getChannelConfigs(store.serverId, 1001, position);

               for(position = 0; position < channels.size(); ++position) {
                  ChannelConfig channel = (ChannelConfig)channels.get(position);
                  ChannelConfig.TimedValue timedValue;
                  // minCount decides how value and time are taken. 1 uses
                  // DataUtils.getJsonPathValue with the names in limitsA and limitsB, 2 takes the
                  // text between label and detail from boundsA and boundsB, and any other value
                  // uses the whole reply with timestamp 0.
                  if (channel.minCount == 1) {
                     HttpRequest.ItemInfo valueInfo = channel.limitsA;
                     HttpRequest.ItemInfo timeInfo = channel.limitsB;
                     timedValue = new ChannelConfig.TimedValue();
                     long timestamp = System.currentTimeMillis();
                     String timeText = DataUtils.getJsonPathValue(response, timeInfo.name);
                     int mode = timeInfo.mode;
                     String expression = timeInfo.expression;
                     long parsedTimestamp = DataUtils.parseTimestamp(mode, timeText, expression);
                     // A result of -1 keeps the current time as the timestamp.
                     if (parsedTimestamp != -1L) {
                        timestamp = parsedTimestamp;
                     }

                     timedValue.timestamp = timestamp;
                     timedValue.value = DataUtils.getJsonPathValue(response, valueInfo.name);
                  } else if (channel.minCount == 2) {
                     HttpRequest.ResponseSetting valueSetting = channel.boundsA;
                     HttpRequest.ResponseSetting timeSetting = channel.boundsB;
                     timedValue = new ChannelConfig.TimedValue();
                     long timestamp = System.currentTimeMillis();
                     String timeText = DataUtils.extractBetween(response, timeSetting.label, timeSetting.detail);
                     int type = timeSetting.type;
                     String unit = timeSetting.unit;
                     long parsedTimestamp = DataUtils.parseTimestamp(type, timeText, unit);
                     if (parsedTimestamp != -1L) {
                        timestamp = parsedTimestamp;
                     }

                     timedValue.timestamp = timestamp;
                     timedValue.value = DataUtils.extractBetween(response, valueSetting.label, valueSetting.detail);
                  } else {
                     timedValue = new ChannelConfig.TimedValue(response, 0L);
                  }

                  // convertAndFilterValue only gates the update; the value stored is the raw
                  // extracted text, not what that call returns.
                  if (DataUtils.convertAndFilterValue(channel, timedValue.value) != null) {
                     String value = timedValue.value;
                     store.updateInputValue(channel.index, timedValue.timestamp, value, false);
                  }
               }

            }
         }
      });
   }
}
