/*
 * Makes a TextView a color swatch: its background shows the chosen color, and a tap opens a dialog
 * to pick from the resource color list or type hex digits, with a preview and the decimal value
 * kept in step. Accept paints the swatch, clear makes it transparent with a border drawable, and
 * back or cancel restores the last painted color.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

public final class ColorSwatchSelector {
    /**
     * Read on every tap, so a change after construction affects the next dialog; when false the
     * clear button keeps the visibility the layout gives it.
     */
    public boolean clearVisible = false;
    public EditText hexEditText;
    /**
     * Pending choice shared by all dialog listeners: list taps, hex edits and clear write it,
     * accept paints it, and cancel resets it.
     */
    public int selectedColor = Color.parseColor("#000000");
    public TextView colorValueView;

    public TextView sampleView;

    public ColorSwatchSelector(int intColor, Context context, TextView textView) {

        // Each entry must be text Color.parseColor accepts, or the constructor throws
        // IllegalArgumentException. Item taps re-parse stringArray[position], so the adapter's
        // rows must follow this array's order.
        final String[] stringArray = context.getResources().getStringArray(R.array.colors);
        final ArrayList colorsList = new ArrayList();
        int i = 0;
        while (i < stringArray.length) {
            colorsList.add(Color.parseColor(stringArray[i]));
            i++;
        }


        selectedColor = intColor;
        Log.e("error", "======================color=" + selectedColor + "    Color.TRANSPARENT=" + Color.TRANSPARENT);
        // Color.TRANSPARENT is 0; starting transparent keeps the view's current background.
        if (selectedColor != Color.TRANSPARENT)
            textView.setBackgroundColor(intColor);

        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                final Dialog openDialog = new Dialog(context);
                openDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                openDialog.setContentView(R.layout.dialog_color_selector);

                sampleView = (TextView) openDialog.findViewById(R.id.TV_sample);
                colorValueView = (TextView) openDialog.findViewById(R.id.TV_intColor);
                hexEditText = (EditText) openDialog.findViewById(R.id.ET_hex);
                ListView listView = (ListView) openDialog.findViewById(R.id.LV_list);
                ImageView acceptImageButton = (ImageView) openDialog.findViewById(R.id.IV_OK);
                ImageView clearButton = (ImageView) openDialog.findViewById(R.id.IV_clear);
                if (clearVisible) clearButton.setVisibility(View.VISIBLE);
                // A one-element array lets the anonymous listeners change it; it holds the color
                // last painted on the swatch, which cancel restores.
                final int[] shownColor = {selectedColor};

                sampleView.setBackgroundColor(selectedColor);
                // Decimal ARGB int, so opaque black shows as -16777216.
                colorValueView.setText(selectedColor + "");
                try {
                    // toHexString drops leading zeros: 0xFF336699 gives FF336699, trimmed to
                    // 336699; 0x80336699 keeps its alpha as 80336699; transparent 0 gives 0.
                    String hex = Integer.toHexString(selectedColor).toUpperCase();
                    if (hex.startsWith("FF")) hex = hex.substring(2);
                    // Set before the TextWatcher is attached, so this does not trigger a parse.
                    hexEditText.setText(hex);
                } catch (Exception ee) {
                }
                ColorListAdapter adapter = new ColorListAdapter(context, colorsList);

                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long j) {
                        int parseColor = Color.parseColor(stringArray[position]);
                        selectedColor = parseColor;
                        textView.setBackgroundColor(parseColor);
                        shownColor[0] = parseColor;
                        sampleView.setBackgroundColor(selectedColor);
                        colorValueView.setText(selectedColor + "");
                        // This setText fires afterTextChanged, which re-parses the digits when they
                        // form a color.
                        String hex = Integer.toHexString(selectedColor).toUpperCase();
                        if (hex.startsWith("FF")) hex = hex.substring(2);
                        hexEditText.setText(hex);
                    }
                });

                clearButton.setOnTouchListener(AppUtils.buttonTouchEffect);
                clearButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Uses dismiss, not cancel, so onCancel does not roll the cleared value
                        // back.
                        openDialog.dismiss();
                        selectedColor = Color.TRANSPARENT;
                        textView.setBackground(context.getResources().getDrawable(R.drawable.border_background_clear));
                        textView.invalidate();
                    }
                });
                acceptImageButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        openDialog.dismiss();
                        textView.setBackgroundColor(selectedColor);
                    }
                });
                acceptImageButton.setOnTouchListener(AppUtils.buttonTouchEffect);

                hexEditText.addTextChangedListener(new TextWatcher() {


                    public void afterTextChanged(Editable editable) {
                        String hex = hexEditText.getText().toString();
                        // Only 6 digits (RRGGBB, made opaque) or 8 digits (AARRGGBB) are tried;
                        // other lengths such as 0 leave selectedColor alone, and non-hex
                        // characters throw inside parseColor and are ignored.
                        if (hex.length() == 6 || hex.length() == 8) {
                            try {
                                int parseColor = Color.parseColor("#" + hex);
                                selectedColor = parseColor;
                                sampleView.setBackgroundColor(parseColor);
                                colorValueView.setText(selectedColor + "");
                            } catch (Exception ignored) {
                            }
                        }
                    }

                    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    }

                    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    }
                });

                ImageView backImageButton = (ImageView) openDialog.findViewById(R.id.IV_back);
                backImageButton.setOnTouchListener(AppUtils.buttonTouchEffect);
                backImageButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        openDialog.cancel();
                    }
                });
                openDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialogInterface) {
                        // Discards unaccepted hex edits: open on red, type 00FF00, press back, and
                        // selectedColor is red again, matching the swatch.
                        selectedColor = shownColor[0];
                    }
                });
                openDialog.show();
            }
        });
        textView.setOnTouchListener(AppUtils.touchListener);
    }
}
