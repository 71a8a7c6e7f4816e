/*
 * Rebuilds a ParcelableEvent from a parcel laid out as a run of tagged fields. Field 1 holds a
 * string list and field 2 a string, and any other field is skipped. Reading stops at the end
 * position returned by the header read. A field that never appears leaves its value null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class FieldCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel data) {
        ArrayList<String> concept = null;
        String url = null;
        int token;
        int n = ParcelUtils.readHeader(data);
        while (data.dataPosition() < n) {
            token = data.readInt();
            // The char cast keeps only the low 16 bits as the field number, so a token of
            // 0x00080001 selects case 1, while the full token still goes to the helpers.
            switch ((char) token) {
                case 1: {
                    int at = ParcelUtils.readFieldSize(data, token);
                    int pos = data.dataPosition();
                    // A zero-size field yields a null list and needs no repositioning.
                    if (at == 0) {
                        concept = null;
                        break;
                    }
                    concept = data.createStringArrayList();
                    // Jumps to the recorded end of the field, so the next token is read from the
                    // right place however many bytes the list read consumed.
                    data.setDataPosition(pos + at);
                    break;
                }
                case 2: {
                    url = ParcelUtils.readStringField(data, token);
                    break;
                }
                default: {
                    ParcelUtils.skipField(data, token);
                }
            }
        }
        // Runs after the loop with the header's end position, once every field has been read or
        // skipped.
        ParcelUtils.validateEnd(data, n);
        return new ParcelableEvent(concept, url);
    }

    public final Object[] newArray(int size) {
        return new ParcelableEvent[size];
    }
}
