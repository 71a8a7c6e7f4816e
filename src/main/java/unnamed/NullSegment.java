/*
 * ViewSource whose instances are all equal and share the hash 65535. toString joins two
 * appendNumber(0, 0) results with a hyphen, and getSource throws a NullPointerException.
 */
package unnamed;

public final class NullSegment implements ViewSource {
    @Override
    public final BaseListener getSource() {
        throw null;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof NullSegment)) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        return 65535;
    }

    @Override
    public final String toString() {
        StringBuffer buffer = new StringBuffer();
        NumberFormatter.appendNumber(0, 0, buffer);
        buffer.append('-');
        NumberFormatter.appendNumber(0, 0, buffer);
        return buffer.toString();
    }
}
