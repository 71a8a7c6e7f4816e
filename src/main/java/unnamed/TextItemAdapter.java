/*
 * Supplies one list row per VirtualTextItem, keeping a TextViewHolder as the row tag so that
 * recycled rows skip the view lookups. Each bind builds a condition line from the item's
 * compareMode and values, shows the item's text in its colour and style, lists its size and
 * alignment, and gives the delete icon a listener that removes that item and refreshes the list.
 * items, inflater and resources must be set before use, since the adapter assigns none of them.
 */
package unnamed;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ActivityMain;

import java.util.ArrayList;

/**
 * An adapter for virtual text items.
 */
public final class TextItemAdapter extends BaseAdapter {

    public ArrayList<VirtualTextItem> items;
    public LayoutInflater inflater;
    public Resources resources;

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        TextViewHolder holder;
        Resources resources = this.resources;
        VirtualTextItem _qItem = items.get(position);

        if (rowView == null) {
            holder = new TextViewHolder();
            rowView = inflater.inflate(R.layout.list_row_layout_virtual_text_item, null);

            holder.valueIntro = (TextView) rowView.findViewById(R.id.TV_value_intro);
            holder.text = (TextView) rowView.findViewById(R.id.TV_text);
            holder.info = (TextView) rowView.findViewById(R.id.TV_info);
            holder.deleteButton = (ImageView) rowView.findViewById(R.id.IV_del);

            rowView.setTag(holder);
        } else {
            holder = (TextViewHolder) rowView.getTag();
        }
        // Starts from the base text in resources: modes 0 to 5 append an operator and valueFrom,
        // modes 6 and 7 add a range from valueFrom to valueTo, and any other mode shows the base
        // text alone.
        String text = resources.getString(R.string.text_virtual_list);
        StringBuilder builder;
        switch (_qItem.compareMode) {
            case 0:
                builder = MiscUtils.concatBuilder(text, " = ");
                text = StringHelper.appendFormatted(_qItem.valueFrom, builder);
                break;
            case 1:
                builder = MiscUtils.concatBuilder(text, " != ");
                text = StringHelper.appendFormatted(_qItem.valueFrom, builder);
                break;
            case 2:
                // For compareMode 2 and valueFrom 5, this gives the base text, then " >= ", then 5
                // as formatted by StringHelper.appendFormatted.
                builder = MiscUtils.concatBuilder(text, " >= ");
                text = StringHelper.appendFormatted(_qItem.valueFrom, builder);
                break;
            case 3:
                builder = MiscUtils.concatBuilder(text, " <= ");
                text = StringHelper.appendFormatted(_qItem.valueFrom, builder);
                break;
            case 4:
                builder = MiscUtils.concatBuilder(text, " > ");
                text = StringHelper.appendFormatted(_qItem.valueFrom, builder);
                break;
            case 5:
                builder = MiscUtils.concatBuilder(text, " < ");
                text = StringHelper.appendFormatted(_qItem.valueFrom, builder);
                break;
            case 6:
                builder = MiscUtils.concatBuilder(text, " ");
                ResourceStrings.appendString(resources, R.string.alarm_in_range, builder, ": ");
                // The lower bound is formatted by ActivityMain.formatValue, and the upper bound by
                // StringHelper.appendFormatted, whose String result becomes the text.
                builder.append(ActivityMain.formatValue(_qItem.valueFrom));
                builder.append(" ");
                ResourceStrings.appendString(resources, R.string.alarm_to_range, builder, " ");
                text = StringHelper.appendFormatted(_qItem.valueTo, builder);
                break;
            case 7:
                builder = MiscUtils.concatBuilder(text, " ");
                ResourceStrings.appendString(resources, R.string.alarm_out_of_range, builder, ": ");
                builder.append(ActivityMain.formatValue(_qItem.valueFrom));
                builder.append(" ");
                ResourceStrings.appendString(resources, R.string.alarm_to_range, builder, " ");
                text = StringHelper.appendFormatted(_qItem.valueTo, builder);
                break;
            default:
                break;
        }
        holder.valueIntro.setText(text);
        holder.text.setTextColor(_qItem.textColor);

        // Keeps the current typeface family and applies the item's style number.
        holder.text.setTypeface(holder.text.getTypeface(), _qItem.textStyle);

        holder.text.setText(_qItem.text);
        String align = "Size: " + _qItem.textSize + "  Align: ";
        // Alignment 0 reads center, 1 left, 2 right, and any other value also reads left.
        switch (_qItem.align) {
            case 0:
                align += "center";
                break;
            case 1:
                align += "left";
                break;
            case 2:
                align += "right";
                break;
            default:
                align += "left";
                break;
        }
        holder.info.setText(align);

        // A new listener is set on every bind, so a recycled row removes the item at its current
        // position rather than the one the row was first built for.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing an item shifts the later items up; notifyDataSetChanged rebinds the
                // rows so that each listener gets its new position.
                items.remove(position);
                notifyDataSetChanged();
            }
        });

        return rowView;
    }

    public static final class TextViewHolder {
        public TextView valueIntro, text, info;
        public ImageView deleteButton;
    }

}
