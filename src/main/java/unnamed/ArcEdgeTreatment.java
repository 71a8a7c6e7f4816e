/*
 * Lays out a quarter-circle corner on a shape path: it resets the path using a radius of f2 times
 * f, adds a 90-degree arc and its shadow, and records where the arc ends.
 */
package unnamed;

public final class ArcEdgeTreatment extends RoomDbUtils {
    @Override
    public final void layoutAt(ShapePathData path, float f, float f2) {
        // The radius is f2 times f, e.g. f=10 and f2=0.5 give 5 and a 10-unit bounding square.
        float f3 = f2 * f;
        path.reset(f3, 180.0f, 90.0f);
        float f4 = f3 * 2.0f;
        // Quarter arc starting at 180 degrees and sweeping 90 degrees
        ShapePathData.ArcOperation arc = new ShapePathData.ArcOperation(0.0f, 0.0f, f4, f4);
        arc.startAngle = 180.0f;
        arc.sweepAngle = 90.0f;
        path.operations.add(arc);
        ShapePathData.ArcShadowOperation shadow = new ShapePathData.ArcShadowOperation(arc);
        float f5 = 180.0f + 90.0f;
        // The sweep is the constant 90, so this is false and the end angles stay 270 and 180.
        boolean negativeSweep = 90.0f < 0.0f;
        float f6 = negativeSweep ? (180.0f + f5) % 360.0f : f5;
        float f7 = negativeSweep ? (180.0f + 180.0f) % 360.0f : 180.0f;
        path.addCornerShadow(f7);
        path.shadowOperations.add(shadow);
        path.endShadowAngle = f6;
        double d = (double) f5;
        // The end point is the circle's centre plus the radius times cos and sin of 270 degrees;
        // with f4=10 it is about (5, 0).
        path.endX = (((0.0f + f4) * 0.5f) + (((f4 - 0.0f) / 2.0f) * ((float) Math.cos(Math.toRadians(d)))));
        path.endY = (((0.0f + f4) * 0.5f) + (((f4 - 0.0f) / 2.0f) * ((float) Math.sin(Math.toRadians(d)))));
    }
}
