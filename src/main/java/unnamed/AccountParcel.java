/*
 * Immutable parcelable record that pairs a ConnectionStatus with an optional IBinder for an
 * account accessor, a version code and two flags. writeToParcel emits these values as a numbered
 * object through ParcelWriter. equals first compares the ConnectionStatus values and then compares
 * the AccountAccessor that each binder resolves to.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public final class AccountParcel extends ParcelBase {
    public static final Parcelable.Creator<AccountParcel> CREATOR = new AccountParcelCreator();
    public final int versionCode;
    /**
     * May be null. writeToParcel then leaves out field 2 entirely, and equals uses a null accessor
     * for this side.
     */
    public final IBinder accountBinder;
    public final ConnectionStatus account;
    public final boolean forceSave;
    public final boolean isRealClient;

    public AccountParcel(int versionCode, IBinder accountBinder, ConnectionStatus account, boolean forceSave, boolean isRealClient) {
        this.versionCode = versionCode;
        this.accountBinder = accountBinder;
        this.account = account;
        this.forceSave = forceSave;
        this.isRealClient = isRealClient;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AccountParcel)) {
            return false;
        }
        AccountParcel other = (AccountParcel) obj;
        if (!this.account.equals(other.account)) {
            return false;
        }

        IBinder thisBinder = this.accountBinder;
        AccountAccessor thisAccessor = null;
        // queryLocalInterface returns the in-process implementation when the binder lives in this
        // process. Otherwise the binder is wrapped in an AccountAccessorProxy, so both sides are
        // compared as AccountAccessor.
        if (thisBinder != null) {
            int i = AccountAccessor.StubBase.descriptorId;
            IInterface localInterface = thisBinder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
            thisAccessor = localInterface instanceof AccountAccessor ? (AccountAccessor) localInterface : new AccountAccessorProxy(thisBinder);
        }

        IBinder otherBinder = other.accountBinder;
        AccountAccessor otherAccessor = null;
        if (otherBinder != null) {
            int i2 = AccountAccessor.StubBase.descriptorId;
            IInterface localInterface2 = otherBinder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
            otherAccessor = localInterface2 instanceof AccountAccessor ? (AccountAccessor) localInterface2 : new AccountAccessorProxy(otherBinder);
        }

        return EqualityUtils.areEqual(thisAccessor, otherAccessor);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int header = ParcelWriter.beginObject(parcel, 20293);

        // Each int field gets a header with its id and a declared size of 4 ahead of the value.
        // That applies to ids 1, 4 and 5.
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.versionCode);

        IBinder iBinder = this.accountBinder;
        if (iBinder != null) {
            // Unlike the int fields, the binder is written between beginObject and finishObject,
            // with no size declared up front.
            int binderStart = ParcelWriter.beginObject(parcel, 2);
            parcel.writeStrongBinder(iBinder);
            ParcelWriter.finishObject(parcel, binderStart);
        }

        ParcelWriter.writeParcelable(parcel, 3, this.account, i);

        ParcelWriter.writeHeader(parcel, 4, 4);
        // Booleans are encoded as the int 1 or 0.
        parcel.writeInt(this.forceSave ? 1 : 0);

        ParcelWriter.writeHeader(parcel, 5, 4);
        parcel.writeInt(this.isRealClient ? 1 : 0);

        // Closes the outer object opened at the start, so every field write has to come before
        // this call.
        ParcelWriter.finishObject(parcel, header);
    }
}
