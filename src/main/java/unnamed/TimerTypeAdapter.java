/*
 * List adapter that shows each timer-type string beside an icon chosen by its position. getView
 * reuses recycled rows through a ViewHolder stored as the view tag, so findViewById runs only when
 * a row is first inflated. inflater and items are public fields that start null and must be set
 * before the adapter is attached, since getCount and getView dereference them.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

public final class TimerTypeAdapter extends BaseAdapter {
	
    /**
     * Caches a row's text and image views so recycled rows skip repeated lookups.
     */
    public static final class ViewHolder {
        public TextView timerName;
        public ImageView timerImage;
    }

    public LayoutInflater inflater = null;
    public ArrayList<String> items = null;

	public final int getCount() { return items.size(); }

	public final Object getItem(int index) {return items.get(index);}

	public final long getItemId(int index) { return index;}

	@SuppressLint("InflateParams")
	public final View getView(int index, View convertView, ViewGroup parent) {

		ViewHolder holder;
		View vi = convertView;
		String itemText = items.get(index);

		// First we check to see if our view is null, if it is then we create one, otherwise we use the view.
        if (convertView==null) {
            holder = new ViewHolder();
            vi = inflater.inflate(R.layout.list_row_layout_timer_type, null);
            holder.timerName = vi.findViewById(R.id.TV_timerName);
            holder.timerImage =vi.findViewById(R.id.IV_timerImage);
            vi.setTag(holder);
        }	else {
            holder= (ViewHolder) vi.getTag();
        }

		// A null entry shows empty text so a recycled row doesn't keep the previous item's label.
		if (itemText != null)    {
		    holder.timerName.setText(itemText);        
		    
		} else {
			holder.timerName.setText("");
		}
		// Positions 0 to 10 map to their matching icons; any other position, for example 11, falls
		// back to icon 0.
		switch (index){
			case 0:
				holder.timerImage.setImageResource(R.drawable.timer_advanced_0);
				break;
			case 1:
				holder.timerImage.setImageResource(R.drawable.timer_advanced_1);
				break;
			case 2:
				holder.timerImage.setImageResource(R.drawable.timer_advanced_2);
				break;
			case 3:
				holder.timerImage.setImageResource(R.drawable.timer_advanced_3);
				break;
			case 4:
				holder.timerImage.setImageResource(R.drawable.timer_advanced_4);
				break;
			case 5:
				holder.timerImage.setImageResource(R.drawable.timer_advanced_5);
				break;
			case 6:
				holder.timerImage.setImageResource(R.drawable.timer_advanced_6);
				break;
			case 7:
				holder.timerImage.setImageResource(R.drawable.timer_advanced_7);
				break;
			case 8:
				holder.timerImage.setImageResource(R.drawable.timer_advanced_8);
				break;
			case 9:
				holder.timerImage.setImageResource(R.drawable.timer_advanced_9);
				break;
			case 10:
				holder.timerImage.setImageResource(R.drawable.timer_advanced_10);
				break;
			default:
				holder.timerImage.setImageResource(R.drawable.timer_advanced_0);
		}		
		return vi;
	}
}
