/*
 * Turns a text view into a server picker. The constructor shows the saved server's name, or empty
 * text if its ID is not found, and reads the server list once using the options filter. A tap
 * opens a dialog of server names. A pick updates selectedServer, its ID and its type, rewrites the
 * text and calls the optional callback.
 */
package com.lorvovik.virtuino;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassSelectorServer {
    /**
     * These fields hold the current choice; they keep their constructor values until a dialog pick
     * replaces them.
     */
    ClassServer selectedServer=null;
    int selectedServerID=0;
    int selectedServerType=-1;

    CallbackInterface callBack;

    public ClassSelectorServer(final Context context_,int selectedServerID_, final TextView textView_,int options,CallbackInterface callback) {

      this.callBack=callback;
        ClassDatabase cont= ActivityMain.controller;
        selectedServerID=selectedServerID_;
        selectedServer=cont.getOneServer(selectedServerID_);
        if(selectedServer!=null)
        {
            textView_.setText(selectedServer.name);
            selectedServerType=selectedServer.type;
        }else{
            textView_.setText("");
        }
        final ArrayList<String> serverListNames=new ArrayList<>();

        // The list is read only here, so every dialog shows the servers as they were when the
        // selector was built.
        final ArrayList<ClassServer> serverList=cont.getAllServers(options);
        for(int i=0;i<serverList.size();i++)
        {
            serverListNames.add(serverList.get(i).name);
        }

        textView_.setOnTouchListener(PublicVoids.textViewTouchListener);
        textView_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialogSelect=new Dialog(context_);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector_no_title);
                ListView LV_list=(ListView)dialogSelect.findViewById(R.id.LV_list);
                ListAdapterText adapter=new ListAdapterText(context_,serverListNames);
                LV_list.setAdapter(adapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int pos,long id) {
                        dialogSelect.dismiss();
                        // pos maps straight into serverList, because serverListNames was built
                        // from it in the same order.
                        selectedServer=serverList.get(pos);
                        selectedServerID=selectedServer.ID;
                        selectedServerType=selectedServer.type;
                        textView_.setText(selectedServer.name);
                        if(callBack!=null ){
                            if(callBack!=null )callBack.onSelect(selectedServer);
                        }

                    }
                });
                dialogSelect.show();
            }
        });
    }

    public interface CallbackInterface {
        void onSelect(ClassServer server);
    }
}
