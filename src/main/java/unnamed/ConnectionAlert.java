package unnamed;

import android.content.Context;

import com.lorvovik.virtuino_hmi.ClassSelectorShowProVersionIntro;

/**
 * The newer files' name for the dialog shown when a new widget is over the free version's count:
 * ClassSelectorShowProVersionIntro, which lists the free counts and offers the buy window.
 */
public class ConnectionAlert extends ClassSelectorShowProVersionIntro {
    public ConnectionAlert(Context context) {
        super(context, 0, 0, null);
    }
}
