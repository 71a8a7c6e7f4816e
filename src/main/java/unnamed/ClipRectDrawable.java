/*
 * Rounded-shape drawable whose state carries a clip rectangle. Drawables made from that state draw
 * the shape with the rectangle cut out, or draw the plain shape when the rectangle is empty.
 * ClipRectState.newDrawable builds a ClipRectChildDrawable and attaches itself as drawState.
 * mutate swaps in a copy of that state.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;

public class ClipRectDrawable extends RoundedDrawableBase {
    public ClipRectState drawState;

    public ClipRectDrawable(DrawableStateBase state) {
        super(state);
    }

    public static final class ClipRectState extends DrawableStateBase {
        public final RectF clipRect;

        public ClipRectState(CornerShapeModel shapeAppearanceModel, RectF clipRect) {
            super(shapeAppearanceModel);
            this.clipRect = clipRect;
        }

        public ClipRectState(ClipRectState orig) {
            super(orig);
            this.clipRect = orig.clipRect;
        }

        @Override
        public final Drawable newDrawable() {
            // drawState is assigned after the constructor returns, so nothing that runs inside the
            // superclass constructor can see this state. invalidateSelf then requests a redraw
            // once the state is in place.
            ClipRectDrawable drawable = new ClipRectChildDrawable(this);
            drawable.drawState = this;
            drawable.invalidateSelf();
            return drawable;
        }
    }

    @Override
    public final Drawable mutate() {
        // The copy constructor reuses the original RectF instance, so old and new states still
        // share one rectangle object. The cast requires drawState to be a ClipRectState.
        drawState = new ClipRectState((ClipRectState) drawState);
        return this;
    }
    public static final class ClipRectChildDrawable extends ClipRectDrawable {

        public ClipRectChildDrawable(DrawableStateBase state) {
            super(state);
        }

        @Override
        public final void drawShape(Canvas canvas) {
            // An empty rectangle, e.g. (0, 0, 0, 0), skips clipping and draws the whole shape.
            if (((ClipRectState) drawState).clipRect.isEmpty()) {
                super.drawShape(canvas);
                return;
            }
            // save and restore limit the clip to this one drawShape call, so later drawing on the
            // canvas is not clipped.
            canvas.save();
            // clipOutRect is available from API 26. Older levels get the same
            // outside-the-rectangle area from clipRect with Region.Op.DIFFERENCE.
            if (Build.VERSION.SDK_INT >= 26) {
                SaveLayer.clipOutRect(canvas, ((ClipRectState) drawState).clipRect);
            } else {
                canvas.clipRect(((ClipRectState) drawState).clipRect, Region.Op.DIFFERENCE);
            }
            super.drawShape(canvas);
            canvas.restore();
        }
    }

    public static final int DEFAULT_FLAGS = 0;
}
