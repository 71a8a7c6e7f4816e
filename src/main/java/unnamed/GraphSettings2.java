/*
 * Another flat holder of mutable public defaults for paging, margins, scaling, seed and style
 * values, with no methods; callers read and write the fields directly.
 */
package unnamed;

public final class GraphSettings2 extends BaseSettings {

	/**
	 * lastSelection, maxDepth and extraFlags default to -1, unlike most other fields here, which
	 * default to zero or one.
	 */
	public int lastSelection = -1;
	public int columns = 1;
	public int startIndex = 0;
	public int rowOffset = 0;
	public double minScale = 0;
	public double maxScale = 0;

	public int pageWidth = 400;
	public int pageHeight = 60;
	public int pageCount = 1;
	public int pageIndex = 0;
	public int leftMargin = 0;
	public int rightMargin = 0;
	public int topMargin = 0;
	public int bottomMargin = 100;
	public int dpi = 0;
	public int quality = 0;
	public long seed = 0;
	public double gain = 1;
	public int channel2 = 0;
	public int stride = 0;
	public int version = 1;
	public String label2 = "";
	public double threshold2 = 0.1;
	public int bias = 0;
	public int depth = 1;
	public int maxDepth = -1;
	public int styleIndex = 0;
	public int radius = 0;
	public double offsetAngle = 1;
	/**
	 * columnCount is a double and is separate from the int columns field above, with its own
	 * default.
	 */
	public double columnCount = 0;
	public int indexLimit = 1;
	public int extraFlags = -1;
}
