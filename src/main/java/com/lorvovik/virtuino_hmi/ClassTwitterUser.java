/*
 * Holder for a Twitter contact, with a numeric ID, Twitter and friendly names, and integer receive
 * and send values. All fields are package-visible and set by the constructor.
 */
package com.lorvovik.virtuino_hmi;

public class ClassTwitterUser {
    int ID=0;
    String twitterName="";
    String friendlyName="";
    int receive=0;
    int send=0;

    public ClassTwitterUser(int ID, String twitterName, String friendlyName, int receive, int send){
        this.ID=ID;
        this.friendlyName=friendlyName;
        this.twitterName=twitterName;
        this.receive=receive;
        this.send=send;
    }
}
