/*
 * Final subclass that adds nothing; the binder and descriptor go straight to
 * DescriptorBinderProxy.
 */
package unnamed;

import android.os.IBinder;

public final class RemoteServiceProxy2 extends DescriptorBinderProxy {
    public RemoteServiceProxy2(IBinder binder, String descriptor) {
        super(binder, descriptor);
    }
}
