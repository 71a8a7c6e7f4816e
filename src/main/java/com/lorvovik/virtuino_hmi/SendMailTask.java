/*
 * Sends one email on a background thread while a non-cancelable progress dialog is shown, then
 * records the outcome in the app database. onPreExecute shows the dialog and clears emailError.
 * doInBackground builds and sends the message from its five arguments and sets emailError on any
 * exception. onPostExecute then dismisses the dialog and stores the message text with an error or
 * success status.
 */
package com.lorvovik.virtuino_hmi;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.mail.AuthenticationFailedException;
import javax.mail.MessagingException;

public class SendMailTask extends AsyncTask {
    private ProgressDialog statusDialog;
    boolean emailError=false;

    private String message="";
    @Override
    protected void onPreExecute() {
        statusDialog = new ProgressDialog( ActivityMain.appContext );
        statusDialog.setMessage( "Sending email..." );
        statusDialog.setIndeterminate( false );
        statusDialog.setCancelable( false );
        statusDialog.show();
        emailError=false;
    }

    @Override
    protected Object doInBackground(Object... args) {
        try {
            // Expects at least five arguments, with a List at index 2 and the message text at
            // index 4. Fewer arguments, or a non-List at index 2, throw, and the last catch turns
            // that into emailError.
            GMail gmail = new GMail(args[ 0 ].toString(), args[ 1 ].toString(), (List) args[ 2 ], args[ 3 ].toString(), args[ 4 ].toString());
            message=args[ 4 ].toString();
            gmail.createEmailMessage();
            gmail.sendEmail();
        } catch (AuthenticationFailedException e) {
            emailError=true;
        } catch (MessagingException e) {
            emailError=true;
        } catch (UnsupportedEncodingException e) {
            emailError=true;
        } catch (IOException e){
            emailError=true;
        }catch (Exception e){
            emailError=true;
        }

        return null;
    }


    @Override
      public void onPostExecute(Object o) {

        statusDialog.dismiss();
        ClassDatabase data=new ClassDatabase(ActivityMain.appContext);
            if (emailError) {
                PublicVoids.showToast(ActivityMain.appContext, "Error in sending email");
                // The last argument marks the outcome: -1 after an error and 1 after a successful
                // send. The first argument is -1 and the time is the current time in both cases.
                data.insertEmailMessage(new ClassEmailInfo(-1, message, System.currentTimeMillis(), -1));
            } else {
                data.insertEmailMessage(new ClassEmailInfo(-1, message, System.currentTimeMillis(), 1));
            }

    }






}
