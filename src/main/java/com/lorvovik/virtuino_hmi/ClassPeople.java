/*
 * Plain record of one contact, holding a name, a number and three int flags for receive, send and
 * receiveCalls. All the fields are package-private.
 */
package com.lorvovik.virtuino_hmi;

public class ClassPeople
{
    int ID;
    String name;
    String number;
    int receive;
    int send;
    int receiveCalls = 0;

    public ClassPeople(int ID,String name,String number, int receive, int send,int receiveCalls)
    {
        this.ID = ID;
        this.name = name;
        this.number = number;
        this.receive = receive;
        this.send = send;
        this.receiveCalls = receiveCalls;
    }

}
