/*
 * Shows the licence state read from ClassDatabasePreferenses.getVersionLicence. When it is 1, the
 * info text and colour change, and the button returns result code 999666 with ACTIVATION_VER5 set
 * to 1. Otherwise the button reads "OK" and only closes the screen without setting a result.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.ContextLocaleHelper;

public class ActivityVer5_activation extends Activity {
    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(ContextLocaleHelper.wrapContext(newBase));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ver5_activation);

        Button activation=(Button) findViewById(R.id.BT_activation);
        // Stays 0 if the preferences read throws, which routes the screen to the non-activated
        // path.
        int checkOldVersionActivation=0;
        try{
            ClassDatabasePreferenses db=new ClassDatabasePreferenses(this);
            checkOldVersionActivation=db.getVersionLicence();
        }catch (Exception e){}

        TextView info=(TextView) findViewById(R.id.TV_info);
        if(checkOldVersionActivation==1){
            info.setText(getResources().getString(R.string.ver5_activation4));
            info.setTextColor(Color.parseColor("#12543B"));
        }
        else{
            activation.setText("OK");
        }
        // Final copy so the click listener can read the value.
        final int activated=checkOldVersionActivation;
        activation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(activated==1){
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("ACTIVATION_VER5", 1);
                    setResult(999666,returnIntent);
                }
                finish();
            }
        });
    }
}
