/*
 * Carries an activity's result code and an optional Intent across a Parcel. The parcel layout is
 * the result code, then a 0/1 flag saying whether an Intent follows, then the Intent itself.
 * writeToParcel and the Parcel constructor must keep that exact order, and CREATOR is the hook
 * Android uses to rebuild instances from a parcel.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holder class for the result of an activity.
 */
public final class ActivityResult implements Parcelable {
    public final int resultCode;
    public final Intent data;

    public ActivityResult(Intent data, int resultCode) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public ActivityResult(Parcel in) {
        resultCode = in.readInt();
        // A nonzero flag means an Intent was written; for example, a RESULT_CANCELED result with
        // no data is read back as two ints, and data stays null.
        boolean hasIntent = in.readInt() != 0;
        if (hasIntent) {
            data = Intent.CREATOR.createFromParcel(in);
        } else {
            data = null;
        }
    }

    public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
        @Override
        public ActivityResult createFromParcel(Parcel in) {
            return new ActivityResult(in);
        }

        @Override
        public ActivityResult[] newArray(int size) {
            return new ActivityResult[size];
        }
    };

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resultCode);
        dest.writeInt(data == null ? 0 : 1);
        if (data != null) {
            data.writeToParcel(dest, flags);
        }
    }

    @Override
    public final String toString() {
        return "ActivityResult{"
                + "resultCode=" + resultCodeToString(resultCode)
                + ", data=" + data
                + '}';
    }

    /**
     * Known codes print by name and any other value prints as its number, so a result code of 5
     * becomes "5".
     */
    private static String resultCodeToString(int resultCode) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                return "RESULT_OK";
            case Activity.RESULT_CANCELED:
                return "RESULT_CANCELED";
            default:
                return String.valueOf(resultCode);
        }
    }
}
