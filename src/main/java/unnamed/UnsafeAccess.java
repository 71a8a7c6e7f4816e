/*
 * Implements the atomic field operations of AtomicAccess with sun.misc.Unsafe. The static
 * initializer finds an Unsafe instance and computes field offsets in StateBase (a, b and c) and
 * WaiterNode (a and b). The CAS and put methods write to those offsets, and the two swap loops
 * build get-and-set on top of the CAS calls. The offsets must match the named fields, or
 * initialization fails.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.PrivilegedExceptionAction;

import sun.misc.Unsafe;

public final class UnsafeAccess extends AtomicAccess {

    @Override
    public final ListenerNode compareAndSetHead(StateHolder base, ListenerNode compare) {
        ListenerNode insert;
        do {
            insert = base.b;
        } while (compare != insert && !this.casHeadField(base, insert, compare));

        return insert;
    }

    @Override
    public final WaiterNode acquireTail(StateHolder base) {
        WaiterNode compare = WaiterNode.EMPTY;
        WaiterNode insert;
        do {
            insert = base.c;
        } while (compare != insert && !this.casNode(base, insert, compare));
        return insert;
    }

    @Override
    public final void setNext(final WaiterNode node, final WaiterNode newNext) {
        // A plain putObject, with no CAS or ordering barrier, to field b of the node.
        UnsafeAccess.UNSAFE.putObject(node, UnsafeAccess.nextOffset, newNext);
    }

    @Override
    public final void setThread(final WaiterNode node, final Thread thread) {
        // A plain putObject to field a of the node, which holds the waiting thread.
        UnsafeAccess.UNSAFE.putObject(node, UnsafeAccess.threadOffset, thread);
    }

    @Override
    public final boolean casHeadField(StateHolder base, ListenerNode compare, ListenerNode newInstance) {

        Unsafe UNSAFE = UnsafeAccess.UNSAFE;
        long headOffset = UnsafeAccess.headOffset;

        // Succeeds only if field b currently holds `compare`; the value is compared by reference.
        return UnsafeCas.compareAndSwap(UNSAFE, base, headOffset, compare, newInstance);
    }

    @Override
    public final boolean casObject(StateBase base, Object compare, Object newInstance) {
        Unsafe UNSAFE = UnsafeAccess.UNSAFE;
        long itemOffset = UnsafeAccess.itemOffset;
        // A CAS on field a of StateBase, compared by reference.
        return UnsafeCas.compareAndSwap(UNSAFE, base, itemOffset, compare, newInstance);
    }

    @Override
    public final boolean casNode(StateBase base, WaiterNode compare, WaiterNode newInstance) {
        // A CAS on field c of StateBase, compared by reference.
        return UnsafeCas.compareAndSwap(UnsafeAccess.UNSAFE, base, UnsafeAccess.tailOffset, compare, newInstance);
    }

    public static final Unsafe UNSAFE;

    public static final long tailOffset;

    public static final long headOffset;

    public static final long itemOffset;

    public static final long threadOffset;

    public static final long nextOffset;

    /**
     * Returns the first field declared on Unsafe whose static value is an Unsafe instance; if
     * there is none, it throws NoSuchFieldError.
     */
    public static Unsafe findUnsafeField() throws Exception {
        Field[] fields = Unsafe.class.getDeclaredFields();
        int i = 0;
        for (Object element; i < fields.length; i++) {

            Field field = fields[i];

            field.setAccessible(true);
            Class aType = Unsafe.class;

            element = field.get(null);
            if ((aType).isInstance(element)) {
                aType = Unsafe.class;
                return (Unsafe) aType.cast(element);
            }
        }
        throw new NoSuchFieldError("the Unsafe");
    }

    static {
        Unsafe unsafe;
        try {
            // The direct call is tried first. It throws SecurityException when the caller is not
            // allowed to use Unsafe.
            unsafe = Unsafe.getUnsafe();
        } catch (SecurityException securityException) {
            try {
                // The second attempt runs the helper action through AccessController.doPrivileged,
                // looked up by reflection. If that fails, findUnsafeField scans the fields
                // instead.
                PrivilegedHelperAction action = new PrivilegedHelperAction();
                try {
                    Class accessController = Class.forName("java.security.AccessController");
                    Method doPrivileged = accessController.getMethod("doPrivileged", PrivilegedExceptionAction.class);
                    Object result = doPrivileged.invoke(null, action);
                    unsafe = (Unsafe) result;
                } catch (Exception reflectionException) {
                    unsafe = findUnsafeField();
                }

            } catch (Exception e) {
                // Any failure of both fallbacks stops class initialization with this exception.
                throw new RuntimeException("Could not initialize intrinsics", e);
            }
        }

        try {
            // Field names are looked up as strings, so renaming c, b or a in StateBase, or a or b
            // in WaiterNode, makes initialization throw.
            tailOffset = unsafe.objectFieldOffset(StateBase.class.getDeclaredField("c"));
            headOffset = unsafe.objectFieldOffset(StateBase.class.getDeclaredField("b"));
            itemOffset = unsafe.objectFieldOffset(StateBase.class.getDeclaredField("a"));
            threadOffset = unsafe.objectFieldOffset(WaiterNode.class.getDeclaredField("a"));
            nextOffset = unsafe.objectFieldOffset(WaiterNode.class.getDeclaredField("b"));
            // UNSAFE is assigned only after every offset resolves.
            UNSAFE = unsafe;
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }
}
