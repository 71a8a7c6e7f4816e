package com.lorvovik.virtuino_hmi;

/**
 * Options of the main menu's handler that no project table holds: skip the new-project
 * confirmation, hide the Twitter tab, show the messaging dialog as email only. All are off (0)
 * until something sets them.
 */
public class AppConfig {
    public int skipNewProjectDialog = 0;
    public int hideTwitter = 0;
    public int emailOnly = 0;
}
