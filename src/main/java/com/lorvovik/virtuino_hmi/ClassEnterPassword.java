/*
 * Shows a numeric keypad dialog for a security code and calls the caller's
 * PasswordCallbackInterface once the code is accepted. show() builds the dialog and wires the OK,
 * eye, back and twelve key images; the key touch listener rebuilds enteredPassword from the
 * displayed text on each press. The OK handler either checks the code through ClassDatabase for
 * the given level or, when changePassword is set before show(), runs a three-step old, new and
 * confirm sequence that reports the new code. The dialog is dismissed before each successful
 * callback from OK.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class ClassEnterPassword {
    Context context;
    String enteredPassword = "";
    String correctPassword = "";


    boolean hidePassword = true;
    /**
     * When true, OK runs the change sequence, and changePasswordIndex tracks its step: 0 checks
     * the old code, 1 takes the new code and 2 confirms it.
     */
    boolean changePassword = false;
    int changePasswordIndex = 0;
    /**
     * Holds the first entry of the new code from step 1, so step 2 can compare the repeat against
     * it.
     */
    public String newPassword = "";
    private int level = 0;
    TextView TV_code;
    TextView TV_code_intro;
    ClassDatabase controller = null;
    ImageView IV_numberOK;
    boolean allowCancel = true;
    PasswordCallbackInterface callBack;

    /**
     * The three arrays below are parallel by index: 0 to 9 are the digit keys, 10 is back and 11
     * is clear. IV_images_id holds each key's normal image and IV_images_id_ its pressed image,
     * and the loops in show() and the touch listener assume exactly 12 entries.
     */
    ImageView IV_list[] = new ImageView[12];
    int IV_id_list[] = {R.id.IV_number0, R.id.IV_number1, R.id.IV_number2, R.id.IV_number3, R.id.IV_number4, R.id.IV_number5, R.id.IV_number6, R.id.IV_number7, R.id.IV_number8, R.id.IV_number9, R.id.IV_numberBack, R.id.IV_numberClear};
    int IV_images_id[] = {R.drawable.security_0, R.drawable.security_1, R.drawable.security_2, R.drawable.security_3, R.drawable.security_4, R.drawable.security_5, R.drawable.security_6, R.drawable.security_7, R.drawable.security_8, R.drawable.security_9, R.drawable.security_b, R.drawable.security_c};
    int IV_images_id_[] = {R.drawable.security_0_, R.drawable.security_1_, R.drawable.security_2_, R.drawable.security_3_, R.drawable.security_4_, R.drawable.security_5_, R.drawable.security_6_, R.drawable.security_7_, R.drawable.security_8_, R.drawable.security_9_, R.drawable.security_b_, R.drawable.security_c_};

    public interface PasswordCallbackInterface {
        public void onCorrectCode(String password);
    }

    public ClassEnterPassword(Context context_, ClassDatabase controller_, int level_, boolean allowCancel_, PasswordCallbackInterface passwordCallbackInterface) {
        context = context_;
        callBack = passwordCallbackInterface;
        level = level_;
        enteredPassword = "";
        controller = controller_;
        allowCancel = allowCancel_;
    }

    public void show() {
        // level 100 always asks for a code, even when no password is stored
        if (level != 100) {
            // For any other level, an empty stored password skips the dialog and reports success
            // at once with correctPassword.
            if (controller.isPasswordEmpty(level)) {
                callBack.onCorrectCode(correctPassword);
                return;
            }
        }


        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_security_keyboard);
        TV_code = (TextView) dialog.findViewById(R.id.TV_code);
        TV_code_intro = (TextView) dialog.findViewById(R.id.TV_code_intro);
        ImageView IV_eye = (ImageView) dialog.findViewById(R.id.IV_eye);
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_numberOK = (ImageView) dialog.findViewById(R.id.IV_ok);

        // Without cancel, neither the back key nor a touch outside can close the dialog, and the
        // back image is hidden, so only an accepted code closes it.
        if (!allowCancel) {
            dialog.setCancelable(false);
            IV_back.setVisibility(View.GONE);
        }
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
                // Returning false lets the click listener below still fire after the pressed image
                // is shown.
                return false;
            }
        });


        IV_numberOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changePassword) {
                    if (changePasswordIndex == 0) {
                        // Step 0 passes if the entry matches correctPassword or no correctPassword
                        // is set; with correctPassword empty, for example, any entry moves on to
                        // step 1.
                        if (correctPassword.equals(enteredPassword) || correctPassword.length() == 0) {
                            enteredPassword = "";
                            TV_code.setText(enteredPassword);
                            changePasswordIndex = 1;
                            TV_code_intro.setText(context.getString(R.string.security_button_change_password_intro1));
                        } else {
                            PublicVoids.showToast(context, context.getResources().getString(R.string.error_command_5));

                        }
                    } else if (changePasswordIndex == 1) {
                        newPassword = enteredPassword;
                        enteredPassword = "";
                        TV_code.setText(enteredPassword);
                        changePasswordIndex = 2;
                        TV_code_intro.setText(context.getString(R.string.security_button_change_password_intro2));
                    } else if (changePasswordIndex == 2) {
                        // Step 2 finishes only when the repeat matches the code from step 1: 1234
                        // then 1234 succeeds, while 1234 then 1243 shows the error and stays on
                        // step 2.
                        if (enteredPassword.equals(newPassword)) {
                            dialog.dismiss();
                            TV_code_intro.setText(context.getString(R.string.security_button_change_password_intro3));
                            callBack.onCorrectCode(enteredPassword);
                        } else {
                            PublicVoids.showToast(context, context.getResources().getString(R.string.error_command_5));
                        }
                    }
                } else {
                    // In normal mode ClassDatabase checks the code for this level, and the
                    // callback receives correctPassword rather than the typed code.
                    if (controller.isPasswordCorrect(enteredPassword, level)) {
                        dialog.dismiss();
                        callBack.onCorrectCode(correctPassword);
                    } else PublicVoids.showToast(context, context.getResources().getString(R.string.error_command_5));
                }
            }
        });

        IV_eye.setOnTouchListener(PublicVoids.imageViewTouchListener);

        IV_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching the input type between plain text and the password variation shows or
                // masks the digits in TV_code.
                if (hidePassword) {
                    hidePassword = false;
                    TV_code.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    hidePassword = true;
                    TV_code.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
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


        for (int i = 0; i < 12; i++) {
            IV_list[i] = (ImageView) dialog.findViewById(IV_id_list[i]);
            IV_list[i].setOnTouchListener(imageViewTouchListener);
            // Making the key clickable lets its own touch handling take ACTION_DOWN, so the later
            // ACTION_UP reaches the listener and restores the normal image.
            IV_list[i].setClickable(true);
        }


        dialog.show();

    }

    View.OnTouchListener imageViewTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Finds the pressed key's index by matching the view id against IV_id_list; a view not
            // in the list is ignored.
            int kk = -1;
            for (int k = 0; k < 12; k++) {
                if (IV_id_list[k] == v.getId()) {
                    kk = k;
                    break;
                }
            }
            if (kk == -1) return false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    ImageView iv = (ImageView) v;
                    iv.setImageResource(IV_images_id_[kk]);
                    // The code is rebuilt from the text shown in TV_code, so the display and
                    // enteredPassword stay in step: with 12 shown, key 7 gives 127, and back then
                    // gives 12 again.
                    enteredPassword = TV_code.getText().toString();
                    // key 10 deletes the last digit, key 11 clears the code
                    if (kk == 10) {
                        // Back on a single digit or on empty text leaves an empty code.
                        if (enteredPassword.length() > 1) enteredPassword = enteredPassword.substring(0, enteredPassword.length() - 1);
                        else enteredPassword = "";
                    } else if (kk == 11) enteredPassword = "";
                    else enteredPassword = enteredPassword + kk;
                    TV_code.setText(enteredPassword);

                    break;
                case MotionEvent.ACTION_UP:
                    ImageView iv_up = (ImageView) v;
                    iv_up.setImageResource(IV_images_id[kk]);
                    v.invalidate();// redraw
                    break;
            }

            // Returning false leaves the event to the view's own handling.
            return false;
        }
    };


}
