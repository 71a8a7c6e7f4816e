/*
 * Holds one email message with its date as a long, an int status and an ID that defaults to -1.
 */
package com.lorvovik.virtuino_hmi;

public class ClassEmailInfo {
    public int ID=-1;
    public String message="";
    public long date=0;
    public int status=0;

    public ClassEmailInfo (int ID_, String message_, long date_, int status_) {
        ID=ID_;
        message=message_;
        date=date_;
        status=status_;
    }
}
