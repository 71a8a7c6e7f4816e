/*
 * Opens the pick-from-list dialog for a SpinnerSelector: a dialog without a window title that
 * shows the given title and items through a StringListAdapter. Tapping an item is handled by
 * ListItemSelectListener, and the back icon by DismissListener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

public final class ListSelectorClickListener implements View.OnClickListener {
   public final SpinnerSelector selector;
   public final Context context;
   public final String title;
   /**
    * Raw list shared with the adapter and with ListItemSelectListener, which reads the chosen
    * entry back by position.
    */
   public final ArrayList items;
   public final TextView textView;

   public ListSelectorClickListener(SpinnerSelector selector, Context context, String title, ArrayList items, TextView textView) {
      this.selector = selector;
      this.context = context;
      this.title = title;
      this.items = items;
      this.textView = textView;
   }

   @Override
   public final void onClick(View view) {
      Dialog d = new Dialog(this.context);
      TextView titleTV = (TextView)DialogHelper.setupAndFindView(d, Window.FEATURE_NO_TITLE, R.layout.dialog_string_list_selector, R.id.TV_title);
      ListView listView = (ListView)d.findViewById(R.id.LV_list);
      titleTV.setText(this.title);
      // A new adapter is built on each click, so changes made to items appear the next time the
      // dialog opens.
      StringListAdapter adapter = new StringListAdapter(this.context, this.items);
      listView.setAdapter(adapter);
      listView.setOnItemClickListener(new ListItemSelectListener(this, d));
      d.show();
      ImageView ivBack = (ImageView)d.findViewById(R.id.IV_back);
      ivBack.setOnTouchListener(AppUtils.iconTouchListener);
      // Both the back icon and an item tap close this same dialog.
      ivBack.setOnClickListener(new DismissListener(d));
   }
}
