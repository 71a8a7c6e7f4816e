/*
 * Reads and writes primitive values in objects at raw offsets through the Unsafe held by the base
 * class. Booleans go through MemoryUtil's big-endian or little-endian helpers, chosen by its
 * bigEndian flag. Floats and doubles travel as their int and long bit patterns.
 */
package unnamed;

import sun.misc.Unsafe;

public final class UnsafeMemoryAccessor extends BaseMemoryAccessor {
    public UnsafeMemoryAccessor(Unsafe unsafe) {
        super(unsafe);
    }

    @Override
    public final void putBoolean(Object object, long offset, boolean value) {
        if (MemoryUtil.bigEndian) {
            MemoryUtil.putBooleanBigEndian(object, offset, value);
        } else {
            MemoryUtil.putBooleanLittleEndian(object, offset, value);
        }
    }

    @Override
    public final boolean getBoolean(long offset, Object object) {
        if (MemoryUtil.bigEndian) {
            return MemoryUtil.getBooleanBigEndian(offset, object);
        } else {
            return MemoryUtil.getBooleanLittleEndian(offset, object);
        }
    }

    @Override
    public final float getFloat(long offset, Object object) {
        return Float.intBitsToFloat(unsafe.getInt(object, offset));
    }

    @Override
    public final double getDouble(long offset, Object object) {
        return Double.longBitsToDouble(unsafe.getLong(object, offset));
    }

    @Override
    public final void putFloat(Object object, long offset, float value) {
        // floatToIntBits collapses every NaN to one canonical pattern, so NaN payload bits are not
        // kept.
        int intBits = Float.floatToIntBits(value);
        unsafe.putInt(object, offset, intBits);
    }

    @Override
    public final void putDouble(Object object, long offset, double value) {
        long longBits = Double.doubleToLongBits(value);
        unsafe.putLong(object, offset, longBits);
    }
}
