/*
 * Edits the settings of one HTTP server record and saves them through ActivityMain.controller.
 * onCreate loads the server, or inserts a default HTTP server when none exists for the given ID.
 * It fills the fields, two variable lists and the request list, and wires the tabs and buttons.
 * The fields serverId, the two variable lists with their adapters, and requests with requestList
 * are shared with onActivityResult, which refreshes them when a child screen started from one of
 * the lists returns. The OK handler checks both addresses, copies the inputs into the server
 * object, calls updateServer and finishes with RESULT_OK.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.ContextLocaleHelper;
import unnamed.EditTextHelper;

/**
 * Generic server settings
 */
public class ActivityServerHttpSettings extends Activity {
    /**
     * Read from the "ID" extra, which defaults to 0 when absent, and replaced by the inserted ID
     * when no server was found. Every controller query and every child intent in this screen uses
     * it.
     */
    public int serverId;
    /**
     * Also read by DeleteServerClickListener to build its confirmation text, so it has to be set
     * in onCreate before the delete button can be clicked.
     */
    public Resources resources;
    /**
     * onActivityResult refills this same list in place and then notifies vMemoryAdapter, which was
     * built from it. The second list pair below is handled the same way.
     */
    public ArrayList<Ver6_Variable> vMemoryVariables = null;
    public ActivityVariable.VariableListAdapter vMemoryAdapter;
    public ArrayList<Ver6_Variable> mMemoryVariables = null;
    public ActivityVariable.VariableListAdapter mMemoryAdapter;
    public final String exportPath="";

    /**
     * Unlike the variable lists, requests is replaced by a new list from getRequests each time it
     * reloads, and a new adapter is set on requestList. The item click listener reads the field
     * when clicked, so it indexes whichever list is current.
     */
    public ListView requestList;
    public ArrayList<HttpRequest>requests=null;


    @Override
    public final void attachBaseContext(Context newBase) {
        // Every resource lookup in this screen goes through the context returned by
        // ContextLocaleHelper.wrap.
        super.attachBaseContext(ContextLocaleHelper.wrap(newBase));
    }

    // Activity finit ans return to main
    @Override
    public final void onBackPressed() {
        // The back button below does the same. Both paths finish with RESULT_OK and an empty
        // intent, so the caller gets the same result code whether or not anything was saved.
        finish();
        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_OK, returnIntent);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These request codes match the startActivityForResult calls below: 245 comes from the
        // first variable list, 247 from the second, and 777 from both the request list and the add
        // button.
        if(requestCode==245){
            // The first variable list is refreshed only when the variable screen returns
            // RESULT_OK.
            if (resultCode == Activity.RESULT_OK) {
                vMemoryVariables.clear();
                vMemoryVariables.addAll(ActivityMain.controller.getAllVariables(serverId,1001,0));
                vMemoryAdapter.notifyDataSetChanged();
            }
        }else if(requestCode==247){
            // This list is refreshed for any result code, including a cancel.
            mMemoryVariables.clear();
            mMemoryVariables.addAll(ActivityMain.controller.getAllVariables(serverId,1010,0));
            mMemoryAdapter.notifyDataSetChanged();
        }else if(requestCode==777){
            // Requests are reloaded only when the request screen returns 770. A new adapter is
            // needed because requests now points to a new list.
            if (resultCode == 770) {
                requests=ActivityMain.controller.getRequests(serverId);
                requestList.setAdapter(new ActivityRequest.RequestListAdapter(this, requests));
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_server_http_settings);

        resources = getResources();
        serverId = getIntent().getIntExtra("ID", 0);
        Log.e("dev","======= 1 onCreate serverID= "+serverId);
        ClassServer server = ActivityMain.controller.getOneServer(serverId);
        // When no server is stored under the ID, a default HTTP server is inserted at once. For
        // example, getOneServer(0) returns null, insertServer returns 12, and serverId becomes 12.
        // The variable lists and requests below are then loaded for the new record, and the OK
        // button later saves it through updateServer.
        if (server == null) {
            server = new ClassServer();
            server.httpServerSettings=new Ver6_ClassHttpServerBasicSettings();
            server.type = ActivityServers.SERVER_HTTP;
            server.name = resources.getString(R.string.generic_http_server);
            int newServerId = (int) ActivityMain.controller.insertServer(server, null);
            serverId = newServerId;
            server.ID = newServerId;
            // The variable tables are created only for a positive ID. Otherwise serverId keeps the
            // value insertServer returned for the rest of the screen.
            if (newServerId > 0) {
                ActivityMain.controller.createVariablesTable(serverId, 1001);
                ActivityMain.controller.createVariablesTable(serverId, 1010);
            }

        }

        // server may be reassigned above, so the anonymous listeners below can't capture it. This
        // final copy is what they use.
        final ClassServer currentServer = server;

        final EditText nickNameInput=(EditText)findViewById(R.id.TV_deviceName);

        final EditText ipInput=(EditText)findViewById(R.id.ET_ip);
        final EditText portInput=(EditText)findViewById(R.id.ET_port);


        final TextView plusButton =(TextView)findViewById(R.id.TV_plus);
        final RelativeLayout secondAddressLayout=(RelativeLayout) findViewById(R.id.RL_secondIP);
        final EditText ipInput2=(EditText)findViewById(R.id.ET_ip2);
        final EditText portInput2=(EditText)findViewById(R.id.ET_port2);

        final TextView portVarLabel=(TextView)findViewById(R.id.TV_portVarLabel);
        final TextView ipVarLabel=(TextView)findViewById(R.id.TV_ipVarLabel);


        final TextView httpPin=(TextView)findViewById(R.id.TV_pin);
        final TextView httpPin2=(TextView)findViewById(R.id.TV_pin2);

        final EditText onValueInput=(EditText)findViewById(R.id.ET_serverONValue);
        final EditText offValueInput=(EditText)findViewById(R.id.ET_serverOFFValue);

        ImageView okButton = (ImageView) findViewById(R.id.IV_OK);
        final ImageView deleteButton=(ImageView)findViewById(R.id.IV_del);
        final ScrollView tab1Scroll=(ScrollView)findViewById(R.id.SV_tab1);
        final ScrollView tab5Scroll = (ScrollView) findViewById(R.id.SV_tab5);

        final RelativeLayout tab2Layout=(RelativeLayout)findViewById(R.id.RL_tab2);
        final RelativeLayout tab3Layout=(RelativeLayout)findViewById(R.id.RL_tab3);
        final RelativeLayout tab4Layout=(RelativeLayout)findViewById(R.id.RL_tab4);
        final TextView tab1Label=(TextView)findViewById(R.id.TV_tab1);
        final TextView tab2Label=(TextView)findViewById(R.id.TV_tab2);
        final TextView tab3Label=(TextView)findViewById(R.id.TV_tab3);
        final TextView tab4Label=(TextView)findViewById(R.id.TV_tab4);
        final TextView tab5Label = (TextView) findViewById(R.id.TV_tab5);


        // In edit mode every tab and the delete button stay visible. Otherwise tabs 2 to 5 are
        // hidden, and when allowUserMakeChanges is 0 the name and address fields are disabled and
        // OK becomes INVISIBLE, which keeps its layout space.
        if (ActivityMain.editMode) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            portVarLabel.setVisibility(View.GONE);
            ipVarLabel.setVisibility(View.GONE);
            // hide tabs
            tab2Label.setVisibility(View.GONE);
            tab3Label.setVisibility(View.GONE);
            tab4Label.setVisibility(View.GONE);
            tab5Label.setVisibility(View.GONE);

            deleteButton.setVisibility(View.GONE);
            Log.e("dev","=======server.httpServerSettings.allowUserMakeChanges="+currentServer.httpServerSettings.allowUserMakeChanges);
            if (currentServer.httpServerSettings.allowUserMakeChanges== 0) {
                nickNameInput.setEnabled(false);
                ipInput.setEnabled(false);
                portInput.setEnabled(false);
                ipInput2.setEnabled(false);
                portInput2.setEnabled(false);
                okButton.setVisibility(View.INVISIBLE);
            }

        }

        nickNameInput.setText(currentServer.httpServerSettings.nickName);

        ipInput.setText(currentServer.httpServerSettings.IP);
        // The port is concatenated into a string, so a stored 0 shows as "0" rather than an empty
        // field.
        portInput.setText("" + currentServer.httpServerSettings.port);


        ipInput2.setText(currentServer.httpServerSettings.alternativeIP);
        portInput2.setText("" + currentServer.httpServerSettings.alternativePort);


        // alternativeIP is dereferenced here, so it must not be null. A stored alternative address
        // shows the second row at once. Otherwise the plus button reveals the row on demand.
        if(currentServer.httpServerSettings.alternativeIP.length()>0){
           secondAddressLayout.setVisibility(View.VISIBLE);
           plusButton.setVisibility(View.INVISIBLE);
        }else {
            plusButton.setOnClickListener(new ShowLayoutOnClickListener(secondAddressLayout, plusButton));
        }


        //variables from server===================================================
        ListView vMemoryList = (ListView) findViewById(R.id.LV_Vmemory);
        // The third argument is 0 in both variable queries and in the refreshes in
        // onActivityResult. Keep them in step, or a refresh would load a different set than
        // onCreate.
        vMemoryVariables =ActivityMain.controller.getAllVariables(serverId,1001,0);
        vMemoryAdapter = new ActivityVariable.VariableListAdapter(this, vMemoryVariables);
        vMemoryList.setAdapter(vMemoryAdapter);

        vMemoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes vMemoryVariables directly, so the list and its adapter must
                // stay in the same order.
                Ver6_Variable variable = vMemoryVariables.get(position);
                Intent intent = new Intent(ActivityServerHttpSettings.this, ActivityVariable.class);
                intent.putExtra("VARIABLE_ID", variable.ID);
                intent.putExtra("SERVER_ID", serverId);
                startActivityForResult(intent, 245);
            }
        });


        //variables from mMemory===================================================
        ListView mMemoryList = (ListView) findViewById(R.id.LV_Mmemory);
        // This list is loaded with 1010 instead of 1001 and opens ActivityVariableM rather than
        // ActivityVariable. Its result comes back under 247.
        mMemoryVariables =ActivityMain.controller.getAllVariables(serverId,1010,0);
        mMemoryAdapter = new ActivityVariable.VariableListAdapter(this, mMemoryVariables);
        mMemoryList.setAdapter(mMemoryAdapter);

        mMemoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Ver6_Variable variable = mMemoryVariables.get(position);
                Intent intent = new Intent(ActivityServerHttpSettings.this, ActivityVariableM.class);
                intent.putExtra("VARIABLE_ID", variable.ID);
                intent.putExtra("SERVER_ID", serverId);
                startActivityForResult(intent, 247);
            }
        });




        requestList = (ListView) findViewById(R.id.LV_requests);
        requests=ActivityMain.controller.getRequests(serverId);
        requestList.setAdapter(new ActivityRequest.RequestListAdapter(this, requests));
        requestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ActivityServerHttpSettings.this, ActivityRequest.class);
                HttpRequest request= requests.get(position);
                // The child screen gets the request's requestId, not its position, together with
                // serverId.
                intent.putExtra("REQUEST_ID", request.requestId);
                intent.putExtra("SERVER_ID", serverId);
                startActivityForResult(intent, 777);
            }
        });



        // hide the IP and port fields that no request uses
        if(!ActivityMain.editMode){

            // A field counts as used when any request URL contains the "${IP" or "${PORT" prefix,
            // so a URL with "${IP2}" also keeps the IP rows. With no requests, both row pairs and
            // the plus button are hidden. This check runs only once in onCreate, so a request
            // added later does not bring the rows back.
            boolean isIP = false;
            boolean isPORT = false;

            for(int i=0; i<requests.size();i++) {
                HttpRequest request=requests.get(i);
                if (request.url.contains("${IP")) {
                    isIP = true;
                }
                if (request.url.contains("${PORT")) {
                    isPORT = true;
                }
            }
            if(!isIP){
                RelativeLayout rlIP=(RelativeLayout)findViewById(R.id.RL_ip);
                rlIP.setVisibility(View.GONE);

                RelativeLayout rlIP2=(RelativeLayout)findViewById(R.id.RL_ip2);
                rlIP2.setVisibility(View.GONE);

            }
            if(!isPORT){
                RelativeLayout rlPORT=(RelativeLayout)findViewById(R.id.RL_port);
                rlPORT.setVisibility(View.GONE);

                RelativeLayout rlPORT2=(RelativeLayout)findViewById(R.id.RL_port2);
                rlPORT2.setVisibility(View.GONE);
            }

            // The plus button is removed only when neither placeholder occurs. If one of them is
            // used, it stays as set above.
            if(!isPORT && !isIP){
                plusButton.setVisibility(View.GONE);
            }
        }


        // add request
        ImageView addButton=(ImageView)findViewById(R.id.IV_add);
        addButton.setOnTouchListener(AppUtils.buttonTouchListener);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityServerHttpSettings.this, ActivityRequest.class);
                // Sends an empty REQUEST extra and no REQUEST_ID, unlike a click on the request
                // list. The result arrives under 777 like an edit does.
                intent.putExtra("REQUEST", "");
                intent.putExtra("SERVER_ID", serverId);
                startActivityForResult(intent, 777);
            }
        });


        // Both pin selectors are bound to the two pin labels with 1010 and clearState set. The OK
        // handler reads their pin fields back: pingPin goes into
        // httpServerSettings.serverStatusPin, and serverStatusPin goes into
        // server.serverConnectionPin.
        final ClassSelectorEmulatorPin pingPin = new ClassSelectorEmulatorPin(this, currentServer.httpServerSettings.serverStatusPin, httpPin, 1010, null);
        pingPin.clearState=true;

        final ClassSelectorEmulatorPin serverStatusPin = new ClassSelectorEmulatorPin(this, currentServer.serverConnectionPin, httpPin2, 1010, null);
        serverStatusPin.clearState=true;

        onValueInput.setText(ActivityMain.doubleToString(currentServer.serverConnectionValueConnect));
        offValueInput.setText(ActivityMain.doubleToString(currentServer.serverConnectionValueDisconnect));


        final CheckBox allowUserCheckbox=(CheckBox)findViewById(R.id.CB_allowUser);
        // The checkbox is unchecked only for 0; any other stored value shows as checked. On OK it
        // is written back as exactly 1 or 0.
        if(currentServer.httpServerSettings.allowUserMakeChanges==0){
            allowUserCheckbox.setChecked(false);
        }else{
            allowUserCheckbox.setChecked(true);
        }



        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty IP is accepted. A non-empty one must match ActivityMain.ipPattern or pass
                // AppUtils.isValidHost. The port is not checked; AppUtils.getInt gets 0 as its
                // fallback.
                String ip = EditTextHelper.getText(ipInput);
                int port = AppUtils.getInt(portInput, 0);
                if (ip.length() > 0 && !ip.matches(ActivityMain.ipPattern) && !AppUtils.isValidHost(ip)) {
                    AppUtils.showAlert(ActivityServerHttpSettings.this, resources.getString(R.string.wifi_alert_no_ip_port));
                    return;
                }

                String ip2 = EditTextHelper.getText(ipInput2);
                int port2 = AppUtils.getInt(portInput2, 0);
                // The second address is checked the same way. Its alert puts the alternative IP
                // label above the shared message, so the user can tell which address failed.
                if (ip2.length() > 0 && !ip2.matches(ActivityMain.ipPattern) && !AppUtils.isValidHost(ip2)) {
                    StringBuilder message2 = new StringBuilder();
                    message2.append(resources.getString(R.string.alternative_ip)).append(" \n");
                    message2.append(resources.getString(R.string.wifi_alert_no_ip_port));
                    AppUtils.showAlert(ActivityServerHttpSettings.this, message2.toString());
                    return;
                }

                // Nothing is written to currentServer until both addresses pass, so a rejected
                // entry leaves the object and the database as they were.
                String name = nickNameInput.getText().toString();
                currentServer.name = name;
                // The top-level ipAddress takes only the primary IP. The alternative address and
                // both ports go into httpServerSettings alone.
                currentServer.ipAddress = ip;

                currentServer.httpServerSettings.nickName = name;
                currentServer.httpServerSettings.IP = ip;
                currentServer.httpServerSettings.port = port;
                currentServer.httpServerSettings.alternativeIP = ip2;
                currentServer.httpServerSettings.alternativePort = port2;

                currentServer.httpServerSettings.enableDisableStatus = currentServer.httpServerSettings.enableDisableStatus;
                currentServer.httpServerSettings.connectionTimeOut = currentServer.httpServerSettings.connectionTimeOut;

                currentServer.httpServerSettings.serverStatusPin = pingPin.pin;

                if (allowUserCheckbox.isChecked())
                    currentServer.httpServerSettings.allowUserMakeChanges= 1;
                else  currentServer.httpServerSettings.allowUserMakeChanges= 0;

                currentServer.serverConnectionPin = serverStatusPin.pin;
                currentServer.serverConnectionValueConnect = AppUtils.getDouble(1.0, onValueInput);
                currentServer.serverConnectionValueDisconnect = AppUtils.getDouble(2.0, offValueInput);
                Log.e("dev", "======================== before save server ID=" + currentServer.ID);
                // A server that was new has already been inserted in onCreate, so updateServer
                // covers both new and existing records.
                ActivityMain.controller.updateServer(currentServer);


                if (exportPath.length() > 0) try {
                    File destinationDb = new File(ActivityMain.appContext.getCacheDir(), "tempServerExport.db");
                    ClassDatabase.deleteFile(destinationDb);
                    File sourceDb = new File(exportPath);
                    if (sourceDb.exists()) {
                        ClassDatabase.copyFile(sourceDb, destinationDb);
                    }
                    ClassDatabase DBhelper = new ClassDatabase(ActivityMain.appContext, destinationDb.getAbsolutePath(), true);
                    DBhelper.insertServer(currentServer, null);
                    DBhelper.close();
                    ClassDatabase.copyFile(destinationDb, new File(exportPath));
                    ClassDatabase.deleteFile(destinationDb);
                } catch (IOException e) {
                    AppUtils.showToast(ActivityMain.appContext, e.getMessage());
                }
                setResult(Activity.RESULT_OK, new Intent());
                finish();
            }
        });

        deleteButton.setOnTouchListener(AppUtils.buttonTouchListener);
        // Deletion goes through DeleteServerClickListener and DeleteServerConfirmListener. On
        // confirmation the latter finishes this activity with RESULT_OK.
        deleteButton.setOnClickListener(new DeleteServerClickListener(this,currentServer));

        tab1Label.setOnTouchListener(AppUtils.tabTouchListener);
        tab2Label.setOnTouchListener(AppUtils.tabTouchListener);
        tab3Label.setOnTouchListener(AppUtils.tabTouchListener);
        tab4Label.setOnTouchListener(AppUtils.tabTouchListener);
        tab5Label.setOnTouchListener(AppUtils.tabTouchListener);
        // Each tab handler shows one of the five panes and hides the other four. It also gives its
        // own label the active background and text color and gives the rest the inactive ones.
        // Adding or removing a tab means changing all five handlers.
        tab1Label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab1Scroll.setVisibility(View.VISIBLE);
                tab2Layout.setVisibility(View.GONE);
                tab3Layout.setVisibility(View.GONE);
                tab4Layout.setVisibility(View.GONE);
                tab5Scroll.setVisibility(View.GONE);
                tab1Label.setBackground(resources.getDrawable(R.drawable.border_background_tab_active2));
                tab2Label.setBackground(resources.getDrawable(R.drawable.border_background_tab_no_active2));
                tab3Label.setBackground(resources.getDrawable(R.drawable.border_background_tab_no_active2));
                tab4Label.setBackground(resources.getDrawable(R.drawable.border_background_tab_no_active2));
                tab5Label.setBackground(resources.getDrawable(R.drawable.border_background_tab_no_active2));
                tab1Label.setTextColor(resources.getColor(R.color.textcolor_tab_active));
                tab2Label.setTextColor(resources.getColor(R.color.textcolor_tab_inactive));
                tab3Label.setTextColor(resources.getColor(R.color.textcolor_tab_inactive));
                tab4Label.setTextColor(resources.getColor(R.color.textcolor_tab_inactive));
                tab5Label.setTextColor(resources.getColor(R.color.textcolor_tab_inactive));
            }
        });
        tab2Label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab1Scroll.setVisibility(View.GONE);
                tab2Layout.setVisibility(View.VISIBLE);
                tab3Layout.setVisibility(View.GONE);
                tab4Layout.setVisibility(View.GONE);
                tab5Scroll.setVisibility(View.GONE);
                tab1Label.setBackground(resources.getDrawable(R.drawable.border_background_tab_no_active2));
                tab2Label.setBackground(resources.getDrawable(R.drawable.border_background_tab_active2));
                tab3Label.setBackground(resources.getDrawable(R.drawable.border_background_tab_no_active2));
                tab4Label.setBackground(resources.getDrawable(R.drawable.border_background_tab_no_active2));
                tab5Label.setBackground(resources.getDrawable(R.drawable.border_background_tab_no_active2));
                tab1Label.setTextColor(resources.getColor(R.color.textcolor_tab_inactive));
                tab2Label.setTextColor(resources.getColor(R.color.textcolor_tab_active));
                tab3Label.setTextColor(resources.getColor(R.color.textcolor_tab_inactive));
                tab4Label.setTextColor(resources.getColor(R.color.textcolor_tab_inactive));
                tab5Label.setTextColor(resources.getColor(R.color.textcolor_tab_inactive));
            }
        });
        tab3Label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab1Scroll.setVisibility(View.GONE);
                tab2Layout.setVisibility(View.GONE);
                tab3Layout.setVisibility(View.VISIBLE);
                tab4Layout.setVisibility(View.GONE);
                tab5Scroll.setVisibility(View.GONE);
                tab1Label.setBackground(resources.getDrawable(R.drawable.border_background_tab_no_active2));
                tab2Label.setBackground(resources.getDrawable(R.drawable.border_background_tab_no_active2));
                tab3Label.setBackground(resources.getDrawable(R.drawable.border_background_tab_active2));
                tab4Label.setBackground(resources.getDrawable(R.drawable.border_background_tab_no_active2));
                tab5Label.setBackground(resources.getDrawable(R.drawable.border_background_tab_no_active2));
                tab1Label.setTextColor(resources.getColor(R.color.textcolor_tab_inactive));
                tab2Label.setTextColor(resources.getColor(R.color.textcolor_tab_inactive));
                tab3Label.setTextColor(resources.getColor(R.color.textcolor_tab_active));
                tab4Label.setTextColor(resources.getColor(R.color.textcolor_tab_inactive));
                tab5Label.setTextColor(resources.getColor(R.color.textcolor_tab_inactive));
            }
        });

        tab4Label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab1Scroll.setVisibility(View.GONE);
                tab2Layout.setVisibility(View.GONE);
                tab3Layout.setVisibility(View.GONE);
                tab4Layout.setVisibility(View.VISIBLE);
                tab5Scroll.setVisibility(View.GONE);
                tab1Label.setBackground(resources.getDrawable(R.drawable.border_background_tab_no_active2));
                tab2Label.setBackground(resources.getDrawable(R.drawable.border_background_tab_no_active2));
                tab3Label.setBackground(resources.getDrawable(R.drawable.border_background_tab_no_active2));
                tab4Label.setBackground(resources.getDrawable(R.drawable.border_background_tab_active2));
                tab5Label.setBackground(resources.getDrawable(R.drawable.border_background_tab_no_active2));
                tab1Label.setTextColor(resources.getColor(R.color.textcolor_tab_inactive));
                tab2Label.setTextColor(resources.getColor(R.color.textcolor_tab_inactive));
                tab3Label.setTextColor(resources.getColor(R.color.textcolor_tab_inactive));
                tab4Label.setTextColor(resources.getColor(R.color.textcolor_tab_active));
                tab5Label.setTextColor(resources.getColor(R.color.textcolor_tab_inactive));
                // reload the request list
                requests=ActivityMain.controller.getRequests(serverId);
                requestList.setAdapter(new ActivityRequest.RequestListAdapter(ActivityServerHttpSettings.this, requests));
            }
        });

        tab5Label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab1Scroll.setVisibility(View.GONE);
                tab2Layout.setVisibility(View.GONE);
                tab3Layout.setVisibility(View.GONE);
                tab4Layout.setVisibility(View.GONE);
                tab5Scroll.setVisibility(View.VISIBLE);
                tab1Label.setBackground(resources.getDrawable(R.drawable.border_background_tab_no_active2));
                tab2Label.setBackground(resources.getDrawable(R.drawable.border_background_tab_no_active2));
                tab3Label.setBackground(resources.getDrawable(R.drawable.border_background_tab_no_active2));
                tab4Label.setBackground(resources.getDrawable(R.drawable.border_background_tab_no_active2));
                tab5Label.setBackground(resources.getDrawable(R.drawable.border_background_tab_active2));
                tab1Label.setTextColor(resources.getColor(R.color.textcolor_tab_inactive));
                tab2Label.setTextColor(resources.getColor(R.color.textcolor_tab_inactive));
                tab3Label.setTextColor(resources.getColor(R.color.textcolor_tab_inactive));
                tab4Label.setTextColor(resources.getColor(R.color.textcolor_tab_inactive));
                tab5Label.setTextColor(resources.getColor(R.color.textcolor_tab_active));
            }
        });


        ImageView backButton=(ImageView)findViewById(R.id.IV_back);
        backButton.setOnTouchListener(AppUtils.buttonTouchListener);
        // Behaves the same as onBackPressed.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent returnIntent = new Intent();
                setResult(Activity.RESULT_OK, returnIntent);
            }
        });

    }

}
