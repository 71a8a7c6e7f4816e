/*
 * Saves edited text for a UserTextView and resizes the view to fit it. A click stores the text in
 * the database row for the item's id and copies it into the item. It then measures the text with
 * the owner's paint and sets new RelativeLayout parameters before closing the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ClassDatabase;

public final class TextEditSaveListener implements View.OnClickListener {
    public final UserTextView owner;
    public final EditText editText;
    public final Dialog dialog;

    public TextEditSaveListener(UserTextView owner, EditText editText, Dialog dialog) {
        this.owner = owner;
        this.editText = editText;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        String text = editText.getText().toString();
        UserTextView owner = this.owner;

        // A new database helper is made on each click. The update runs before item.text changes,
        // so if it throws, the item keeps its old text and the dialog stays open.
        SQLiteOpenHelper db = new ClassDatabase(owner.context);
        ItemData item = owner.item;
        int id = item.id;
        SQLiteDatabase writableDatabase = db.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("textValue", text);
        writableDatabase.update("text", values, "ID = ?", new String[]{String.valueOf(id)});
        writableDatabase.close();

        item.text = text;

        Rect bounds = new Rect();
        Paint textPaint = owner.textPaint;
        String itemText = item.text;
        textPaint.getTextBounds(itemText, 0, itemText.length(), bounds);

        // Calculate text width with 10% padding
        double width = bounds.width();
        // Example: bounds of 100 by 20 give textWidth 110 and textHeight 26, both truncated to
        // int.
        owner.textWidth = (int)(width + bounds.width() * 0.1);

        // Calculate text height with 30% padding
        double height = bounds.height();
        int textHeight = (int)(height + bounds.height() * 0.3);
        owner.textHeight = textHeight;

        // Apply minimum size constraints
        if (owner.textWidth < 10) owner.textWidth = 10;
        if (textHeight < 10) owner.textHeight = 10;

        // owner.textWidth and textHeight keep only the floor of 10; the larger minimums below
        // affect just the layout size.
        int measuredWidth = owner.textWidth;
        int measuredHeight = owner.textHeight;

        // Enforce minimum width
        int minWidth = ActivityMain.minWidth;
        int finalWidth = measuredWidth < minWidth ? minWidth : measuredWidth;

        // Enforce minimum height
        int minHeight = ActivityMain.minViewHeight / 2;
        // With minViewHeight 80 the floor is 40, so a height of 26 becomes 40 and the layout
        // height becomes 60.
        int finalHeight = measuredHeight < minHeight ? minHeight : measuredHeight;

        // Apply new layout parameters
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                finalWidth,
                (int)(finalHeight * 1.5)  // 50% extra height
        );
        owner.setLayoutParams(params);

        dialog.dismiss();
    }
}
