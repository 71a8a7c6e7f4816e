/*
 * Holds one shared StateHolder whose answers never change: the level always reads 14 and writes to
 * it are ignored, and it always reports active and ready.
 */
package unnamed;

public final class ConstantsHolder {
    public static final FixedValue EMPTY_LISTENER = new FixedValue();

    public static final class FixedValue implements StateHolder {
        @Override
        public final void setLevel(int level) {
        }

        @Override
        public final boolean isActive() {
            return true;
        }

        @Override
        public final int getLevel() {
            return 14;
        }

        /**
         * Any two FixedValue instances are equal, and the constant hash keeps hashCode consistent
         * with that.
         */
        @Override
        public final boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            return o instanceof FixedValue;
        }

        @Override
        public final boolean isReady() {
            return true;
        }

        @Override
        public final int hashCode() {
            return 14;
        }
    }
}
