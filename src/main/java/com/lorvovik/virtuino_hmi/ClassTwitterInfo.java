/*
 * Record for one Twitter message entry. It holds an ID (default -1), the text, a long date, a
 * numeric status with its text, and the Twitter and friendly names. The constructor sets every
 * field.
 */
package com.lorvovik.virtuino_hmi;

public class ClassTwitterInfo {
     public int ID=-1;
     public String message="";
     public long date=0;
    public int status=0;
     public String twitterName="";
     public String friendlyName="";
     public String statusText=""; // status text message

    public ClassTwitterInfo(int ID, String message, long date, int status, String twitterName, String friendlyName,String statusText) {
        this.ID = ID;
        this.message = message;
        this.date=date;
        this.status=status;
        this.twitterName=twitterName;
        this.statusText=statusText;
        this.friendlyName=friendlyName;
    }
}
