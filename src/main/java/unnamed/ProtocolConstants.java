package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class ProtocolConstants {

    // Marker used to indicate a null Parcelable value.
    public static final int NULL_MARKER = 0;

    static {
        ProtocolConstants.class.getClassLoader();
    }

    // Helper: read a nullable Bundle from a Parcel.
    public static Parcelable readNullableBundle(Parcel in) {
        // One int is read first; any value other than zero means a Bundle follows in the parcel.
        return in.readInt() == NULL_MARKER
                ? null
                : Bundle.CREATOR.createFromParcel(in);
    }
}
