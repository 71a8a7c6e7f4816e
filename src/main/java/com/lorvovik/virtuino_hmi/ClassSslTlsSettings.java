/*
 * Holds five file names, two passwords, a TLS version and an encryption type defaulting to 100;
 * every string starts empty.
 */
package com.lorvovik.virtuino_hmi;

public class ClassSslTlsSettings {


    public String filename1 = "", filename2 = "", filename3 = "", password1 = "";
    public String filename4 = "", password2 = "";
    public String filename5 = "";
    public int encryptionType = 100;
    public String sslTlsVersion = "";
}
