/*
 * Checks Twitter credentials and sends direct messages through twitter4j. Each call builds its own
 * Twitter instance from the consumer key and secret and the access token and secret, so calls
 * share no client state. sendTweetMessageThread runs the send on a new thread. The send first
 * checks the credentials with an account-settings request and then sends the message. Results
 * reach the caller through CallbackInterface, with 0 for success and 1 for failure.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.content.Context;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

public class ClassTwiter {

    public static String CONSUMER_API_SECRET_KEY ="YOUR_CONSUMER_API_SECRET_KEY";
    public static String CONSUMER_API_KEY="YOUR_CONSUMER_API_KEY";
    public static String ACCESS_TOKEN="YOUR_ACCESS_TOKEN";
    public static String ACCESS_TOKEN_SECRET="YOUR_ACCESS_TOKEN_SECRET";


    /**
     * Returns true only when the account-settings request succeeds. Any TwitterException gives
     * false, while other runtime exceptions are passed on to the caller.
     */
    public static boolean isAuthenticated(String consumerKey,String consumerSecret, String accessToken, String accessTokenSecret){
        boolean isOK=false;
        AccessToken accessToken2=new AccessToken(accessToken,accessTokenSecret);
        Twitter twitter= new TwitterFactory().getInstance();
        twitter.setOAuthConsumer(consumerKey,consumerSecret);
        twitter.setOAuthAccessToken(accessToken2);
        try {
            twitter.getAccountSettings();
            isOK=true;
        } catch (TwitterException e) {
            isOK=false;
        }
        return isOK;
    }

    /**
     * On success, status is set to 1 and text holds the screen name. On failure, status keeps the
     * holder's default and text joins the error message and the exception message.
     */
    public static  ClassHolderTextInteger getAuthenticatedStatus(String consumerKey,String consumerSecret, String accessToken, String accessTokenSecret){
        ClassHolderTextInteger item=new ClassHolderTextInteger();
        AccessToken accessToken2=new AccessToken(accessToken,accessTokenSecret);
        Twitter twitter= new TwitterFactory().getInstance();
        twitter.setOAuthConsumer(consumerKey,consumerSecret);
        twitter.setOAuthAccessToken(accessToken2);
        try {
          twitter.getAccountSettings();
            item.status=1;
            item.text=twitter.getScreenName();
        } catch (TwitterException e) {
            item.text=e.getErrorMessage()+" "+e.getMessage();
        }
        return item;
    }

       /**
        * Result 0 means sent with empty text; result 1 carries an error or the
        * authorization-failed string.
        */
       public interface  CallbackInterface{
          void onSend(String text,int result);
       }


    public static void sendTweetDirectMessage(Context context,ClassTwitterSettings twitterSettings, String message, String twitterUserID, final CallbackInterface callBack) {  // result 0 ok 1 error
        // Failed authentication reports the localized message with result 1 and never tries the
        // send, at the cost of one extra network request for each message.
        if(isAuthenticated(twitterSettings.consumerApiKey,twitterSettings.consumerApiSecretKey,twitterSettings.accessToken,twitterSettings.accessTokenSecret)==false){callBack.onSend( context.getResources().getString(R.string.twitter_authorization_failed) ,1); return;}
        AccessToken accessToken2=new AccessToken( twitterSettings.accessToken, twitterSettings.accessTokenSecret );
        Twitter twitter= new TwitterFactory().getInstance();
        twitter.setOAuthConsumer(twitterSettings.consumerApiKey , twitterSettings.consumerApiSecretKey);
        twitter.setOAuthAccessToken(accessToken2);
        try {
            // Sends to the given user ID string. Both outcomes report through the callback, which
            // must not be null.
            twitter.sendDirectMessage(twitterUserID, message);
            callBack.onSend("" ,0);
        } catch (TwitterException e) {
            callBack.onSend(e.getMessage(),1);
        }
    }
     public static void sendTweetMessageThread(final Context context, final ClassTwitterSettings twitterSettings, final String message, final String twitterUserID, final CallbackInterface callBack){

        // Both requests are network calls, and Android rejects them on the main thread, so they
        // run here. The callback therefore fires on this background thread, and UI work must be
        // posted back. Exceptions other than TwitterException are caught here and reported as 1.
        Thread thread=new Thread() {
            @Override
            public void run() {
                try {  ClassTwiter.sendTweetDirectMessage(context,twitterSettings,message,twitterUserID,callBack); }
                catch (Exception e) {callBack.onSend(e.getMessage(),1); }
            }
        };
        thread.start();
     }

}
