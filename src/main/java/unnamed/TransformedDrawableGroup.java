/*
 * Shadow operation that groups child operations with one fixed Matrix and draws each child in list
 * order with that matrix.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.ArrayList;

public final class TransformedDrawableGroup extends PathShape.ShadowOperation {

    public final ArrayList operations;

    public final Matrix transform;

    public TransformedDrawableGroup(ArrayList arrayList, Matrix matrix) {
        super();
        this.operations = arrayList;
        this.transform = matrix;
    }

    // The passed matrix is ignored; every child is drawn with the stored one.
    @Override
    public final void draw(Matrix matrix, ShadowPainter painter, int shadowSize, Canvas canvas) {
        ArrayList arrayList = this.operations;
        // The size is read once before the loop.
        int size = arrayList.size();
        int i = 0;
        while (i < size) {
            // Each element is cast to PathShape.ShadowOperation, so any other type in the list
            // throws ClassCastException while drawing.
            Object obj = arrayList.get(i);
            i++;
            ((PathShape.ShadowOperation) obj).draw(this.transform, painter, shadowSize, canvas);
        }
    }
}
