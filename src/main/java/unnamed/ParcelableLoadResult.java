/*
 * Parcelable holding a result code and two nested parcelables, written as one header-framed object
 * with numbered fields 1 to 3.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableLoadResult extends ParcelableBase {
    public static final Parcelable.Creator<ParcelableLoadResult> CREATOR = new ParcelableLoadResultCreator();
    public final int code;
    public final ConnectionStatus payload;
    public final AccountParcel details;

    public ParcelableLoadResult(int code, ConnectionStatus result, AccountParcel accountParcel) {
        this.code = code;
        this.payload = result;
        this.details = accountParcel;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The position returned here goes to finishObjectHeader, so every field write has to sit
        // between the two calls.
        int headerPosition = ParcelWriter.beginObjectHeader(out, 20293);
        // Field 1 gets an explicit header with length 4 for the int written next.
        ParcelWriter.writeHeader(out, 1, 4);
        out.writeInt(this.code);
        ParcelWriter.writeParcelable(out, 2, this.payload, flags);
        ParcelWriter.writeParcelable(out, 3, this.details, flags);
        ParcelWriter.finishObjectHeader(out, headerPosition);
    }
}
