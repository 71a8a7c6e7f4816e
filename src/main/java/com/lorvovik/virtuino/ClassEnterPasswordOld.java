/*
 * Shows a numeric keypad dialog that builds a code from digit taps and compares it with a stored
 * password, passing the accepted code to a callback. Keypad images append to, trim or clear the
 * text in TV_code on touch-down, and that text is mirrored in enteredPassword, which the OK button
 * checks. When changePassword is true, OK moves through three stages kept in changePasswordIndex:
 * verify the current password, capture a new one, then confirm it. The views are looked up in
 * show(), so every listener relies on show() having run first.
 */
package com.lorvovik.virtuino;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class ClassEnterPasswordOld {
    Context context;
    PasswordCallbackInterface callBack;
    /**
     * Holds the digits typed so far; it is rebuilt from TV_code on each key press and read by the
     * OK handler.
     */
    String enteredPassword = "";
    String correctPassword="";
    TextView TV_code;
    TextView TV_code_intro;
    boolean hidePassword = true;
    ImageView IV_numberOK;
    /**
     * Must be set before OK is pressed to use the change flow; changePasswordIndex then runs 0, 1,
     * 2 and is not reset by this class.
     */
    boolean changePassword=false;
    int changePasswordIndex=0;
    public String newPassword="";

    /**
     * The three arrays below are parallel by index: 0 to 9 are digits, 10 is back and 11 is clear,
     * so their order must stay matched.
     */
    ImageView[] IV_list = new ImageView[12];
    int[] IV_id_list = { R.id.IV_number0, R.id.IV_number1, R.id.IV_number2, R.id.IV_number3,
            R.id.IV_number4, R.id.IV_number5, R.id.IV_number6, R.id.IV_number7, R.id.IV_number8, R.id.IV_number9,
            R.id.IV_numberBack, R.id.IV_numberClear };

    int[] IV_images_id = { R.drawable.security_0, R.drawable.security_1,
            R.drawable.security_2, R.drawable.security_3, R.drawable.security_4, R.drawable.security_5,
            R.drawable.security_6, R.drawable.security_7, R.drawable.security_8, R.drawable.security_9,R.drawable.security_b,R.drawable.security_c
    };

    /**
     * Images shown while a key is held down; IV_images_id holds the released images.
     */
    int[] IV_images_id_ = { R.drawable.security_0_, R.drawable.security_1_,
            R.drawable.security_2_, R.drawable.security_3_, R.drawable.security_4_, R.drawable.security_5_,
            R.drawable.security_6_, R.drawable.security_7_, R.drawable.security_8_, R.drawable.security_9_,R.drawable.security_b_,R.drawable.security_c_
    };


    public ClassEnterPasswordOld(Context context, String correctPassword, PasswordCallbackInterface callBack){
        this.context = context;
        this.callBack=callBack;
        this.correctPassword=correctPassword;
        this.enteredPassword = "";
    }

    public void show() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_security_keyboard);
        TV_code = (TextView) dialog.findViewById(R.id.TV_code);
        TV_code_intro = (TextView) dialog.findViewById(R.id.TV_code_intro);
        IV_numberOK = (ImageView) dialog.findViewById(R.id.IV_ok);
        ImageView IV_eye = (ImageView) dialog.findViewById(R.id.IV_eye);
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        // Swaps the OK image between pressed and released; returning false lets the click listener
        // still fire.
        IV_numberOK.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        IV_numberOK.setImageResource(R.drawable.security_ok_);
                        break;
                    case MotionEvent.ACTION_UP:
                        IV_numberOK.setImageResource(R.drawable.security_ok);
                        break;
                }
                return false;
            }
        });
        IV_numberOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(changePassword){
                    if(changePasswordIndex==0){
                        // Stage 0 accepts a matching current password, or any entry when no
                        // password is stored.
                        if (correctPassword.equals(enteredPassword)||correctPassword.length()==0) {
                            enteredPassword="";
                            TV_code.setText(enteredPassword);
                            changePasswordIndex=1;
                            TV_code_intro.setText(context.getString(R.string.security_button_change_password_intro1));
                        } else {
                            PublicVoids.showToast(context, context.getResources().getString(R.string.error_command_5));
                        }
                    }else if (changePasswordIndex==1){
                        // Stage 1 stores whatever was typed as the candidate, including an empty
                        // string.
                        newPassword=enteredPassword;
                        enteredPassword="";
                        TV_code.setText(enteredPassword);
                        changePasswordIndex=2;
                        TV_code_intro.setText(context.getString(R.string.security_button_change_password_intro2));
                    }else if (changePasswordIndex==2){
                        // Stage 2 succeeds only if the retyped code equals the candidate, and the
                        // callback then receives the new code.
                        if (enteredPassword.equals(newPassword)){
                            dialog.dismiss();
                            TV_code_intro.setText(context.getString(R.string.security_button_change_password_intro3));
                            callBack.onCorrectCode(enteredPassword);
                        } else {
                            PublicVoids.showToast(context, context.getResources().getString(R.string.error_command_5));
                        }
                    }


                }else{
                    // Without the change flow only an exact match closes the dialog.
                    if (correctPassword.equals(enteredPassword)) {
                         dialog.dismiss();
                        callBack.onCorrectCode(correctPassword);
                    } else {
                        PublicVoids.showToast(context, context.getResources().getString(R.string.error_command_5));
                    }
                }

            }
        });

        IV_eye.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hidePassword) {
                    hidePassword = false;
                    // Input type 1 is plain text; 129 adds the password variation (1 plus 128),
                    // which masks the digits.
                    TV_code.setInputType(1);
                } else {
                    hidePassword = true;
                    TV_code.setInputType(129);
                }
            }
        });
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        // Keys get only a touch listener, since input is taken on touch-down; setClickable makes
        // the view keep receiving the gesture so ACTION_UP arrives and restores the released
        // image.
        for (int i = 0; i < 12; i++) {
            IV_list[i] = ((ImageView) dialog.findViewById(IV_id_list[i]));
            IV_list[i].setOnTouchListener(imageViewTouchListener);
            IV_list[i].setClickable(true);
        }


        dialog.show();
    }

    View.OnTouchListener imageViewTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Maps the touched view to its keypad index by matching its id against IV_id_list;
            // views not in the list are ignored.
            int imageIndex = -1;
            for (int i = 0; i < 12; i++) {
                if (IV_id_list[i] == v.getId()) {
                    imageIndex = i;
                    break;
                }
            }
            if (imageIndex == -1) return false;
            ImageView imgV = ((ImageView) v);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    imgV.setImageResource(IV_images_id_[imageIndex]);
                    // Re-reading the field keeps enteredPassword in step with what is displayed.
                    enteredPassword =TV_code.getText().toString();

                    // Back drops the last digit, so "123" becomes "12" and "1" or "" becomes "".
                    if (imageIndex == 10) {//back
                        if (enteredPassword.length() > 1)
                            enteredPassword = enteredPassword.substring(0, enteredPassword.length() - 1);
                        else enteredPassword = "";
                    } else if (imageIndex == 11) {//clear
                        enteredPassword = "";
                    } else {
                        // Appending the int index adds its digit, so "12" plus key 7 gives "127".
                        enteredPassword = enteredPassword + imageIndex;
                    }
                    TV_code.setText(enteredPassword);
                    break;
                case MotionEvent.ACTION_UP:

                    // Restores the released image once the finger lifts.
                    imgV.setImageResource(IV_images_id[imageIndex]);
                    imgV.invalidate();
                    break;
            }
            return false;
        }
    };
    /**
     * Called with the password that opened the dialog, or with the newly confirmed one in the
     * change flow.
     */
    public interface PasswordCallbackInterface {
        void onCorrectCode(String code);
    }

}
