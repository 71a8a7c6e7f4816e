/*
 * Builds a string such as Name{a, b} from a singly linked chain of FileLocker nodes. head is an
 * empty sentinel, each node's path holds a value and its channel links to the next node; tail
 * starts at the sentinel.
 */
package unnamed;

import java.util.Arrays;

public final class ToStringHelper {
    public final String className;
    public final FileLocker head = new FileLocker();
    public FileLocker tail = head;

    public ToStringHelper(String str) {
        this.className = str;
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder(32);
        stringBuilder.append(this.className).append('{');
        String str = "";
        // The walk starts at head.channel so the sentinel's own value is skipped, and the
        // separator is empty before the first value.
        for (FileLocker fileLocker = (FileLocker) this.head.channel; fileLocker != null; fileLocker = (FileLocker) fileLocker.channel) {
            Object obj = fileLocker.path;
            stringBuilder.append(str);
            if (obj == null || !obj.getClass().isArray()) {
                stringBuilder.append(obj);
            } else {
                // Wrap the array so nested arrays are printed too, then strip the outer brackets.
                String deepToString = Arrays.deepToString(new Object[]{obj});
                // For an int array {1, 2}, deepToString gives [[1, 2]] and this slice keeps [1,
                // 2].
                stringBuilder.append(deepToString, 1, deepToString.length() - 1);
            }
            str = ", ";
        }
        return stringBuilder.append('}').toString();
    }
}
