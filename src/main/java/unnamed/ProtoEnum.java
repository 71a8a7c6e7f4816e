/*
 * Registers numbered instances: each constructor call grows the static values array by one and
 * stores the new instance last, so values lists instances in creation order.
 */
package unnamed;

public final class ProtoEnum {
    public final int number;

    // Every new instance appends itself to values.
    public ProtoEnum(int number) {

        this.number = number;
        ProtoEnum values2[] = new ProtoEnum[values.length+1];
        System.arraycopy(values, 0, values2, 0, values.length);
        values = values2;
        values[values.length-1] = this;
    }


    /**
     * Must stay above ZERO, because static initializers run in text order and ZERO's constructor
     * reads values.
     */
    public static ProtoEnum values[] = new ProtoEnum[0];

    public static final ProtoEnum ZERO  = new ProtoEnum(0);

    static {
        // After class loading, values holds 19 instances numbered 0 to 18, with ZERO at index 0.
        new ProtoEnum(1);
        new ProtoEnum(2);
        new ProtoEnum(3);
        new ProtoEnum(4);
        new ProtoEnum(5);
        new ProtoEnum(6);
        new ProtoEnum(7);
        new ProtoEnum(8);
        new ProtoEnum(9);
        new ProtoEnum(10);
        new ProtoEnum(11);
        new ProtoEnum(12);
        new ProtoEnum(13);
        new ProtoEnum(14);
        new ProtoEnum(15);
        new ProtoEnum(16);
        new ProtoEnum(17);
        new ProtoEnum(18);
    }
}
