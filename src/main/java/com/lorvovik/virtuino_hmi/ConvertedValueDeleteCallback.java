/*
 * Receives the answer from the delete confirmation opened by ConvertedValueDeleteClickListener.
 * For result code 100 only, it removes the entry at that listener's stored position from the
 * adapter's items and refreshes the list.
 */
package com.lorvovik.virtuino_hmi;

public final class ConvertedValueDeleteCallback implements ConfirmDialog.ConfirmListener {
    public final ConvertedValueDeleteClickListener outer;

    public ConvertedValueDeleteCallback(ConvertedValueDeleteClickListener convertedValueDeleteClickListener) {
        this.outer = convertedValueDeleteClickListener;
    }

    @Override
    public final void onConfirmed(int i) {
        ConvertedValueDeleteClickListener convertedValueDeleteClickListener = this.outer;
        ConvertedValueAdapter convertedValueAdapter = convertedValueDeleteClickListener.outer;
        // Any other result code leaves the list unchanged, so cancelling has no effect.
        if (i == 100) {
            convertedValueAdapter.items.remove(convertedValueDeleteClickListener.position);
            convertedValueAdapter.notifyDataSetChanged();
        }
    }
}
