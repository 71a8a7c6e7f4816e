package unnamed;

public final class NullChecks {

    /**
     * Checks only the first len entries; the first null found throws, for example "at index 2".
     */
    public static void requireAllNonNull(int len, Object[] elements) {
        for (int i = 0; i < len; i++) {
            if (elements[i] == null) {
                throw new NullPointerException("at index " + i);
            }
        }
    }
}
