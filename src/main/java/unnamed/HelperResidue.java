package unnamed;

import java.util.List;

import javax.activation.UnsupportedDataTypeException;
import javax.mail.internet.InternetHeaders;

import org.bouncycastle.crypto.tls.TlsFatalAlert;

/**
 * Library residue moved out of the helper classes, none of it called:
 * ViewUtils.addInternetHeader (InternetHeaders.InternetHeader is protected outside
 * javax.mail.internet) and throwUnsupportedDataType (javax.activation), MessageHelper.throwFatalAlert
 * (the old org.bouncycastle.crypto.tls package) and StringHelper.throwCheckedError (its
 * AppException is in no file).
 */
public final class HelperResidue {
    public static void addInternetHeader(String name, String value, List headers) {
        headers.add(new InternetHeaders.InternetHeader(name, value));
    }

    public static void throwFatalAlert(int alertCode) throws TlsFatalAlert {
        // The cast keeps only the low 16 bits. For example, 65546 becomes 10.
        throw new TlsFatalAlert((short) alertCode);
    }

    public static void throwCheckedError(String s) throws AppException {
        throw new AppException(s);
    }

    /**
     * Always throws; the message text comes first, followed by value's string form.
     */
    public static void throwUnsupportedDataType(Object value, String message) throws UnsupportedDataTypeException {
        String combined = new StringBuilder(message).append(value).toString();
        throw new UnsupportedDataTypeException(combined);
    }
}
