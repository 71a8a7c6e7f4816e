/*
 * Keeps one default instance, built in the static initializer and passed to ay1.h, and answers l
 * requests around it.
 */
package unnamed;

public final class ay1 extends xu1 implements rv1 {
    private static final ay1 zzb;
    private int zzd;
    private int zze;
    private String zzf;

    static {
        ay1 defaultInstance = new ay1();
        zzb = defaultInstance;
        ay1.h(ay1.class, defaultInstance);
    }

    public ay1() {
        super();
        this.zzf = "";
    }

    @Override
    public final Object l(int method) {
        // Dispatches on method - 1: 0 gives the byte 1, 2 a zv1 over the default, 3 a new
        // instance, 4 a yx1 wrapping the default and 5 the default itself; 1 and any other value
        // reach throw null, which throws NullPointerException.
        switch (method - 1) {
            case 0: {
                return (byte) 1;
            }
            case 2: {
                Object[] objects = {"", "", zx1.a, ""};
                ay1 defaultInstance = ay1.zzb;
                return new zv1(defaultInstance, "", objects);
            }
            case 3: {
                return new ay1();
            }
            case 4: {
                return new yx1(ay1.zzb);
            }
            case 5: {
                return ay1.zzb;
            }
            default: {
                throw null;
            }
        }
    }
}
