/*
 * Rebuilds a Scope from a Parcel by reading tagged fields until the data position reaches the
 * bound that j21.i returns. Tag 1 supplies the version code, tag 2 supplies the string, and other
 * tags go to j21.h.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

public final class ScopeCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int i = j21.i(parcel);
        String str = null;
        int versionCode = 0;
        while (parcel.dataPosition() < i) {
            int readInt = parcel.readInt();
            // The char cast keeps the low 16 bits of the header as the field tag; absent fields
            // stay 0 and null.
            switch ((char) readInt) {
                case 1:
                    versionCode = j21.f(parcel, readInt);
                    break;
                case 2:
                    str = j21.b(parcel, readInt);
                    break;
                default:
                    j21.h(parcel, readInt);
                    break;
            }
        }
        j21.d(parcel, i);
        return new Scope(versionCode, str);
    }

    @Override
    public final Object[] newArray(int i) {
        return new Scope[i];
    }
}
