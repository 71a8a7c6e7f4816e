/*
 * Turns a TextView into a server picker. It shows the name of the server with the given ID and,
 * when tapped, opens a list dialog of the servers returned by controller.getAllServers for the
 * given list type. Picking a row updates the selected server, its ID, its type and the view's
 * text. The callback is called only when the ID differs from the previous one. The list is fetched
 * once in the constructor, so servers added later do not appear until a new selector is built.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassSelectorServer
{
    private ClassDatabase controller;
    private Context context;
    private TextView TV_server;
    public CallbackInterface callBack;
    ClassServer selectedServer=null;
    /**
     * Keeps the given ID even when no server matches it; selectedServer is then null and
     * selectedServerType stays 0.
     */
    int selectedServerID=0;
    int selectedServerType=0;
    private ArrayList<ClassServer> serversList;
    private Resources res;

    public interface CallbackInterface
    {
        void onSelect( ClassServer selectedServer );
    }

    public ClassSelectorServer(Context context_,final TextView TV_server_,int selectedServerID_, ClassDatabase controller_, final int serverListType, CallbackInterface callback_)
    {
        callBack=callback_;
        TV_server=TV_server_;
        context=context_;
        res=context_.getResources();
        controller=controller_;
        selectedServerID=selectedServerID_;


        selectedServer=controller.getOneServer(selectedServerID_);

        if ((selectedServer!=null))
        {
            TV_server.setText(selectedServer.name);
            selectedServerType=selectedServer.type;
        }

        final ArrayList<ClassServer> serversList = controller.getAllServers( serverListType);

        TV_server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialogSelect = new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);
                TextView title = (TextView) dialogSelect.findViewById(R.id.TV_title);
                final ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
                title.setText(res.getString(R.string.io_settings_server_intro));
                LV_list.setAdapter(new ListAdapterServers_mini(context ,  serversList));
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        dialogSelect.dismiss();
                        // Kept so the callback can be skipped when the user picks the server that
                        // was already selected; the text is still refreshed.
                        int oldServerID = selectedServerID;


                        selectedServer=serversList.get(position);
                        selectedServerID=selectedServer.ID;
                        selectedServerType=selectedServer.type;
                        TV_server.setText(selectedServer.name);
                        boolean change = oldServerID!=selectedServerID;
                        // For example, old ID 3 and new ID 5 with a non-null callback gives true;
                        // the same ID or a null callback gives false.
                        change&= callBack!=null;
                        if (change) callBack.onSelect(selectedServer);

                    }
                });

                ImageView back=(ImageView) dialogSelect.findViewById(R.id.IV_back);
                back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                // Closing with back keeps the previous selection and fires no callback.
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {dialogSelect.dismiss(); }
                });



                dialogSelect.show();

            }
        });



    }
}
