/*
 * A reply that parses to a positive integer counts as success: each id in sentIds removes one
 * pending entry, the retry count resets and both timestamps are set to now. Any other reply stores
 * an error text, adds one retry and sets lastUpdateMillis one second ahead. Once retryCount
 * reaches settings.maxRetries, every pending value is dropped and an error line with the date and
 * time is added to log. busy is cleared at the end in every case.
 */
package com.lorvovik.virtuino_hmi;

import android.util.Log;

import com.lorvovik.virtuino.R;

import java.util.Calendar;

import unnamed.Params;
import unnamed.StringHelper;
import unnamed.ViewDbUtils;

// Handles the server's response to a values update request
public final class UpdateResponseHandler implements ServerMemory.TextCallback
{

   public final TalkbackCommandSync talkbackCommandSync;

   public UpdateResponseHandler(TalkbackCommandSync talkbackCommandSync)
   {
      this.talkbackCommandSync = talkbackCommandSync;
   }

   @Override
   public final void onResponse(String str)
   {
      TalkbackCommandSync talkbackCommandSync2 = this.talkbackCommandSync;
      java.util.ArrayList<Params> arrayList = talkbackCommandSync2.pendingValues;
      java.util.ArrayList<Integer> arrayList2 = talkbackCommandSync2.sentIds;
      Log.e("devlog", "-updateValuesToServerResponse-------------------------response=" + str);
      long j = 0;
      try
      {
         // The reply is trimmed first. A non-numeric reply, or a null one whose trim throws, is
         // caught and leaves j at 0, so "3" succeeds while "OK", "0" or "-1" fail.
         j = (long) Integer.parseInt(str.trim());
      }
      catch (Exception ignored)
      {
      }

      if (j > 0)
      {
         Log.e("devlog", "-updateValuesToServerResponse-------------------------r>0");
         // Remove the confirmed values from the pending list
         for (int i2 = 0; i2 < arrayList2.size(); i2++)
         {
            int index = arrayList2.get(i2);
            for (int i =0;i<arrayList.size();i++)
            {
               Params params = arrayList.get(i);
               if (params.id == index && params.type == 0)
               {
                  // Breaking right after the removal keeps the inner loop from reading indexes
                  // that shifted.
                  arrayList.remove(i);
                  break;
               }
            }
         }
         this.talkbackCommandSync.setState(6);
         this.talkbackCommandSync.retryCount = 0;
         TalkbackCommandSync talkbackCommandSync3 = this.talkbackCommandSync;
         talkbackCommandSync3.startTimeMillis = Calendar.getInstance().getTimeInMillis();
         talkbackCommandSync3.lastUpdateMillis = talkbackCommandSync3.startTimeMillis;
         talkbackCommandSync3.setState(0);
      }
      else
      {
         talkbackCommandSync2.errorMessage = ViewDbUtils.concat("Error response: ", str);
         talkbackCommandSync2.retryCount += 1;
         talkbackCommandSync2.setState(1);
         // After a failure lastUpdateMillis lies one second in the future, where the success path
         // sets it to now.
         talkbackCommandSync2.lastUpdateMillis = Calendar.getInstance().getTimeInMillis() + 1000;
      }
      // Checked after both paths, but success has just reset retryCount, so with a positive
      // maxRetries only failures reach it. With maxRetries 3, the third failure in a row drops the
      // queue.
      if (this.talkbackCommandSync.retryCount >= ActivityMain.settings.maxRetries)
      {
         arrayList.clear();
         this.talkbackCommandSync.state = 3;
         long cTime = System.currentTimeMillis();
         this.talkbackCommandSync.setState(1);
         // The stored error text is logged when it is not empty; otherwise the
         // server_commands_cenceled string is used.
         int length = this.talkbackCommandSync.errorMessage.length();
         try
         {
            if (length > 0)
            {
               // Each entry reads " \nError: <text>\nTime:<date> <time>\n"; if formatting throws,
               // log keeps its old value.
               this.talkbackCommandSync.log = this.talkbackCommandSync.log + " \nError: " + this.talkbackCommandSync.errorMessage + "\nTime:" + ActivityMain.TheDateFormat.format(Long.valueOf(cTime)) + " " + ActivityMain.timeFormat.format(Long.valueOf(cTime)) + "\n";
            }
            else
            {
               this.talkbackCommandSync.log = this.talkbackCommandSync.log + " \nError: " + ActivityMain.appContext.getResources().getString(R.string.server_commands_cenceled) + "\nTime:" + ActivityMain.TheDateFormat.format(Long.valueOf(cTime)) + " " + ActivityMain.timeFormat.format(Long.valueOf(cTime)) + "\n";
            }
         }
         catch (Exception unused2)
         {
         }
         // Resetting to 0 makes the next failure start a new count.
         this.talkbackCommandSync.retryCount = 0;
      }
      this.talkbackCommandSync.busy = false;
   }
}
