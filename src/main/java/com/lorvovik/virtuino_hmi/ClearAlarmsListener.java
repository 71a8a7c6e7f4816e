/*
 * Asks the user to confirm wiping the alarm history and, on yes, empties the in-memory list shown
 * by the owner's adapter, removes the stored alarms, resets the alarm state and closes the history
 * dialog. The list and adapter are reached through owner.listener, so the owner must already hold
 * that history object when the button is tapped.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

import unnamed.AppUtils;

public final class ClearAlarmsListener implements View.OnClickListener {
   public final AlarmHistoryListenerImpl owner;
   public final Dialog dialog;

   public ClearAlarmsListener(AlarmHistoryListenerImpl ownerObj, Dialog dialogInstance) {
      this.owner = ownerObj;
      this.dialog = dialogInstance;
   }

   @Override
   public final void onClick(View view) {
      new ConfirmDialog(ActivityMain.appContext, ActivityMain.resources.getString(R.string.delete_alarm_history),
              new ConfirmDialog.ConfirmListener() {
         @Override
         public final void onConfirmed(int code) {
            if (code == ConfirmDialog.RESULT_YES) {
               ClearAlarmsListener listener = ClearAlarmsListener.this;
               AlarmSettingsClickListener history = listener.owner.listener;
               ArrayList alarmList = history.items;
               // An empty history skips the toast, the delete and the alarm reset.
               if (alarmList.size() > 0) {
                  AppUtils.showToast(ActivityMain.appContext, ActivityMain.resources.getString(R.string.alarm_cleared));
                  alarmList.clear();
                  history.adapter.notifyDataSetChanged();
                  ActivityMain.alarmHistory.deleteAlarmStored(0);
                  ActivityMain.resetAlarm(false);
               }

               // This runs for any yes answer, so the history dialog closes even when there was
               // nothing to clear.
               listener.dialog.dismiss();
            }

         }
      });
   }
}
