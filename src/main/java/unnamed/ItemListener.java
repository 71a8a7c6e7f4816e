/*
 * Callbacks for an item being selected, with a start/end flag, or changed; both are given a value
 * panel index.
 */
package unnamed;

public interface ItemListener {
    void onItemSelected(ItemData sensorView, int valuePanelIndex, boolean isStartEndSelected);
    void onItemChanged(ItemData currentItem, int valuePanelIndex);
}
