/*
 * Holds one pair of doubles from a value table and converts lists of these pairs to and from a
 * JSON array string and an Excel .xls sheet through the jxl library. The JSON methods write and
 * read objects with the keys value1 and value2, so a list survives a round trip through
 * valueTableListToJsonString and then jsonStringToValueTableList. The Excel methods use row 0 as a
 * header and columns 1 and 2 for value1 and value2. Column 0 holds a 1-based index that the reader
 * ignores.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassValueTableItem implements Cloneable {

    /**
     * value1 is the input side and value2 the output side of a row, which is how the two-argument
     * constructor and the Excel headers Input Value and Output Value map them.
     */
    public double value1 = 0d,value2 = 0d;

    public ClassValueTableItem() {
    }

    public ClassValueTableItem(double inputValue_, double outputValue_) {
        value1 = inputValue_;
        value2 = outputValue_;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, which is a full copy here because both fields are
        // primitives.
        return super.clone();
    }

    public static String valueTableListToJsonString(ArrayList<ClassValueTableItem> valueTableList) {
        // A null list gives an empty string rather than the empty JSON array "[]" that an empty
        // list produces.
        if (valueTableList == null)
            return "";
        JSONObject obj;

        JSONArray arrayJson = new JSONArray();
        for (int i = 0; i < valueTableList.size(); i++) {
            obj = new JSONObject();
            ClassValueTableItem unit = valueTableList.get(i);
            // JSONObject.put throws for a NaN or infinite double, so such an item is skipped
            // silently and the output can hold fewer entries than the list.
            try {
                obj.put("value1",unit.value1);
                obj.put("value2",unit.value2);
                arrayJson.put(obj);
            } catch (JSONException e) {
            }

        }
        return arrayJson.toString();
    }

    public static ArrayList<ClassValueTableItem> jsonStringToValueTableList(String sTable) {
        ArrayList<ClassValueTableItem> list = new ArrayList<>();
        // Invalid JSON gives an empty list, never null.
        if (PublicVoids.isJSONValid(sTable)) {
            // The list is returned whatever happens, so a parse error part way keeps the items
            // read before it; if the third object lacks value2, the result has two items.
            try {
                JSONArray arrayJson = new JSONArray(sTable);

                for (int i = 0; i < arrayJson.length(); i++) {
                    ClassValueTableItem unit = new ClassValueTableItem();
                    JSONObject jSonObj = arrayJson.getJSONObject(i);
                    unit.value1 = jSonObj.getDouble("value1");
                    unit.value2 = jSonObj.getDouble("value2");
                    list.add(unit);
                }
            } catch (JSONException e1) {
            }
        }
        return list;
    }

    /**
     * Returns true on failure and false on success. The caller's list is replaced only on success,
     * so a bad file leaves it untouched. The first row whose column 1 or 2 is missing or not a
     * number stops the read and fails the whole file.
     */
    public static boolean readValueTableFromExcelFile(Context context, String filename, ArrayList<ClassValueTableItem> valueTableItemArrayList) {
        ArrayList<ClassValueTableItem> ll = new ArrayList<>();
        Workbook w = null;
        // Starts as true so that a failure inside getWorkbook counts as an error; it is cleared
        // once the workbook opens.
        boolean errorFlag = true;
        try {

            w = Workbook.getWorkbook(new File(filename));
            errorFlag = false;
            Sheet sheet = w.getSheet(0);
            double inputValue=0,outputValue=0;
            // Row 0 is the header that saveValueTableToExcelFile writes, so data starts at row 1.
            // A sheet with only the header gives an empty list and success.
            for (int i = 1; i < sheet.getRows(); i++) {
                Cell cell = sheet.getCell(1, i);

                if (cell != null) {
                    // Trimming lets a cell like " 3.5 " parse. An empty cell gives an empty
                    // string, which parseDouble rejects, and that fails the read.
                    String cellText = cell.getContents().toString().trim();
                    try {
                        inputValue = Double.parseDouble(cellText);
                    } catch (NumberFormatException n) {
                        errorFlag = true;
                        break;
                    }
                } else {
                    errorFlag = true;
                    break;
                }

                if (!errorFlag) {
                    cell = sheet.getCell(2, i);

                    if (cell != null) {
                        String cellText = cell.getContents().toString().trim();
                        try {
                            outputValue = Double.parseDouble(cellText);
                        } catch (NumberFormatException n) {
                            errorFlag = true;
                            break;
                        }
                    } else {
                        errorFlag = true;
                        break;
                    }
                }

                if (!errorFlag) {
                    ll.add(new ClassValueTableItem(inputValue,outputValue));
                }
            }
        } catch (IOException e) {
            // The error text is shown to the user as a toast, and errorFlag stays true.
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (BiffException e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } finally {
            // Closing in finally releases the workbook even when parsing breaks out early.
            if (w != null) {
                w.close();
            }
        }

        if (!errorFlag) {
            valueTableItemArrayList.clear();
            valueTableItemArrayList.addAll(ll);
        }
        return errorFlag;
    }

    public static void saveValueTableToExcelFile(ArrayList<ClassValueTableItem> valueTableList, String filename) throws IOException, RowsExceededException, WriteException {
        File f = new File(filename);
        // Any existing file is removed first so that the new workbook replaces it.
        if (f.exists()) {
            f.delete();
        }

        WritableWorkbook workbook;
        workbook = Workbook.createWorkbook(new File(filename));
        WritableSheet sheet = workbook.createSheet("Virtuino", 0);

        String titleNames[] = {"Index", "Input Value", "Output Value"};
        for (int i = 0; i < titleNames.length; i++) {
            Label label = new Label(i, 0, titleNames[i]);
            sheet.addCell(label);
        }

        for (int i = 0; i < valueTableList.size(); i++) {
            ClassValueTableItem unit = valueTableList.get(i);
            // Data rows sit one below the list index to leave room for the header; item 0 goes to
            // row 1 with the index label "1".
            int row = i + 1;

            Label labelINDEX = new Label(0, row, "" + row);
            sheet.addCell(labelINDEX);
            // Numbers are written as text labels in Java's double-to-string form, so 2.0 becomes
            // "2.0". The reader trims these labels and parses them back.
            labelINDEX = new Label(1, row, "" + unit.value1);
            sheet.addCell(labelINDEX);
            labelINDEX = new Label(2, row, "" + unit.value2);
            sheet.addCell(labelINDEX);
        }

        // write must come before close, or nothing reaches the file.
        workbook.write();
        workbook.close();
    }
}
