/*
 * Turns a TextView into a color picker. The constructor parses the colors in a string-array
 * resource and paints the view with the starting color. Each tap opens a dialog with a preset
 * list, a hex field, a sample swatch and the decimal value. The field color is shared by every
 * listener and holds the choice: list picks and the clear button write it and repaint the view at
 * once, while hex edits write it without repainting. Cancelling restores the color held when the
 * dialog opened or set by the latest list pick.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.ColorListAdapter;

public class ClassSelectorColor {

    /**
     * colorArray holds color strings that Color.parseColor accepts, and list keeps the parsed ints
     * in the same order, so a list position also indexes colorArray in the item listener. An
     * unparsable entry would make parseColor throw here, before any listener is set.
     */
    public ClassSelectorColor(final Context context_, final TextView TV_color_, int currentColor) {
        Resources res = context_.getResources();
        String[] colorArray = res.getStringArray(R.array.colors);

        final ArrayList<Integer> list = new ArrayList<>();
        for (int i = 0; i < colorArray.length; i++) {
            list.add(Color.parseColor(colorArray[i]));
        }
        color = currentColor;
        Log.e("error", "======================color=" + color + "    Color.TRANSPARENT="+Color.TRANSPARENT);
        // A transparent starting color leaves the view's existing background in place instead of
        // painting it.
        if (color!=Color.TRANSPARENT) TV_color_.setBackgroundColor(currentColor);
        TV_color_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialogSelect = new Dialog(context_);
                // The title feature has to be requested before setContentView, so this order is
                // required.
                dialogSelect.requestWindowFeature(dialogSelect.getWindow().FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_color_selector);

                // These fields are reassigned on every opening, so they point at the views of the
                // latest dialog.
                TV_sample = (TextView) dialogSelect.findViewById(R.id.TV_sample);
                TV_intColor = (TextView) dialogSelect.findViewById(R.id.TV_intColor);
                ET_hex = (EditText) dialogSelect.findViewById(R.id.ET_hex);
                ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
                final ImageView IV_OK = (ImageView) dialogSelect.findViewById(R.id.IV_OK);
                final ImageView IV_clear = (ImageView) dialogSelect.findViewById(R.id.IV_clear);

                // The clear button is made visible only when showClearColor is true at the moment
                // the dialog opens; otherwise it keeps the visibility set in the layout.
                if (showClearColor) IV_clear.setVisibility(View.VISIBLE);
                // A one-element array lets the inner listeners update it; it holds the color to
                // restore if the dialog is cancelled.
                final int[] shownColor = {color};

                TV_sample.setBackgroundColor(color);
                TV_intColor.setText(color + "");
                try {
                    // hide a fully opaque alpha channel
                    String hexColor = Integer.toHexString(color).toUpperCase();
                    // Example: opaque black is 0xFF000000, toHexString gives FF000000, and the
                    // field shows 000000, which the watcher parses back to the same color.
                    // toHexString drops leading zeros, so an alpha below 0x10 yields seven digits,
                    // a length the watcher ignores.
                    if(hexColor.startsWith("FF")) {
                        hexColor=hexColor.substring(2);
                    }
                    ET_hex.setText(hexColor);
                } catch (Exception e) {
                }

                LV_list.setAdapter(new ColorListAdapter(context_, list));
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Setting ET_hex below also fires the watcher added on this opening, which
                        // parses the same value again.
                        color = Color.parseColor(colorArray[position]);
                        TV_color_.setBackgroundColor(color);
                        shownColor[0] = color;
                        TV_sample.setBackgroundColor(color);
                        TV_intColor.setText(color + "");
                        String hexColor = Integer.toHexString(color).toUpperCase();
                        if (hexColor.startsWith("FF")) hexColor = hexColor.substring(2);
                        ET_hex.setText(hexColor);
                    }
                });

                 IV_clear.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_clear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogSelect.dismiss();
                        // Clear stores TRANSPARENT and swaps in the clear drawable; it dismisses
                        // rather than cancels, so the cancel listener does not undo it.
                        color = Color.TRANSPARENT;
                        TV_color_.setBackground(context_.getResources().getDrawable(R.drawable.border_background_clear));
                        TV_color_.invalidate();
                    }
                });
                // Hex edits only update the sample until OK, while list picks are applied to
                // TV_color_ at once. Back keeps the color TV_color_ shows.
                IV_OK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogSelect.dismiss();
                        TV_color_.setBackgroundColor(color);
                    }
                });
                IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
                final TextWatcher textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String text = ET_hex.getText().toString();
                        // Only six (RRGGBB) or eight (AARRGGBB) digits are tried; other lengths,
                        // and text parseColor rejects, leave color unchanged. Example: typing
                        // 00FF00 parses #00FF00, stored as opaque green -16711936.
                        if (text.length() == 6 || text.length() == 8) {
                            try {
                                int newColor = Color.parseColor("#" + text);
                                color = newColor;
                                TV_sample.setBackgroundColor(color);
                                TV_intColor.setText(color + "");
                            } catch (Exception e) {

                            }
                        }

                    }
                };

                ET_hex.addTextChangedListener(textWatcher);


                ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
                IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // cancel(), unlike dismiss(), runs the cancel listener below, so back
                        // discards hex edits.
                        dialogSelect.cancel();
                    }
                });
                dialogSelect.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        color = shownColor[0];
                    }
                });
                dialogSelect.show();

            }
        });

        TV_color_.setOnTouchListener(PublicVoids.textViewTouchListener);
    }

    public boolean clearState = false;


    int color = Color.parseColor("#000000");

    public boolean showClearColor = false;
    EditText ET_hex;
    TextView TV_sample;
    TextView TV_intColor;

}
