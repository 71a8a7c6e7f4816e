/*
 * Edits one stored HTTP request in a form and then either saves it to TABLE_REQUEST or sends it
 * once as a test. onCreate loads the request named by the REQUEST_ID extra from
 * ActivityMain.controller, fills the fields, tabs and key/value rows, and wires the buttons. The
 * save click copies every field back into that same request object. It then writes the object's
 * JSON to the database and finishes with a result code, or, when testMode is set, fills in the
 * server's address and opens showRequestStatus. Static helpers show a picker dialog of stored
 * requests and a status dialog that logs and sends a prepared request.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.ContextLocaleHelper;
import unnamed.RequestStatusBackListener;
import unnamed.EditTextHelper;
import unnamed.HttpHeaderView;
import unnamed.ViewUtils;

public class ActivityRequest extends Activity {
    /**
     * Read by onBackPressed to decide whether to ask before leaving; onCreate resets it to false
     * as its last step.
     */
    public boolean hasUnsavedChanges=false;
    /**
     * Kept as a field so the test button and the back-press dialog can both run the save handler
     * through performClick.
     */
    public ImageView saveButton;
    public Resources resources;
    /**
     * Set by the test button just before it clicks save, so the shared save handler sends the
     * request instead of storing it. It is cleared again on the empty-url exit and at the start of
     * the test branch.
     */
    public boolean testMode=false;
    public final static String[] headerNames =  {"Authorization","Content-Type","Accept-Encoding","Content-Encoding","gzip","application/x-www-form-urlencoded","text/plain","User-Agent","Content-Language"};
    public final static String[] contentTypes =  {"application/json","application/x-www-form-urlencoded; charset=UTF-8","application/x-www-form-urlencoded","Content-Encoding","gzip","application/x-www-form-urlencoded","text/plain","User-Agent"};

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request);
        resources = this.getResources();


         final Intent intent = getIntent();
         
         HttpRequest request;
          // A requestId of 0, which is also what a missing extra gives, means a new request: the
          // delete button is hidden and saving inserts a row instead of updating one.
          final int requestId=intent.getIntExtra("REQUEST_ID", 0);
         final int serverId=intent.getIntExtra("SERVER_ID", 0);
         // Only chooses the result code on save: 0 gives 770 and any other value gives 779.
         final int requestSelectorMode=intent.getIntExtra("REQUEST_SELECTOR", 0);
         // The save listener writes into this same object, so whatever it copies back from the
         // form is what gets serialized and stored.
         request=ActivityMain.controller.getRequest(requestId);

         EditText nickName= (EditText) findViewById(R.id.ET_nickName);
        nickName.setText(request.nickName);

        final EditText url=(EditText) findViewById(R.id.ET_url);
        url.setText(request.url);


        TextView testButton=(TextView) findViewById(R.id.TV_test);
        testButton.setOnTouchListener(AppUtils.tabTouchEffect);
        testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                testMode=true;
                // Reuses the whole save handler for reading the form; testMode steers it to the
                // send branch.
                saveButton.performClick();
            }
        });



        TextView urlType=(TextView) findViewById(R.id.TV_urltype);
        final ArrayList<String> listTypes = new ArrayList<>();
        listTypes.add("GET");
        listTypes.add("POST");
        listTypes.add("PUT");
        listTypes.add("DELETE");
        StringChoiceView.OnIndexChangedListener typeListener=null;
        if(request.requestMethod.equalsIgnoreCase("POST")||request.requestMethod.equalsIgnoreCase("PUT")||request.requestMethod.equalsIgnoreCase("DELETE")){
        }
        final StringChoiceView methodChoice =new StringChoiceView(this, -1,urlType, listTypes, 0,typeListener);
        // select the entry that matches the stored request method
        String requestMethod=request.requestMethod;
        // Starts with no text and no selection, so a stored method outside the four choices leaves
        // nothing selected. Example: a stored "PATCH" keeps selectedIndex at -1, and the save
        // handler then stores GET.
        urlType.setText("");
        methodChoice.selectedIndex=-1;
        // Matching ignores case, and the label shows the stored spelling, so a stored "post"
        // selects index 1 and displays "post".
        for (int i=0;i<listTypes.size();i++) {
            if (listTypes.get(i).equalsIgnoreCase(requestMethod)) {
                urlType.setText(requestMethod);
                methodChoice.selectedIndex=i;
                if (methodChoice.listener!=null) methodChoice.listener.onIndexChanged(i);
                break;
            }
        }

        TextView replacementURL=(TextView) findViewById(R.id.TV_replacementURL);




        final EditText connectionTimeout=(EditText) findViewById(R.id.ET_timeOut);
        connectionTimeout.setText(request.connectionTimeoutText);

        final CheckBox autoSendCheckBox=(CheckBox) findViewById(R.id.CB_autoSend);
        RelativeLayout autoSendArea=(RelativeLayout) findViewById(R.id.RL_autoSend);
        // setChecked on the next line does not fire an OnClickListener, so the area's starting
        // visibility is set explicitly right after it.
        autoSendCheckBox.setOnClickListener(new AutoSendClickListener(autoSendCheckBox, autoSendArea));
        autoSendCheckBox.setChecked(request.autoSend);

        if(request.autoSend) autoSendArea.setVisibility(View.VISIBLE);
        else autoSendArea.setVisibility(View.GONE);

        final EditText interval=(EditText) findViewById(R.id.ET_interval);
        interval.setText(request.interval);

        final RelativeLayout paramsArea=(RelativeLayout) findViewById(R.id.RL_paramsArea);
        final RelativeLayout authorizationArea=(RelativeLayout) findViewById(R.id.RL_authorizationArea);
        final RelativeLayout headersArea=(RelativeLayout) findViewById(R.id.RL_headerArea);
        final RelativeLayout bodyArea=(RelativeLayout) findViewById(R.id.RL_bodyArea);


        final RelativeLayout tabLine=(RelativeLayout) findViewById(R.id.RL_tabLine);

        TextView tabParams=(TextView) findViewById(R.id.TV_tab0);
        TextView tabAuthorization=(TextView) findViewById(R.id.TV_tab1);
        TextView tabHeaders=(TextView) findViewById(R.id.TV_tab2);
        TextView tabBody=(TextView) findViewById(R.id.TV_tab3);

        // One listener instance serves all four tabs; it tells them apart by the clicked view's
        // id.
        View.OnClickListener tabsOnClickListener=new TabClickListener(tabLine,paramsArea,authorizationArea,headersArea,bodyArea);

        tabParams.setOnTouchListener(AppUtils.tabTouchEffect);
        tabParams.setOnClickListener(tabsOnClickListener);
        tabAuthorization.setOnTouchListener(AppUtils.tabTouchEffect);
        tabAuthorization.setOnClickListener(tabsOnClickListener);
        tabHeaders.setOnTouchListener(AppUtils.tabTouchEffect);
        tabHeaders.setOnClickListener(tabsOnClickListener);
        tabBody.setOnTouchListener(AppUtils.tabTouchEffect);
        tabBody.setOnClickListener(tabsOnClickListener);

        /**params area*/
        final RelativeLayout paramViews=(RelativeLayout) findViewById(R.id.RL_paramViews);
        ImageView addParam=(ImageView) findViewById(R.id.IV_addParam);
        addParam.setOnTouchListener(AppUtils.touchEffect);
        addParam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // New rows are refused once the pane holds more than 20, so at most 21 parameter
                // rows can exist.
                if(paramViews.getChildCount()>20) return;
                int lastViewId = 0;
                View lastView = null;
                // Finds the last child and its id. The new row is placed below that child and gets
                // that id plus 1. Example: rows 2001 and 2002 give a new row 2003 below 2002. An
                // empty pane gives id 1 with no BELOW rule, and that row is the only one built
                // with the last constructor flag set to true.
                for (int i = 0; i < paramViews.getChildCount(); i++) {
                    lastView = paramViews.getChildAt(i);
                    lastViewId = lastView.getId();
                }

                final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (lastView != null) layoutParams.addRule(RelativeLayout.BELOW, lastViewId);
                HttpHeaderView newHeaderView =new HttpHeaderView(ActivityRequest.this,"","",paramViews.getChildCount()==0);
                newHeaderView.setId(lastViewId + 1);
                newHeaderView.setLayoutParams(layoutParams);
                paramViews.addView(newHeaderView);
            }
        });


        // At least two rows are always built, with stored pairs first and empty pairs filling up
        // to two. Ids start at 2001, and each row after the first is placed below the previous id.
        // Example: no stored params gives two blank rows 2001 and 2002; three stored params give
        // rows 2001 to 2003.
        int recordSize=request.params.size()>2?request.params.size():2;
        int lastViewId=2000;
        for (int i=0;i<recordSize;i++) {
            HttpRequest.KeyValuePair keyValuePair;
            if (i < request.params.size()) keyValuePair=request.params.get(i);
            else keyValuePair=new HttpRequest.KeyValuePair();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if(i>0) {layoutParams.addRule(RelativeLayout.BELOW, lastViewId);}
            HttpHeaderView headerView =new HttpHeaderView(this,keyValuePair.key,keyValuePair.value,i==0);
            lastViewId++;
            headerView.setId(lastViewId);
            headerView.setLayoutParams(layoutParams);
            paramViews.addView(headerView);
        }

        /**Basic authorization area*/

        final RelativeLayout basicAuthorization=(RelativeLayout) findViewById(R.id.RL_basicAuthorization);
        TextView authorizationText=(TextView) findViewById(R.id.TV_authorization);
        final ArrayList<String> authorizationTypes = new ArrayList<>();
        authorizationTypes.add(resources.getString(R.string.http_no_autorization));
        authorizationTypes.add(resources.getString(R.string.http_basic_autorization));
        // AuthTypeListener shows the username/password block only for index 1 (basic) and hides it
        // for index 0 (none).
        StringChoiceView.OnIndexChangedListener authorizationTypeListener=new AuthTypeListener(basicAuthorization);
        final StringChoiceView authorizationChoice =new StringChoiceView(this, request.authorizationType,authorizationText, authorizationTypes, 0,authorizationTypeListener);
        authorizationChoice.setSelectedIndex(request.authorizationType);

        final EditText username=(EditText) findViewById(R.id.ET_username);
        username.setText(request.authorizationUsername);
        final EditText password=(EditText) findViewById(R.id.ET_password);
        password.setText(request.authorizationPassword);

        ImageView showPassword=(ImageView) findViewById(R.id.IV_showPassword);
        showPassword.setOnTouchListener(AppUtils.touchEffect);
        // Reveals the password text and hides this icon; see ShowPasswordListener.
        showPassword.setOnClickListener(new ShowPasswordListener(password, showPassword));

        /**Header area*/
        final RelativeLayout headersArea2=(RelativeLayout) findViewById(R.id.RL_headerViews);
        ImageView addHeader=(ImageView) findViewById(R.id.IV_addHeader);
        addHeader.setOnTouchListener(AppUtils.touchEffect);
        addHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same growth rule as the params pane: up to 21 rows, each new row below the last
                // child with the next id.
                if(headersArea2.getChildCount()>20) return;
                int lastViewId = 0;
                View lastView = null;
                for (int i = 0; i < headersArea2.getChildCount(); i++) {
                    lastView = headersArea2.getChildAt(i);
                    lastViewId = lastView.getId();
                }

                final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (lastView != null) layoutParams.addRule(RelativeLayout.BELOW, lastViewId);
                HttpHeaderView newHeaderView =new HttpHeaderView(ActivityRequest.this,"","",headersArea2.getChildCount()==0);
                newHeaderView.setId(lastViewId + 1);
                newHeaderView.setLayoutParams(layoutParams);
                headersArea2.addView(newHeaderView);
            }
        });


        // Headers get the same at-least-two-rows layout. Their ids also restart at 2001, but
        // inside their own pane.
        recordSize=request.headers.size()>2?request.headers.size():2;
        lastViewId=2000;
        for (int i=0;i<recordSize;i++) {
            HttpRequest.KeyValuePair keyValuePair;
            if (i < request.headers.size()) keyValuePair=request.headers.get(i);
            else keyValuePair=new HttpRequest.KeyValuePair();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if(i>0) {layoutParams.addRule(RelativeLayout.BELOW, lastViewId);}
            HttpHeaderView headerView =new HttpHeaderView(this,keyValuePair.key,keyValuePair.value,i==0);
            lastViewId++;
            headerView.setId(lastViewId);
            headerView.setLayoutParams(layoutParams);
            headersArea2.addView(headerView);
        }


        /**BODY area*/
        final EditText bodyEditText =(EditText) findViewById(R.id.ET_body);
        bodyEditText.setText(request.body);




        /**button-save*/
         saveButton =(ImageView) findViewById(R.id.IV_save);
        saveButton.setOnTouchListener(AppUtils.touchEffect);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nickname, server id and url are copied before the url check. An empty url
                // therefore returns with those three already written into the in-memory request
                // but nothing stored.
                request.nickName=nickName.getText().toString();
                request.serverId=serverId;
                request.url=EditTextHelper.getText(url);

                // Clearing testMode here keeps a later plain save click from being taken as a
                // test.
                if(request.url.length()==0) {
                    testMode=false;
                    AppUtils.showMessage(ActivityRequest.this, resources.getString(R.string.no_url));
                    return;
                }


                if (request.nickName.length()==0) {
                    URL uri=null;
                    try {
                         uri = new URL(request.url);
                    } catch (MalformedURLException e) {
                        ;
                    }
                    if(uri!=null) request.nickName=uri.getHost();
                    else  request.nickName="Http Request";
                }
                // Only indices 0 to 3 map into listTypes; anything else, including -1 for no
                // selection, stores GET.
                boolean spinnerOK=true;
                int selIndex=methodChoice.selectedIndex;
                spinnerOK&= selIndex>=0;
                spinnerOK&= selIndex<=3;
                if (spinnerOK)   request.requestMethod=listTypes.get(selIndex);
                else request.requestMethod="GET";
                request.url=EditTextHelper.getText(url);

                request.connectionTimeoutText=EditTextHelper.getText(connectionTimeout);
                request.interval=EditTextHelper.getText(interval);
                request.autoSend=autoSendCheckBox.isChecked();

                /**params*/
                request.params=new ArrayList<>();
                for (int i=0;i<paramViews.getChildCount();i++) {
                    HttpHeaderView headerView = (HttpHeaderView) paramViews.getChildAt(i);
                    if(headerView.getVisibility()==View.VISIBLE) {
                        HttpRequest.KeyValuePair keyValuePair=new HttpRequest.KeyValuePair();
                        keyValuePair.key=headerView.key;
                        keyValuePair.value=headerView.value;
                        if((keyValuePair.key.trim().length()>0)&(keyValuePair.value.trim().length()>0)){
                            request.params.add(keyValuePair);
                        }
                    }
                }

                /**authorization*/
                request.authorizationType =authorizationChoice.selectedIndex;
                request.authorizationUsername=EditTextHelper.getText(username);
                request.authorizationPassword=EditTextHelper.getText(password);


                /**headers*/
                request.headers=new ArrayList<>();
                for (int i=0;i<headersArea2.getChildCount();i++) {
                    HttpHeaderView headerView = (HttpHeaderView) headersArea2.getChildAt(i);
                    if(headerView.getVisibility()==View.VISIBLE) {
                        HttpRequest.KeyValuePair keyValuePair=new HttpRequest.KeyValuePair();
                        keyValuePair.key=headerView.key;
                        keyValuePair.value=headerView.value;
                        if((keyValuePair.key.trim().length()>0)&(keyValuePair.value.trim().length()>0)){
                            request.headers.add(keyValuePair);
                        }
                    }
                }


                /**body*/
                request.body=EditTextHelper.getText(bodyEditText );
                request.authorizationType =authorizationChoice.selectedIndex;
                request.authorizationUsername=EditTextHelper.getText(username);
                request.authorizationPassword=EditTextHelper.getText(password);

               // A stored request updates its row, matched on request.requestId from the loaded
               // object. A new request inserts a row, and the returned id is sent back to the
               // caller.
               if(!testMode) {
                   long resultId = requestId;
                   if (requestId > 0) {
                       SQLiteDatabase db = ActivityMain.controller.getWritableDatabase();
                       ContentValues values = new ContentValues();
                       try {
                           values.put("serverID", request.serverId);
                           values.put("requestData", HttpRequest.toJson(request));
                           // The whole request is stored as one JSON string in requestData, next
                           // to serverID.
                           db.update("TABLE_REQUEST", values, "ID = ?", new String[]{String.valueOf(request.requestId)});
                       } catch (Exception e) {
                           ;
                       }
                       db.close();
                   } else {
                       SQLiteDatabase db = ActivityMain.controller.getWritableDatabase();
                       ContentValues values = new ContentValues();
                       // resultId stays 0 if the insert throws; SQLiteDatabase.insert itself
                       // returns -1 when the row cannot be added.
                       resultId = 0;
                       try {
                           values.put("serverID", request.serverId);
                           values.put("requestData", HttpRequest.toJson(request));
                           resultId = db.insert("TABLE_REQUEST", null, values);
                       } catch (Exception e) {
                           ;
                       }
                       db.close();
                   }
                   // The caller receives the id as a long extra; the result code is 770 or 779
                   // depending on requestSelectorMode.
                   Intent answerIntent = new Intent();
                   answerIntent.putExtra("REQUEST_ID", resultId);
                   if (requestSelectorMode == 0) setResult(770, answerIntent);
                   else setResult(779, answerIntent);
                   finish();
               }else{
                   // testMode is cleared first so the next save click stores normally. A send
                   // happens only when the server record exists and is of HTTP type.
                   testMode=false;
                   try {
                        ClassServer serverMemory=ActivityMain.controller.getOneServer(serverId);
                       if (serverMemory!=null){
                           if (serverMemory.type==ActivityServers.SERVER_HTTP){
                               // Writes the url with ${IP} and ${PORT} filled in back into
                               // request.url, so the object now holds the resolved url.
                               request.url=fillUrlPlaceholders(serverMemory.httpServerSettings.port, request.url,serverMemory.httpServerSettings.IP);
                               String ip=serverMemory.httpServerSettings.IP;

                               showRequestStatus(ActivityRequest.this,serverId,null,request,false);
                           }
                       }
                   } catch (UnsupportedEncodingException e) {
                       e.printStackTrace();
                   }
               }

            }
        });

        final ImageView delete=(ImageView) findViewById(R.id.IV_delete);
        // Deletion is offered only for a request that already has a database row.
        if(requestId>0){
            delete.setOnTouchListener(AppUtils.touchEffect);
            delete.setOnClickListener(new DeleteClickListener(ActivityRequest.this, requestId));
        }else delete.setVisibility(View.GONE);

                /**backButton*/
        ImageView backButton=(ImageView) findViewById(R.id.IV_back);
        backButton.setOnTouchListener(AppUtils.touchEffect);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Reset after all the setText calls, so filling the form is not counted as an edit.
        this.hasUnsavedChanges=false;
    }






    @Override
    public final void attachBaseContext(Context newBase) {
        // The activity's base context, and so its resources, come from the context returned by
        // ContextLocaleHelper.wrap.
        super.attachBaseContext(ContextLocaleHelper.wrap(newBase));
    }


    @Override
    public final void onBackPressed() {
        // Without unsaved changes the activity leaves at once. Otherwise the user is asked: 100
        // runs the save handler, 101 leaves without saving, and any other result stays on the
        // screen.
        if(!hasUnsavedChanges) {
            super.onBackPressed();
            return;
        }
        new ClassSelectorYesNo(ActivityRequest.this,"Save changes?",new ClassSelectorYesNo.YesNoSelectorCallbackInterface(){
            @Override
            public void onSelect(int result) {
                if(result== 100) saveButton.performClick();
                if(result== 101) ActivityRequest.super.onBackPressed();
            }
        });
    }

    public interface RequestSelectListener{
        void onRequestSelected(HttpRequest selectedRequest);
    }
    

    /**
     * Lists the stored requests of one data source, each row showing nickname and url. Tapping a
     * row dismisses the dialog and passes that request to the listener. The add button passes null
     * instead, and the back button only dismisses, with no callback.
     */
    public static void showRequestSelector(Context context, ClassDatabase DB, int dataSourceID_selected, final RequestSelectListener listener){
        ArrayList<HttpRequest> requests=DB.getRequests(dataSourceID_selected);
        final Dialog dialog = ViewUtils.createDialog(context, Window.FEATURE_NO_TITLE,R.layout.dialog_request_selector_mini);
        ListView listView=(ListView) dialog.findViewById(R.id.LV_list);

        // RequestMiniAdapter has no constructor, so its list and inflater are assigned before the
        // adapter is attached; getCount reads the list right away.
        RequestMiniAdapter requestListAdapter =new RequestMiniAdapter();
        requestListAdapter.requests = requests;
        requestListAdapter.inflater = LayoutInflater.from(context);
        listView.setAdapter(requestListAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                dialog.dismiss();
                HttpRequest selectedRequest = requests.get(position);
                listener.onRequestSelected(selectedRequest);
            }
        });

        Button addRequest=(Button) dialog.findViewById(R.id.BT_addRequest);
        addRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRequestSelected(null);
                dialog.dismiss();
            }
        });
        /**back Button*/
        ImageView backButton=(ImageView) dialog.findViewById(R.id.IV_back);
        backButton.setOnTouchListener(AppUtils.touchEffect);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }


    ///// Adapter for request list
    public static final class RequestListAdapter  extends BaseAdapter  {
        public final ArrayList<HttpRequest> requests;
        public final LayoutInflater inflater;


        public RequestListAdapter(Context context, ArrayList<HttpRequest> requests){
            this.requests =requests;
            this.inflater = LayoutInflater.from(context);
            new ArrayList<>();
            new ArrayList<>();
        }

        public final int getCount() {
            return requests.size();
        }

        public final Object getItem(int position) {
            return requests.get(position);
        }

        public final long getItemId(int position) {
            // The item id is just the position.
            return position;
        }

        public final View getView(int position, View convertView, ViewGroup parent){
            final HttpRequest request = requests.get(position);
            final RequestRowHolder holder;

            // A new row inflates its layout once and keeps its child views in a holder tag; a
            // recycled row reuses that holder.
            if (convertView == null) {
                holder = new RequestRowHolder();
                convertView = inflater.inflate(R.layout.list_row_layout_request, null);
                holder.nickNameView = (TextView) convertView.findViewById(R.id.TV_nickName);
                holder.typeView = (TextView) convertView.findViewById(R.id.TV_type);
                holder.urlView = (TextView) convertView.findViewById(R.id.TV_url);
                holder.statusView = (TextView) convertView.findViewById(R.id.TV_status);
                ImageView iconView = (ImageView) convertView.findViewById(R.id.IV_icon);
                holder.enabledBox = (CheckBox) convertView.findViewById(R.id.CB_enable);

                convertView.setTag(holder);
            } else {
                holder = (RequestRowHolder) convertView.getTag();
            }

            holder.nickNameView.setText(request.nickName);
            holder.typeView.setText(request.requestMethod);
            holder.urlView.setText(request.url);


            if(request.status==0) {
                holder.statusView.setText("Disabled");
                holder.statusView.setTextColor(Color.RED);
                holder.enabledBox.setChecked(false);

            }
            else if(request.status==1) {
                holder.statusView.setText("Enabled");
                holder.statusView.setTextColor(Color.parseColor("#088A29"));
                holder.enabledBox.setChecked(true);

            }

            // The click listener is attached again on every bind, so it always updates the request
            // currently bound to the row. It changes only the in-memory status and redraws the
            // list.
            holder.enabledBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(holder.enabledBox.isChecked()) request.status=1;
                    else request.status=0;
                    if(request.status==0) {
                        holder.statusView.setText("Disabled");
                        holder.statusView.setTextColor(Color.RED);
                    }
                    else if(request.status==1) {
                        holder.statusView.setText("Enabled");
                        holder.statusView.setTextColor(Color.parseColor("#088A29"));
                    }
                    RequestListAdapter.this.notifyDataSetChanged();
                }
            });

            return convertView;
        }

        public final class RequestRowHolder  {
            public TextView nickNameView;
            public TextView typeView;
            public TextView urlView;
            public TextView statusView;
            public CheckBox enabledBox;
        }

    }

    /**
     * Two-line picker rows with nickname and url, used by showRequestSelector. Both fields must be
     * set before the list is shown.
     */
    public final static class RequestMiniAdapter extends BaseAdapter  {
        public ArrayList<HttpRequest> requests;
        public LayoutInflater inflater;


        public final int getCount() {
            return  requests.size();
        }

        public final Object getItem(int position) {
            return  requests.get(position);
        }

        public final long getItemId(int position) {
            return position;
        }

        public final View getView(int position, View convertView, ViewGroup parent) {
            final HttpRequest request = requests.get(position);
            final MiniRowHolder holder;

            if (convertView == null) {
                holder = new MiniRowHolder();
                convertView = inflater.inflate( R.layout.list_row_layout_request_mini, null);
                holder.nickNameView = (TextView) convertView.findViewById(R.id.TV_nickName);
                holder.urlView = (TextView) convertView.findViewById(R.id.TV_url);
                convertView.setTag(holder);
            } else {
                holder = (MiniRowHolder) convertView.getTag();
            }

            holder.nickNameView.setText(request.nickName);
            holder.urlView.setText(request.url);

            return convertView;
        }

        public final class MiniRowHolder {
            public TextView nickNameView;
            public TextView urlView;
        }

    }


    /**
     * Static log text for the status dialog, reset at the start of each showRequestStatus call.
     */
    public static String terminalHtml="";

    /**
     * Builds a send-ready request, writes a readable log of it into the dialog, and sends it when
     * its url is non-empty. The dialog is shown only in that case. channelConfig, refreshingMode,
     * context and the log view are handed to RequestStatusListener, which receives the outcome.
     */
    public static void showRequestStatus(Context context, int dataSourceID_selected, Ver6_Variable channelConfig, HttpRequest request, final boolean refreshingMode) throws UnsupportedEncodingException {
        final Dialog dialog = ViewUtils.createDialog(context, Window.FEATURE_NO_TITLE,R.layout.dialog_request_status);

        ScrollView  scrollView=(ScrollView) dialog.findViewById(R.id.SV_terminal);
        scrollView.fullScroll(View.FOCUS_DOWN);

        TextView textView=(TextView)  dialog.findViewById(R.id.TV_terminal);
        textView.setMovementMethod(new ScrollingMovementMethod());
        System.currentTimeMillis();

        // The request goes through JSON into RequestProperties, then
        // Tools.getReplasmentRequestForSend fills it from two variable lists of the data source.
        // The result is the url, headers, body and auth header that are actually sent.
        RequestProperties preparedRequest=Tools.getReplasmentRequestForSend(RequestProperties.JsonToRequestProperties(HttpRequest.toJson(request)),ActivityMain.controller.getAllVariables(dataSourceID_selected,1001,0),ActivityMain.controller.getAllVariables(dataSourceID_selected,1010,0));

        // The resolved url carries the variables' values and the query parameters.
        String url=preparedRequest.url;
        if(!url.startsWith("http")){
            url="http://"+url;
        }

        terminalHtml="Sending...<br><br>";
        terminalHtml+="URL: <font color=\"#1A7CFB\">"+url+"</font><br>";
        terminalHtml+="Method: <font color=\"#F6B914\">"+preparedRequest.requestMethod+"</font><br>";
        int index=0;
        // The loop runs as many times as the prepared header list has entries, but each logged key
        // and value is read from request.headers at the same index.
        for (index = 0; index < preparedRequest.httpHeaderList.size(); index++) {
            HttpRequest.KeyValuePair entry =  request.headers.get(index);
            terminalHtml+="Header "+(index+1)+": <b><font color=\"#FDB27F\">"+entry.key+" :</font></b><font color=\"#FA7D2A\"> "+entry.value+"</font> <br>";
        }
        // A body is logged in full only for POST, PUT or DELETE; other methods get a note instead.
        if(preparedRequest.httpBody.length()>0){
            if(preparedRequest.requestMethod.equalsIgnoreCase("POST")||preparedRequest.requestMethod.equalsIgnoreCase("PUT")||preparedRequest.requestMethod.equalsIgnoreCase("DELETE")) {
                terminalHtml += "Body:<br><font color=\"#FA7D2A\">"+preparedRequest.httpBody+"</font><br>";
            }else {
                terminalHtml += "Body: <font color=\"#FA7D2A\">Not supported by method " + preparedRequest.requestMethod + "</font><br>";
            }
        }
        // For basic auth (type 1) only the username is logged, and the password is masked.
        if(preparedRequest.authorizationType==1){
            terminalHtml +="Basic auth: : <b><font color=\"#FDB27F\">"+preparedRequest.authorizationUsername+" :</font></b><font color=\"#FA7D2A\"> *****</font> <br>";
        }




        // Html.fromHtml turns the font and bold tags into styled text.
        textView.setText(Html.fromHtml(terminalHtml));

        if(preparedRequest.url.length()>0)  {

            RequestStatusListener statusListener = new RequestStatusListener(refreshingMode, channelConfig, context, textView);
            // The request goes to the prefixed url, with the prepared headers, body and basic-auth
            // header.
            v6_HttpRequest.sendHttpRequest(context, url, preparedRequest.requestMethod, preparedRequest.httpHeaderList, preparedRequest.httpBody, preparedRequest.basicAuthHeader, statusListener);




        /**back Button*/
            ImageView backButton=(ImageView) dialog.findViewById(R.id.IV_back);
            backButton.setOnTouchListener(AppUtils.touchEffect);
            backButton.setOnClickListener(new RequestStatusBackListener(dialog));

            dialog.show();
        }






    }

    // Replaces the ${IP} and ${PORT} placeholders of a url with the server's address
    public static String fillUrlPlaceholders(int serverPort, String url, String host){
        if(url.contains("${IP}")) url=url.replace("${IP}",host);
        if(url.contains("${PORT}")){

            if(serverPort!=0) url=url.replace("${PORT}",""+serverPort);
            else url=url.replace(":${PORT}","");
        }
        return url;
    }

}
