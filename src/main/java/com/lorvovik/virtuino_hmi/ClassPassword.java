/*
 * Plain record of one password entry, holding an ID, the password text, a level, a type and a
 * status. It defaults to level 1 and an empty string.
 */
package com.lorvovik.virtuino_hmi;

public class ClassPassword
{
    public int ID =0;
    public String password="";
    public int level = 1;
    public int type = 0;
    public int status=0;

    public ClassPassword(int ID,String password,int level, int type,int status)
    {
        this.ID = ID;
        this.password = password;
        this.level = level;
        this.type = type;
        this.status = status;
    }

}
