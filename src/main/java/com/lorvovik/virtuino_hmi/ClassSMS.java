/*
 * Record of one SMS, holding the number and text, a long date, state and status codes, an attempt
 * count, a related ioID and an info string. ID and ioID default to -1, and the constructor sets
 * all nine fields.
 */
package com.lorvovik.virtuino_hmi;

public class ClassSMS
{
    public int ID =-1;
    public String phoneNumber="";
    public String smsText="";
    public long date=0;
    public int state=0;
    public int attemts=0;                     // The sending error attempts
    public int status=0;
    public int ioID=-1;
    public String info="";


    public ClassSMS(int ID, String phoneNumber, String smsText, long date, int state,int attemts, int status, int ioID, String info)
    {
        this.ID 		    = ID;
        this.phoneNumber 	= phoneNumber;
        this.smsText 	    = smsText;
        this.date           = date;
        this.state          = state;
        this.attemts        = attemts;
        this.status         = status;
        this.ioID           = ioID;
        this.info           = info;


    }

}
