/*
 * Plain holder of mutable defaults for one configurable element: value range and step, size and
 * position, colors, angles, text and units, alert timing, and a list of CommandEntry history. It
 * has no methods, so callers read and write the public fields directly and nothing checks ranges
 * or consistency between them.
 */
package unnamed;

import android.graphics.Color;

import com.lorvovik.virtuino_hmi.ActivityMain;

import java.util.ArrayList;

public final class AlertSettings extends BaseSettings {

	public int mode;
	public int selected = -1;
	public int minValue = 0;
	public int maxValue = 0;
	public int step = 1;
	public int offset = 0;
	/**
	 * Evaluated once per instance at construction, so later changes to what
	 * ActivityMain.getDefaultColor returns leave existing objects alone.
	 */
	public int defaultColor = ActivityMain.getDefaultColor();

	public double scale = 0;
	public double shift = 0;

	public int width = 150;
	public int height = 70;
	public int lineColor = Color.BLUE;
	/**
	 * Color.parseColor reads this as #AARRGGBB with alpha 00, so gridColor, borderColor and
	 * axisColor start fully transparent even though the red channel is set.
	 */
	public int gridColor = Color.parseColor("#00FF0000");
	public int textColor = Color.RED;
	public int borderColor = Color.parseColor("#00FF0000");
	public int fillColor = -848484;

	public int axisColor = Color.parseColor("#00FF0000");
	public int backgroundColor = Color.BLACK;
	public int pointCount = 100;
	public int lineWidth = 6;
	public int xPosition = 0;
	public int yPosition = 0;

	public int marginLeft = 0;
	public int marginTop = 0;
	public int markerIndex = -1;
	public int hoverIndex = 0;
	public int visibility = 1;
	public double zoomX = 1;
	public double zoomY = 2;

	public int alpha = 100;
	public int flags = 0;
	public double scaleFactor = 1.0;
	public int labelCount = 0;
	public int tickCount = 0;
	public int tickOffset = 0;

	public double angle = 0;
	public double startAngle = 0;
	public double sweepAngle = 0;

	public int repeatCount = 0;
	public int precision = 2;
	public String label = "";
	public int titleSize = 0;
	public int labelStyle = 0;
	public String unit = "";

	public String alertMessage = "";
	public int dataType = 1;
	public int valueType = 1;
	public int sortOrder = 0;
	public int enabled = 1;
	/**
	 * Read as milliseconds, 20_000L is 20 seconds and cacheTtlMs below is 60 seconds.
	 */
	public long timeoutMs = 20_000L;
	public int retryCount = 0;
	public int retryDelay = 0;
	public int lastError = 0;
	public long cacheTtlMs = 60_000L;

	public double threshold = 0.8;
	/**
	 * Likewise windowMs is 4 seconds, delayMs and holdMs are 6 seconds each, and idleTimeoutMs is
	 * 10 seconds.
	 */
	public long windowMs = 4_000L;
	public int priority = 0;
	public String alertTitle = "Alert";
	public int sound = 0;
	public int vibrate = 0;
	public long delayMs = 6_000L;
	public int repeat = 0;
	public int lastState = 0;
	public long holdMs = 6_000L;

	public int rows = 0;
	public int cols = 0;
	public int padding = 0;
	public int flagsExt = 0;
	public long startTime = 0;
	/**
	 * Each instance gets its own empty list, so entries added to one object's history never show
	 * up in another's.
	 */
	public ArrayList<CommandEntry> history = new ArrayList<>();
	public int counter = 0;
	public int checked = 0;
	public double smoothing = 0.5;
	public double ratio = 0.5;
	public int mode2 = 0;
	public String notes = "";
	public double speed = 1.0;
	public int direction = 0;
	public int orientation = 0;
	public long idleTimeoutMs = 10_000L;


}
