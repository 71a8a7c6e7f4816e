/*
 * Casts any object to OnBackInvokedCallback; a non-callback object throws ClassCastException.
 */
package unnamed;

import android.window.OnBackInvokedCallback;

public final class BackCallbackCompat 
{
    public static OnBackInvokedCallback asBackCallback(Object object) 
    {
        return (OnBackInvokedCallback) object;
    }

}
