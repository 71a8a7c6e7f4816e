package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.lorvovik.virtuino_hmi.ActivityMain;

/**
 * Library residue moved out of MiscUtils (a datatransport query, a window-insets callback and a
 * protobuf size sum); it needs library classes that are not in the build.
 */
public final class MiscUtilsResidue implements QueryFunction, DbUtils.CursorCallback {

    public static int sumOffset(int a, int b, int c, int d) {
        return IntUtils.sizeOf(a) + b + c + d;
    }

    @Override
    public final Object apply(Object value1) {
        SQLiteDatabase db = (SQLiteDatabase)value1;
        String query = "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id";
        String[] selectionArgs = new String[]{};
        Cursor cursor = db.rawQuery(query, selectionArgs);
        return DbUtils.withCursor(cursor, new CursorBackendMapper());
    }

    @Override
    public final wg1 applyWindowInsets(View v, wg1 windowInsets) {
        String str = ActivityMain.tag;
        int bottom = windowInsets.a_4.f(2).d;
        v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), bottom);
        return windowInsets;
    }
}
