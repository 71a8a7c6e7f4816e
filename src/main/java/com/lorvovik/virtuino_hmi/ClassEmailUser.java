/*
 * Holds a recipient's ID, name and address, with int receive and send flags.
 */
package com.lorvovik.virtuino_hmi;

public class ClassEmailUser {
    int ID;
    String name;
    String email;
    int receive;
    int send;
    public ClassEmailUser (int ID_, String name_, String email_, int receive_, int send_) {
       ID=ID_;
       name=name_;
       email=email_;
        receive=receive_;
        send=send_;
    }

}
