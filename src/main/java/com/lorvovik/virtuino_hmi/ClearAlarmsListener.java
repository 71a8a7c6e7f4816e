package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.view.View;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

import unnamed.AppUtils;

/**
 * Clears the alarm history after the user confirms.
 */
public final class ClearAlarmsListener implements View.OnClickListener {
   public final ActivityMain$AlarmHistory$HistoryDialog owner;
   public final Dialog dialog;

   public ClearAlarmsListener(ActivityMain$AlarmHistory$HistoryDialog ownerObj, Dialog dialogInstance) {
      this.owner = ownerObj;
      this.dialog = dialogInstance;
   }

   @Override
   public final void onClick(View view) {
      new ConfirmDialog(ActivityMain.appContext, ActivityMain.appResources.getString(R.string.delete_alarm_history),
              new ConfirmDialog.ConfirmListener() {
         @Override
         public final void onDialogResult(int code) {
            // Only result 100 acts. Any other result leaves the history and the dialog untouched.
            if (code == 100) {
               ClearAlarmsListener listener = ClearAlarmsListener.this;
               ActivityMain$AlarmHistory history = listener.owner.outer;
               ArrayList alarmList = history.alarms;
               // An empty history skips the toast, the save and the indicator reset.
               if (alarmList.size() > 0) {
                  AppUtils.showToast(ActivityMain.appContext, ActivityMain.appResources.getString(R.string.alarm_cleared));
                  alarmList.clear();
                  history.adapter.notifyDataSetChanged();
                  ActivityMain.saveAlarms(true);
                  ActivityMain.alarmIndicator.setCount(0);
               }

               // Runs on every confirmation, even when there was nothing to clear.
               listener.dialog.dismiss();
            }

         }
      });
   }
}
