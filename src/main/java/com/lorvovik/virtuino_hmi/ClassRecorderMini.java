/*
 * Plain pair of a description and a file name.
 */
package com.lorvovik.virtuino_hmi;

public class ClassRecorderMini
{
    public String description;
    public String filename;

    public ClassRecorderMini(String description, String filename)
    {
        this.description = description;
        this.filename = filename;
    }

}
