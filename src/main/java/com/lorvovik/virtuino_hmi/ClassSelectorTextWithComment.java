/*
 * Binds a TextView to a list of id/text/comment entries, so the view shows the text of the entry
 * whose id is selected. Tapping the view opens a list dialog where each row shows the text and,
 * when present, its comment. Picking a row, or calling select with a known id, updates selectedID
 * and the view and reports the id through TextSelectorCallbackInterface. Entries are matched by
 * their id field, while dialog rows are matched by position in the same list the adapter holds.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassSelectorTextWithComment {

    /**
     * Stays -1 when the constructor gets a null list; otherwise it holds the given id even if no
     * entry matches it.
     */
    int selectedID = -1;
    TextView textView;
    TextSelectorCallbackInterface callBack;
    ArrayList<ClassTextWithComment> textList = null;

    public ClassSelectorTextWithComment(final Context context, int id, TextView textView_, ArrayList<ClassTextWithComment> textList_, TextSelectorCallbackInterface callback_)
    {
        callBack = callback_;
        textView = textView_;
        textList = textList_;
        // With a null list the constructor stops here, so no click listener is attached and the
        // view keeps its current text.
        if(textList == null) return;
        selectedID = id;
        // There is no break, so if several entries share the id the last one's text is shown; if
        // none match, the view text is left unchanged.
        for(int i=0; i<textList.size(); i++)
        {
            ClassTextWithComment  item = textList.get(i);
            if(id == item.id)
            {
                textView.setText(item.text);
            }
        }

        textView.setOnTouchListener(PublicVoids.textViewTouchListener);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialogSelect = new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector_no_title);

                ListView listView = (ListView) dialogSelect.findViewById(R.id.LV_list);
                listView.setAdapter(new ListAdapterTextComment(context,textList));
                listView.requestLayout();
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialogSelect.dismiss();
                        // position indexes textList directly because the adapter was built on this
                        // same list object, so its row order matches.
                        ClassTextWithComment  item = textList.get(position);
                        selectedID = item.id;
                        textView.setText(item.text);
                        if(callBack != null)callBack.onSelect(selectedID);
                    }
                });

                dialogSelect.show();
            }
        });

    }



    /**
     * One selectable entry: id is the value reported to the callback, text is what the TextView
     * and the row show, and comment is an optional second line.
     */
    public static class ClassTextWithComment
    {
        public String text;
        public String comment;
        int id;
        public ClassTextWithComment( int id_, String text, String comment)
        {
            this.id = id_;
            this.text = text;
            this.comment = comment;
        }
    }


    public void select(int id)
    {

        // Stops at the first entry with the id; an id with no entry leaves the selection, the view
        // text and the callback untouched.
        for(int i=0; i<textList.size(); i++)
        {
            ClassTextWithComment  item = textList.get(i);
            if(id == item.id)
            {
                textView.setText(item.text);
                selectedID = id;
                if(callBack != null)callBack.onSelect(selectedID);

                break;
            }
        }
    }
    //-------- list view adapter ---------------------
    private class  ListAdapterTextComment extends BaseAdapter  {
        public  ArrayList<ClassTextWithComment> listData;
        private LayoutInflater layoutInflater;

        public ListAdapterTextComment(Context context, ArrayList<ClassTextWithComment> listData) {
            this.listData = listData;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the item id; entry ids are not used here.
            return position;
        }
        @Override
        public boolean isEnabled(int position) {
            return super.isEnabled(position);
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            final  ClassTextWithComment item = listData.get(position);
            ViewHolder holder;
            // The ListView recycles rows. A new row is inflated and its two TextViews are cached
            // in a ViewHolder tag, while a reused row only fetches the holder, so the visibility
            // set below is what clears a comment left from an earlier entry.
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.list_row_text_comment, null);
                holder.TV_text = (TextView) convertView.findViewById(R.id.text);
                holder.TV_comment = (TextView) convertView.findViewById(R.id.comment);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if(item!=null) {
                holder.TV_text.setText(item.text);
                // A null or empty comment hides the second line with GONE, so the row shrinks to
                // the text alone.
                if (item.comment != null && item.comment.length()>0)
                {
                    holder.TV_comment.setVisibility(View.VISIBLE);
                    holder.TV_comment.setText(item.comment);
                }
                else
                    holder.TV_comment.setVisibility(View.GONE);
            }
            else {
                holder.TV_text.setText("");
            }


            return convertView;
        }
        //------- View Holder-----------------
        class ViewHolder
        {
            TextView TV_text;
            TextView TV_comment;

        }
    }


    //-----call back interfaces-------------------------
    public interface TextSelectorCallbackInterface {
        void onSelect(int id);
    }
}
