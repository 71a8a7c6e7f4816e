/*
 * Callback for reacting when a MenuCallback2 item is changed or removed.
 */
package unnamed;

public interface ItemCallback {
   void onItemChanged(MenuCallback2 item);

   void onItemRemoved(MenuCallback2 item);
}
