/*
 * Pair of doubles stored under the JSON names value1 and value2. Static helpers convert a list of
 * points to and from a JSON array of objects.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DataPoint implements Cloneable {

    public double firstValue = 0.0;
    public double secondValue = 0.0;

    public DataPoint() {
    }

    /**
     * Returns an empty list when AppUtils.hasText rejects the text. A JSON error stops the loop
     * but keeps the points read so far: [{"value1":1,"value2":2},{"value1":3}] yields one point,
     * because the second object lacks value2.
     */
    public static ArrayList<DataPoint> fromJson(String jsonText) {
        ArrayList<DataPoint> arrayList = new ArrayList<>();
        if (AppUtils.hasText(jsonText)) {
            try {
                JSONArray jSONArray = new JSONArray(jsonText);
                for (int i = 0; i < jSONArray.length(); i++) {
                    DataPoint dataPoint = new DataPoint();
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    dataPoint.firstValue = jSONObject.getDouble("value1");
                    dataPoint.secondValue = jSONObject.getDouble("value2");
                    arrayList.add(dataPoint);
                }
            } catch (JSONException e) {
            }
        }
        return arrayList;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // A shallow copy is a full copy here, since both fields are primitives.
        return super.clone();
    }

    /**
     * Returns an empty string for null. A point whose put throws, such as one holding NaN or an
     * infinite value, is left out, because the array put comes after both field puts.
     */
    public static String toJson(ArrayList<DataPoint> arrayList) {
        if (arrayList == null) {
            return "";
        }
        JSONArray jSONArray = new JSONArray();
        for (int i = 0; i < arrayList.size(); i++) {
            JSONObject jSONObject = new JSONObject();
            DataPoint dataPoint = arrayList.get(i);
            try {
                jSONObject.put("value1", dataPoint.firstValue);
                jSONObject.put("value2", dataPoint.secondValue);
                jSONArray.put(jSONObject);
            } catch (JSONException e) {
            }
        }
        return jSONArray.toString();
    }

    /**
     * Ignores its argument and leaves both values at 0.0.
     */
    public DataPoint(int i) {
    }
}
