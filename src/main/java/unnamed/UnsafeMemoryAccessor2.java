package unnamed;

import sun.misc.Unsafe;

/**
 * MemoryAccessor that works through sun.misc.Unsafe. Floats and doubles are read and written as
 * raw int and long bit patterns, and booleans go to UnsafeAccess helpers chosen by platform byte
 * order. Getters take the offset before the object, while putters take the object first.
 */
public final class UnsafeMemoryAccessor2 extends MemoryAccessor {
    public UnsafeMemoryAccessor2(Unsafe unsafe) {
        super(unsafe);
    }

    @Override
    public final double getDouble(long offset, Object ref) {
        // The eight bytes are read as a long and reinterpreted, so plain values round-trip exactly
        // with putDouble.
        return Double.longBitsToDouble(unsafe.getLong(ref, offset));
    }

    @Override
    public final float getFloat(long offset, Object ref) {
        return Float.intBitsToFloat(unsafe.getInt(ref, offset));
    }

    @Override
    public final void putBoolean(Object ref, long offset, boolean val) {
        // The byte order selects the helper, and getBoolean makes the same choice, so writes and
        // reads stay paired.
        if (UnsafeAccess.IS_BIG_ENDIAN) {
            UnsafeAccess.putBooleanBigEndian(ref, offset, val);
        } else {
            UnsafeAccess.putBooleanLittleEndian(ref, offset, val);
        }
    }

    @Override
    public final void putDouble(Object ref, long offset, double val) {
        // doubleToLongBits folds every NaN into one canonical pattern, so NaN payload bits are not
        // kept.
        long longBits = Double.doubleToLongBits(val);
        unsafe.putLong(ref, offset, longBits);
    }

    @Override
    public final void putFloat(Object ref, long offset, float val) {
        // floatToIntBits likewise stores all NaNs as one canonical pattern.
        int intBits = Float.floatToIntBits(val);
        unsafe.putInt(ref, offset, intBits);
    }

    @Override
    public final boolean getBoolean(long offset, Object ref) {
        if (UnsafeAccess.IS_BIG_ENDIAN) {
            return UnsafeAccess.getBooleanBigEndian(offset, ref);
        }
        return UnsafeAccess.getBooleanLittleEndian(offset, ref);
    }
}
