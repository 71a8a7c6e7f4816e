/*
 * Rebuilds a GoogleSignInAccount from a parcel written as a sequence of tagged fields. Each field
 * header carries an id that chooses how the payload is read; unknown ids are skipped, so newer
 * writers with extra fields can still be read. Fields that are absent keep their defaults: null,
 * 0, or 0L for the expiry.
 */
package unnamed;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

public final class GoogleSignInAccountCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The returned value is the parcel position where this object ends; the loop reads field
        // headers until it reaches that position.
        int validateObjectHeader = ParcelReader.readHeader(parcel);
        int versionCode = 0;
        String googleSignInId = null;
        String idToken = null;
        String email = null;
        String displayName = null;
        Uri photoUrl = null;
        String serverAuthCode = null;
        String obfuscatedIdentifier = null;
        ArrayList<Scope> requestedScopes = null;
        String clientId = null;
        String localPhoneNumber = null;
        long expirationTimeSecs = 0;
        // Fields may come in any order; each case reads its payload and leaves the position at the
        // next header.
        while (parcel.dataPosition() < validateObjectHeader) {
            int fieldHeader = parcel.readInt();
            // The cast to char keeps the low 16 bits of the header, which hold the field id. The
            // escape cases below are ids 8, 9, 10 and 12.
            char fieldId = (char) fieldHeader;
            switch (fieldId) {
                case 1:
                    versionCode = ParcelReader.readInt(parcel, fieldHeader);
                    break;
                case 2:
                    googleSignInId = ParcelReader.readString(parcel, fieldHeader);
                    break;
                case 3:
                    idToken = ParcelReader.readString(parcel, fieldHeader);
                    break;
                case 4:
                    email = ParcelReader.readString(parcel, fieldHeader);
                    break;
                case 5:
                    displayName = ParcelReader.readString(parcel, fieldHeader);
                    break;
                case 6:
                    photoUrl = ParcelReader.readParcelable(parcel, fieldHeader, Uri.CREATOR);
                    break;
                case 7:
                    clientId = ParcelReader.readString(parcel, fieldHeader);
                    break;
                // Id 8, the expiry in seconds, is read as a raw long after the declared size is
                // checked to be 8 bytes.
                case '\b':
                    ParcelReader.checkSize(parcel, fieldHeader, 8);
                    expirationTimeSecs = parcel.readLong();
                    break;
                case '\t':
                    serverAuthCode = ParcelReader.readString(parcel, fieldHeader);
                    break;
                case '\n':
                    // The scope list is read with a typed creator. A declared size of 0 gives null
                    // rather than an empty list.
                    Parcelable.Creator<Scope> creator = Scope.CREATOR;
                    int listEnd = ParcelReader.readSize(parcel, fieldHeader);
                    int dataPos = parcel.dataPosition();
                    if (listEnd == 0) {
                        requestedScopes = null;
                    } else {
                        ArrayList<Scope> scopes = parcel.createTypedArrayList(creator);
                        // Moves the position to the declared end of the field, whatever
                        // createTypedArrayList consumed, so the next header is read from the right
                        // place.
                        parcel.setDataPosition(dataPos + listEnd);
                        requestedScopes = scopes;
                    }
                    break;
                case 11:
                    localPhoneNumber = ParcelReader.readString(parcel, fieldHeader);
                    break;
                case '\f':
                    obfuscatedIdentifier = ParcelReader.readString(parcel, fieldHeader);
                    break;
                // Unknown ids are skipped by their declared size.
                default:
                    ParcelReader.skipField(parcel, fieldHeader);
                    break;
            }
        }
        // Checks that reading stopped exactly at the object's end position.
        ParcelReader.checkEnd(parcel, validateObjectHeader);
        // The constructor takes clientId and the expiry before serverAuthCode, which is not the
        // order of the field ids.
        return new GoogleSignInAccount(versionCode, googleSignInId, idToken, email, displayName, photoUrl, clientId, expirationTimeSecs, serverAuthCode, requestedScopes, localPhoneNumber, obfuscatedIdentifier);
    }

    @Override
    public final Object[] newArray(int size) {
        return new GoogleSignInAccount[size];
    }
}
