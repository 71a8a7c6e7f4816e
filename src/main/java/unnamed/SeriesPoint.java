/*
 * Holds one point's row and column; marker, state and count start at zero and value keeps the
 * default 0.0.
 */
package unnamed;

public final class SeriesPoint {
    public int row;
    public int column;
    public int marker;
    public int state;
    public int count;
    public double value;


    public SeriesPoint(int _row, int _column) {

        row = _row;
        column = _column;
        count = 0;
        marker = 0;
        state = 0;
    }
}
