/*
 * Runs on each Timer tick and posts its work to ActivityMain.handler, so the static ActivityMain
 * alarm and panel state is read and changed on that handler's thread. While alarmState is 1, it
 * follows the monitored panel pin to switch panels. While alarm sound is active, it blinks the
 * alarm icon and drives a sound state held in alarmSoundState: 1 starts looping playback and moves
 * to 2, and 2 stops sounding once alarmSoundEndTime has passed. If sound is active but alarmState
 * is no longer 1, sounding is switched off.
 */
package com.lorvovik.virtuino_hmi;


import com.lorvovik.virtuino.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.TimerTask;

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
                // The alarm icon and the panel pin are polled only while alarmState is 1.
                if (ActivityMain.alarmState() == 1) {
                    ActivityMain.updateAlarms(false);
                    ClassPanelPinSettings monitored = ActivityMain.panelSettings;
                    double value = ActivityMain.getPinValue(monitored.serverID, monitored.pinMode, monitored.pin);
                    // Only changed readings are handled. A reading of exactly 1.65656E-10 is not
                    // applied but is still stored as valueOld, so it is skipped on later ticks
                    // too.
                    if (value != monitored.valueOld) {
                        if (value != 1.65656E-10d) {
                            // The cast truncates, so a reading of 2.9 selects panel 2.
                            ActivityMain.selectPanelByID((int) value);
                        }
                        monitored.valueOld = value;
                    }
                }
                if (ActivityMain.alarmSoundActive) {
                    if (ActivityMain.alarmState() == 1) {
                        // Flips blinkState between 0 and 1 on each tick, so the two sounded icons
                        // alternate once per timer period.
                        ActivityMain.blinkState = 1 - ActivityMain.blinkState;
                        if (ActivityMain.blinkState == 0) {
                            ActivityMain.alarmIcon.setImageResource(R.drawable.icon_alarm_sounded_1);
                        } else {
                            ActivityMain.alarmIcon.setImageResource(R.drawable.icon_alarm_sounded_2);
                        }
                        long state = ActivityMain.alarmSoundState;
                        if (state == 1) {
                            // The stored sound is looked up by alarmSoundId. A non-null result
                            // replaces the player's source with its bytes.
                            ClassSound sound = ActivityMain.controller.getSound(ActivityMain.alarmSoundId);
                            if (sound != null) {
                                byte[] data = sound.soundBytesArray;
                                try {

                                    // The bytes are written to a temp file in the cache directory
                                    // because the player is given a file descriptor. The suffix is
                                    // "mp3" with no dot.
                                    File tempFile = File.createTempFile("virtuino", "mp3", main.getCacheDir());
                                    tempFile.deleteOnExit();
                                    FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
                                    fileOutputStream.write(data);
                                    fileOutputStream.close();
                                    // reset() clears any earlier source, so setDataSource can be
                                    // called again on the same player.
                                    ActivityMain.alarmPlayer.reset();
                                    FileInputStream fileInputStream = new FileInputStream(tempFile);
                                    try {
                                        ActivityMain.alarmPlayer.setDataSource(fileInputStream.getFD());
                                    } finally {
                                        // The stream is closed and the temp file deleted right
                                        // after setDataSource, whether it succeeded or threw.
                                        fileInputStream.close();
                                        tempFile.delete();
                                    }
                                    ActivityMain.alarmPlayer.setLooping(true);
                                    ActivityMain.alarmPlayer.prepare();
                                    ActivityMain.alarmPlayer.start();
                                } catch (IOException e) {
                                    // An IOException is only printed. alarmSoundState still moves
                                    // to 2 below, so playback is not attempted again on later
                                    // ticks.
                                    e.toString();
                                    e.printStackTrace();
                                }
                            } else if (ActivityMain.alarmPlayer != null) {
                                // No sound stored under this id: the app's own alarm tone.
                                ActivityMain.alarmPlayer.setLooping(true);
                                ActivityMain.alarmPlayer.start();
                            }
                            // State 2 is set on every path out of state 1, including when nothing
                            // was played, so this start block runs once per entry into state 1.
                            ActivityMain.alarmSoundState = 2;
                            return;
                        } else if (state != 2) {
                            return;
                        } else {
                            // In state 2, sounding stops on the first tick after
                            // alarmSoundEndTime, which is compared against wall-clock
                            // milliseconds.
                            if (Calendar.getInstance().getTimeInMillis() > ActivityMain.alarmSoundEndTime) {
                                ActivityMain.setAlarmSounding(false);
                                return;
                            }
                            return;
                        }

                    }
                    // Reached when sound is active but alarmState is not 1.
                    ActivityMain.setAlarmSounding(false);
                }
            }
        });
    }
}
