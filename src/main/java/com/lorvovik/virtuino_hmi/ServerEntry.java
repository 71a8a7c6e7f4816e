/*
 * Pairs a display label with a server list adapter item.
 */
package com.lorvovik.virtuino_hmi;

public final class ServerEntry {
    public String label;
    public ActivityServers.ServerListAdapter.Item item;
}
