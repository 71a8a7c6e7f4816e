/*
 * Sets the inherited pattern field at construction from a fixed string passed through two replace
 * calls.
 */
package unnamed;

import java.text.SimpleDateFormat;

public final class TimePatternTable extends DateFormatPattern {
    public TimePatternTable() {
        pattern = replace(replace(";;;", "a", "AM/PM"), "S", "0");

        new SimpleDateFormat(";;;");
    }
}
