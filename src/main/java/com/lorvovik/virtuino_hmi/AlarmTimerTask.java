package com.lorvovik.virtuino_hmi;

import android.content.Context;

import com.lorvovik.virtuino.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.TimerTask;

import unnamed.MonitoredValue;

/**
 * Runs on the Timer thread, so all work is posted to the activity handler. View and MediaPlayer
 * calls then run on that handler's thread.
 */
public final class AlarmTimerTask extends TimerTask {
    public final ActivityMain main;


    public AlarmTimerTask(ActivityMain activityMain) {
        this.main = activityMain;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public final void run() {

        main.handler.post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                Context context = AlarmTimerTask.this.main;
                // Alarms, server timeouts and the monitored value are polled only while alarmState
                // is 1.
                if (ActivityMain.alarmState == 1) {
                    ActivityMain.updateAlarms();
                    for (int i = 0; i < ActivityMain.serverList.size(); i++) {
                        ActivityMain.serverList.get(i).checkTimeout();
                    }
                    MonitoredValue monitored = ActivityMain.monitoredValue;
                    double value = ActivityMain.readValue(monitored.serverId, monitored.pinType, monitored.pin, -1, 0);
                    // Only changed readings are handled. A reading of exactly 1.65656E-10 is not
                    // applied but is still stored as lastValue, so it is skipped on later ticks
                    // too.
                    if (value != ActivityMain.monitoredValue.lastValue) {
                        if (value != 1.65656E-10d) {
                            // The cast truncates, so a reading of 2.9 is applied as 2.
                            ActivityMain.applyMonitoredValue((int) value);
                        }
                        ActivityMain.monitoredValue.lastValue = value;
                    }
                }
                // While sounding, the icon follows blinkState. If alarmState is no longer 1,
                // sounding is stopped below.
                if (ActivityMain.alarmSounding) {
                    if (ActivityMain.alarmState == 1) {
                        if (ActivityMain.blinkState == 0) {
                            ActivityMain.alarmIcon.setImageResource(R.drawable.icon_alarm_sounded_1);
                        } else {
                            ActivityMain.alarmIcon.setImageResource(R.drawable.icon_alarm_sounded_2);
                        }
                        // alarmSoundState 1 starts playback once and moves to 2. State 2 waits
                        // until alarmSoundEndTime and then stops. Other states leave playback
                        // alone.
                        long state = ActivityMain.alarmSoundState;
                        if (state == 1) {
                            ClassSound sound = ActivityMain.controller.getSound(ActivityMain.alarmSoundId);
                            if (sound != null) {
                                byte[] data = sound.soundBytesArray;
                                try {

                                    // The stored sound bytes are written to a cache temp file so
                                    // that MediaPlayer can read them through a file descriptor.
                                    File createTempFile = File.createTempFile("virtuino", "mp3", context.getCacheDir());
                                    createTempFile.deleteOnExit();
                                    FileOutputStream fileOutputStream = new FileOutputStream(createTempFile);
                                    fileOutputStream.write(data);
                                    fileOutputStream.close();
                                    // reset() returns the player to its idle state, which
                                    // setDataSource requires.
                                    ActivityMain.mediaPlayer.reset();
                                    FileInputStream fileInputStream = new FileInputStream(createTempFile);
                                    ActivityMain.mediaPlayer.setDataSource(fileInputStream.getFD());
                                    ActivityMain.mediaPlayer.setLooping(true);
                                    ActivityMain.mediaPlayer.prepare();
                                    ActivityMain.mediaPlayer.start();
                                } catch (IOException e) {
                                    e.toString();
                                    e.printStackTrace();
                                }
                            }
                            // The state moves to 2 even when the sound is missing or writing
                            // fails, so playback is not retried on every tick.
                            ActivityMain.alarmSoundState = 2;
                            return;
                        } else if (state != 2) {
                            return;
                        } else {
                            if (Calendar.getInstance().getTimeInMillis() > ActivityMain.alarmSoundEndTime) {
                                ActivityMain.setAlarmSounding(false);
                                return;
                            }
                            return;
                        }

                    }
                    ActivityMain.setAlarmSounding(false);
                }
            }
        });
    }
}
