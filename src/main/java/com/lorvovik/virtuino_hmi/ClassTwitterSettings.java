/*
 * Carries the four OAuth credentials, the consumer key and secret plus the access token and
 * secret, that ClassTwiter reads when it authenticates and sends. The fields are public and
 * mutable.
 */
package com.lorvovik.virtuino_hmi;

public class ClassTwitterSettings {
    public String consumerApiKey="";
    public String consumerApiSecretKey="";
    public String accessToken="";
    public String accessTokenSecret="";

    public ClassTwitterSettings(String consumerApiKey, String consumerApiSecretKey, String accessToken, String accessTokenSecret) {
        this.consumerApiKey = consumerApiKey;
        this.consumerApiSecretKey = consumerApiSecretKey;
        this.accessToken = accessToken;
        this.accessTokenSecret = accessTokenSecret;
    }
}
