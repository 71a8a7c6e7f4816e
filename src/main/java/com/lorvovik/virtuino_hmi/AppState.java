package com.lorvovik.virtuino_hmi;

/**
 * The project's lock options as the main screen reads them: 0 leaves a part open in run mode,
 * any other value locks it (edit mode is never locked).
 */
public class AppState {
    public int lockState = 0;
    public int connectionLock = 0;
    public int serverSettingsLock = 0;
    public int alarmsLock = 0;
    public int messagesLock = 0;
    public int messagesViewLock = 0;
}
