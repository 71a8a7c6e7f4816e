/*
 * Holds an email account and its password, both empty strings until the constructor sets them.
 */
package com.lorvovik.virtuino_hmi;

public class ClassEmailUserSettings {
public String emailAccount="";
    public String emailPassword="";
    public ClassEmailUserSettings(String emailAccount_, String emailPassword_,String emailTheme) {
        emailAccount= emailAccount_;
        emailPassword=emailPassword_;
    }
}
