/*
 * Pairs a location string with a folder string, both public and mutable.
 */
package com.lorvovik.virtuino_hmi;

public class ClassSettingsStorageLocation {
    public String location, folder;

    public ClassSettingsStorageLocation(String location, String folder) {
        this.location = location;
        this.folder = folder;
    }
}
