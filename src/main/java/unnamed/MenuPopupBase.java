/*
 * Abstract base for a popup that shows menu items in a list. Subclasses supply the setters for
 * modality, menu, anchor, title, offsets, dismiss listener and gravity. This class fixes three
 * interface callbacks to fixed results and handles list item clicks. measureContentWidth gives the
 * width a popup needs for its items. onItemClick passes the tapped item, this popup and a flag to
 * the object held in the adapter's a field.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import androidx.appcompat.view.menu.b;
import androidx.appcompat.view.menu.e;
import androidx.appcompat.view.menu.f;
import androidx.appcompat.view.menu.h;
import androidx.appcompat.view.menu.j;

public abstract class MenuPopupBase implements ShowableMenu, j, AdapterView.OnItemClickListener {
   public Rect bounds;

   @Override
   public final void e(Context context, f menu) {
   }

   /**
    * Returns false for every item; k below does the same.
    */
   @Override
   public final boolean c(h item) {
      return false;
   }

   @Override
   public final boolean k(h item) {
      return false;
   }

   public abstract void setModal(boolean enabled);

   public abstract void setMenu(f menu);

   public abstract void setAnchorView(View anchor);

   public abstract void setShowTitle(boolean show);

   public abstract void setHorizontalOffset(int offset);

   public abstract void setVerticalOffset(int offset);

   public abstract void setOnDismissListener(PopupWindow.OnDismissListener listener);

   public abstract void setGravity(int gravity);

   // Widest item width, capped at maxAllowedWidth
   public static int measureContentWidth(ListAdapter adapter, Context context, int maxAllowedWidth) {
      // Both specs are UNSPECIFIED with size 0, so each item reports its natural width and height.
      int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
      int measureSpec2 = View.MeasureSpec.makeMeasureSpec(0, 0);
      int count = adapter.getCount();
      int maxWidth = 0;
      int itemType = 0;
      FrameLayout measureParent = null;
      View itemView = null;

      for(int position = 0; position < count; position++) {
         int viewType = adapter.getItemViewType(position);
         // A view can only be reused for an item of the same view type, so a change of type drops
         // the held view and the adapter inflates a fresh one.
         if (viewType != itemType) {
            itemView = null;
            itemType = viewType;
         }

         // One FrameLayout is created lazily and reused as the parent for every item; none is
         // built for an empty adapter.
         if (measureParent == null) {
            measureParent = new FrameLayout(context);
         }

         itemView = adapter.getView(position, itemView, measureParent);
         itemView.measure(widthMeasureSpec, measureSpec2);
         int width = itemView.getMeasuredWidth();
         // Stops early once any item reaches the cap: with a cap of 300 and widths 120 then 310,
         // the result is 300 and later items are never measured.
         if (width >= maxAllowedWidth) {
            return maxAllowedWidth;
         }

         if (width > maxWidth) {
            maxWidth = width;
         }
      }

      // An empty adapter yields 0.
      return maxWidth;
   }

   @Override
   public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      ListAdapter adapter = (ListAdapter)parent.getAdapter();
      e menuAdapter;
      // A list with headers or footers wraps its adapter in a HeaderViewListAdapter, so the inner
      // adapter is unwrapped before the cast; getItem is still called on the outer adapter, whose
      // positions count the headers.
      if (adapter instanceof HeaderViewListAdapter) {
         menuAdapter = (e)((HeaderViewListAdapter)adapter).getWrappedAdapter();
      } else {
         menuAdapter = (e)adapter;
      }

      // The last argument is 4 when this popup is also a b, else 0.
      menuAdapter.a.q((MenuItem)adapter.getItem(position), this, !(this instanceof b) ? 0 : 4);
   }
}
