package unnamed;

import java.text.SimpleDateFormat;

/**
 * The period being picked in the value viewer's custom period dialog: its start and end (epoch
 * milliseconds), the format of the time fields and the callback that names the viewer.
 */
public class DateHolder {
    public long startTime = 0;
    public long endTime = 0;
    public SimpleDateFormat timeFormat;
    public PeriodCallback listener;
}
