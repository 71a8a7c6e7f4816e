/*
 * Offers null-tolerant equality and a builder for strings of the form SimpleName{name=value, ...}.
 */
package unnamed;

import java.util.ArrayList;

public final class ObjectHelper {
    public static boolean equal(Object first, Object second) {
        // True for the same reference, including two nulls; otherwise a non-null first argument
        // decides through its equals.
        return first == second || (first != null && first.equals(second));
    }

    public static final class a {
        public final Object instance;
        public final ArrayList<String> entries = new ArrayList<>();

        public a(Object obj) {
            this.instance = obj;
        }

        public final void add(Object value, String name) {
            // String.valueOf turns a null value into the text null; entries keep the order in
            // which they were added.
            this.entries.add(new StringBuilder(name.length() + 1 + String.valueOf(value).length()).append(name).append("=").append(value).toString());
        }

        @Override
        public final String toString() {
            StringBuilder sb = new StringBuilder(100);
            sb.append(this.instance.getClass().getSimpleName()).append('{');
            int size = this.entries.size();
            // Commas go only between entries: a Foo with x=1 and y=null added prints Foo{x=1,
            // y=null}, and one with none prints Foo{}.
            for (int i = 0; i < size; i++) {
                sb.append(this.entries.get(i));
                if (i < size - 1) {
                    sb.append(", ");
                }
            }
            return sb.append('}').toString();
        }
    }
}
