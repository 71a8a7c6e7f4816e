/*
 * Converts between raw Modbus register bytes and numbers in the byte orders devices use, in both
 * directions. A value spans one, two or four 16-bit registers, passed as 2, 4 or 8 bytes. Decoders
 * read from index 0 and ignore extra bytes; encoders return a new array of exactly that length.
 * Each width has four orders: high register first, low register first (LF), bytes swapped inside
 * each register, and both together (fully little-endian). Three getValueByRegisterType dispatchers
 * map a format code, plus a swap flag for two of them, onto one decoder and widen the result to
 * double; getBytesCountByRegType says how many bytes a code needs.
 */
package com.lorvovik.virtuino_hmi;

/*
Converting registers to values (float,double,int,long)
Converting values(float,double,int,long) to registers
 */

public class ModbusUtil {

    /**
     * Format codes: the hundreds digit picks the type (1 unsigned 16-bit, 2 signed 16-bit, 3 int,
     * 4 float, 5 long, 6 double), a last digit of 1 marks bytes swapped inside each register, and
     * a tens digit of 1 marks the _2 word order. What a base code such as 400 means depends on the
     * dispatcher: getValueByRegisterTypeVer6 and getValueByRegisterTypeLB read it low register
     * first, while getValueByRegisterType reads it high register first.
     */
    public static final int REGISTER_FORMAT_UNSIGNED_WORD=100,REGISTER_FORMAT_UNSIGNED_WORD_SWAP=101, REGISTER_FORMAT_WORD=200,REGISTER_FORMAT_WORD_SWAP=201;
    public static final int REGISTER_FORMAT_INT=300,REGISTER_FORMAT_INT_SWAP=301,REGISTER_FORMAT_INT_2=310,REGISTER_FORMAT_INT_2_SWAP=311;
    public static final int REGISTER_FORMAT_LONG=500,REGISTER_FORMAT_LONG_SWAP=501,REGISTER_FORMAT_LONG_2=510,REGISTER_FORMAT_LONG_2_SWAP=511;
    public static final int REGISTER_FORMAT_FLOAT=400,REGISTER_FORMAT_FLOAT_SWAP=401,REGISTER_FORMAT_FLOAT_2=410,REGISTER_FORMAT_FLOAT_2_SWAP=411;
    public static final int REGISTER_FORMAT_DOUBLE=600,REGISTER_FORMAT_DOUBLE_SWAP=601,REGISTER_FORMAT_DOUBLE_2=610,REGISTER_FORMAT_DOUBLE_2_SWAP=611;
    /**
     * Standard Modbus function numbers: 1 read coils, 2 read discrete inputs, 3 read holding
     * registers, 4 read input registers, 5 write single coil, 6 write single register.
     */
    public static final int MODBUS_FUNCTION_01=1, MODBUS_FUNCTION_02=2, MODBUS_FUNCTION_03=3, MODBUS_FUNCTION_04=4, MODBUS_FUNCTION_05=5, MODBUS_FUNCTION_06=6;

    /**
     * Byte order comes from the code alone. Base codes (300, 400, 500, 600) use the
     * low-register-first decoders and _2 codes use the high-register-first ones. For example, code
     * 400 with bytes {0x00,0x00,0x3F,0x80} gives 1.0, while 410 needs {0x3F,0x80,0x00,0x00}.
     * values must hold at least getBytesCountByRegType(registerFormat) bytes, or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public static double getValueByRegisterTypeVer6(byte[] values, int registerFormat) {
        // Stays 0 for any code not matched below, so an unknown code returns 0 instead of failing.
        double valueToChange = 0;
        switch (registerFormat) {
            case REGISTER_FORMAT_FLOAT:
                valueToChange=registersToFloatLF(values);
                break;
            case ModbusUtil.REGISTER_FORMAT_FLOAT_2:
                valueToChange = registersToFloat(values);
                break;
            case REGISTER_FORMAT_FLOAT_SWAP:
                valueToChange=registersToFloatLF_swapBytes(values);
                break;
            case ModbusUtil.REGISTER_FORMAT_FLOAT_2_SWAP:
                valueToChange = registersToFloat_swapBytes(values);
                break;
            case ModbusUtil.REGISTER_FORMAT_INT:
                valueToChange = registersToIntLF(values);
                break;
            case ModbusUtil.REGISTER_FORMAT_INT_SWAP:
                valueToChange = registersToIntLF_swapBytes(values);
                break;
            case ModbusUtil.REGISTER_FORMAT_INT_2:
                valueToChange = registersToInt(values);
                break;
            case ModbusUtil.REGISTER_FORMAT_INT_2_SWAP:
                valueToChange = registersToInt_swapBytes(values);
                break;
            // Longs larger than 2^53 in magnitude lose low bits when widened to the double result.
            case ModbusUtil.REGISTER_FORMAT_LONG:
                valueToChange =registersToLongLF(values);
                break;
            case ModbusUtil.REGISTER_FORMAT_LONG_SWAP:
                valueToChange = registersToLongLF_swap_Bytes(values);
                break;
            case ModbusUtil.REGISTER_FORMAT_LONG_2:
                valueToChange = registersToLong(values);
                break;
            case ModbusUtil.REGISTER_FORMAT_LONG_2_SWAP:
                valueToChange = registersToLong_swap_Bytes(values);
                break;
            case ModbusUtil.REGISTER_FORMAT_DOUBLE:
                valueToChange = registersToDoubleLF(values);
                break;
            case ModbusUtil.REGISTER_FORMAT_DOUBLE_SWAP:
                valueToChange = registersToDoubleLF_swapBytes(values);
                break;
            case ModbusUtil.REGISTER_FORMAT_DOUBLE_2:
                valueToChange = registersToDouble(values);
                break;
            case ModbusUtil.REGISTER_FORMAT_DOUBLE_2_SWAP:
                valueToChange = registersToDouble_swapBytes(values);
                break;
            case ModbusUtil.REGISTER_FORMAT_UNSIGNED_WORD:
                valueToChange = registerToUnsignedShort(values);
                break;
            case ModbusUtil.REGISTER_FORMAT_UNSIGNED_WORD_SWAP:
                valueToChange = registerToUnsignedShort_swapBytes(values);
                break;
            case ModbusUtil.REGISTER_FORMAT_WORD:
                valueToChange = registerToShort(values);
                break;
            case ModbusUtil.REGISTER_FORMAT_WORD_SWAP:
                valueToChange = registerToShort_swapBytes(values);
                break;
        }
        return valueToChange;
    }

    /**
     * High register first, with byte order taken from a separate flag: 1 picks the decoders that
     * swap bytes inside each register, and any other value picks the plain ones. Only the base
     * codes 100, 200, 300, 400, 500 and 600 are matched; _2 and _SWAP codes fall through and
     * return 0.
     */
    public static double getValueByRegisterType(byte[] values, int registerFormat, int swapByteOrder) {
        double valueToChange = 0;

        if(swapByteOrder==1) {
            // swap bytes order
            switch (registerFormat) {
                case ModbusUtil.REGISTER_FORMAT_FLOAT:
                    // With the flag set, {0x80,0x3F,0x00,0x00} decodes to 1.0.
                    valueToChange = registersToFloat_swapBytes(values);
                    break;
                case ModbusUtil.REGISTER_FORMAT_INT:
                    valueToChange = registersToInt_swapBytes(values);
                    break;
                case ModbusUtil.REGISTER_FORMAT_LONG:
                    valueToChange = registersToLong_swap_Bytes(values);
                    break;
                case ModbusUtil.REGISTER_FORMAT_DOUBLE:
                    valueToChange = registersToDouble_swapBytes(values);
                    break;

                case ModbusUtil.REGISTER_FORMAT_UNSIGNED_WORD:
                    valueToChange = registerToUnsignedShort_swapBytes(values);
                    break;

                case ModbusUtil.REGISTER_FORMAT_WORD:
                    valueToChange = registerToShort_swapBytes(values);
                    break;
            }
        }else {
            // Example: code 300 with bytes {0x00,0x01,0x00,0x02} gives 65538.
            switch (registerFormat) {
                case ModbusUtil.REGISTER_FORMAT_FLOAT:
                    valueToChange = registersToFloat(values);
                    break;
                case ModbusUtil.REGISTER_FORMAT_INT:
                    valueToChange = registersToInt(values);
                    break;
                case ModbusUtil.REGISTER_FORMAT_LONG:
                    valueToChange = registersToLong(values);
                    break;
                case ModbusUtil.REGISTER_FORMAT_DOUBLE:
                    valueToChange = registersToDouble(values);
                    break;

                case ModbusUtil.REGISTER_FORMAT_UNSIGNED_WORD:
                    valueToChange = registerToUnsignedShort(values);
                    break;

                case ModbusUtil.REGISTER_FORMAT_WORD:
                    valueToChange = registerToShort(values);
                    break;
            }

        }
        return valueToChange;

    }

    /**
     * Same flag and codes as getValueByRegisterType, but 4- and 8-byte values are read low
     * register first. The 16-bit codes decode the same way in both methods, and unmatched codes
     * return 0.
     */
    public static double getValueByRegisterTypeLB(byte[] values, int registerFormat, int swapByteOrder) {
        double valueToChange = 0;

        if(swapByteOrder==1) {
            // swap bytes order
            switch (registerFormat) {
                case ModbusUtil.REGISTER_FORMAT_FLOAT:
                    valueToChange = registersToFloatLF_swapBytes(values);
                    break;
                case ModbusUtil.REGISTER_FORMAT_INT:
                    // Fully little-endian: {0x02,0x00,0x01,0x00} gives 65538.
                    valueToChange = registersToIntLF_swapBytes(values);
                    break;
                case ModbusUtil.REGISTER_FORMAT_LONG:
                    valueToChange = registersToLongLF_swap_Bytes(values);
                    break;
                case ModbusUtil.REGISTER_FORMAT_DOUBLE:
                    valueToChange = registersToDoubleLF_swapBytes(values);
                    break;

                case ModbusUtil.REGISTER_FORMAT_UNSIGNED_WORD:
                    valueToChange = registerToUnsignedShort_swapBytes(values);
                    break;

                case ModbusUtil.REGISTER_FORMAT_WORD:
                    valueToChange = registerToShort_swapBytes(values);
                    break;
            }
        }else {
            switch (registerFormat) {
                case ModbusUtil.REGISTER_FORMAT_FLOAT:
                    valueToChange = registersToFloatLF(values);
                    break;
                case ModbusUtil.REGISTER_FORMAT_INT:
                    // {0x00,0x02,0x00,0x01} gives 65538, since the first register holds the low
                    // word.
                    valueToChange = registersToIntLF(values);
                    break;
                case ModbusUtil.REGISTER_FORMAT_LONG:
                    valueToChange = registersToLongLF(values);
                    break;
                case ModbusUtil.REGISTER_FORMAT_DOUBLE:
                    valueToChange = registersToDoubleLF(values);
                    break;

                case ModbusUtil.REGISTER_FORMAT_UNSIGNED_WORD:
                    valueToChange = registerToUnsignedShort(values);
                    break;

                case ModbusUtil.REGISTER_FORMAT_WORD:
                    valueToChange = registerToShort(values);
                    break;
            }

        }
        return valueToChange;

    }

    // ----------------   GENERAL
    public final static String toHex(byte[] a) {
        // Formats the whole array; a null array throws NullPointerException when its length is
        // read.
        return toHex(a, 0, a.length);
    }

    /**
     * Renders bytes offset through offset+length-1 as two lowercase hex digits each; for example
     * {0x0A,(byte)0xFF} gives "0a ff". The range must lie inside the array.
     */
    public final static String toHex(byte[] a, int offset, int length) {
        StringBuffer b = new StringBuffer(a.length * 2);
        for (int i = offset; i < offset + length; i++) {
            // Masking with 0xFF turns negative bytes into 0..255, and values under 16 get a
            // leading zero so every byte takes exactly two digits.
            if ((a[i] & 0xFF) < 0x10)
                b.append("0");
            b.append(Long.toString((int) a[i] & 0xFF, 16));
            // The separator test uses the array's last index, not the range's, so a range that
            // stops before the end of the array leaves a trailing space.
            if (i < a.length - 1)
                b.append(" ");
        }
        return b.toString();
    }

    /**
     * Returns the low 8 bits of a as two uppercase hex digits in the platform default charset. For
     * example, 0x1A5 gives the bytes of "A5" and 5 gives those of "05".
     */
    public final static byte[] toHex(int a) {
        StringBuffer b = new StringBuffer(2);
        int t = a & 0xff;
        if (t < 0x10)
            b.append("0");
        b.append(Long.toString(t, 16).toUpperCase());
        return b.toString().getBytes();
    }

    // ------------- SHORT
    // Unsigned short ( 0 to 65535 )
    public final static int registerToUnsignedShort(byte[] rval) {
        // Both bytes are masked so the sign never spreads; {0xFF,0xFE} gives 65534.
        return ((rval[0] & 0xFF) << 8) | (rval[1] & 0xFF); }



    public final static int registerToUnsignedShort_swapBytes(byte[] rval) {
        // rval[1] is the high byte, so {0xFE,0xFF} gives 65534.
        return ((rval[1] & 0xFF) << 8) | (rval[0] & 0xFF); }

    public final static short registerToShort(byte[] rval) {
        // rval[0] keeps its sign when shifted, and the cast to short keeps the low 16 bits, so
        // {0xFF,0xFE} gives -2.
        return (short) ((rval[0] << 8) | (rval[1] & 0xFF)); }

    // Signed short ( -32768 to 32767 )
    public final static short registerToShort_swapBytes(byte[] rval) {
        // {0xFE,0xFF} gives -2.
        return (short) ((rval[1] << 8) | (rval[0] & 0xFF)); }

    // ------------- INT

    public final static int registersToInt(byte[] rval) {
        // Big-endian over two registers: {0x12,0x34,0x56,0x78} gives 0x12345678. Needs at least 4
        // bytes; extra bytes are ignored.
        return ((rval[0] & 0xFF) << 24)| ((rval[1] & 0xFF) << 16)| ((rval[2] & 0xFF) << 8)|(rval[3] & 0xFF) ; }

    public final static int registersToIntLF(byte[] rval) {
        // The second register (bytes 2-3) is the high word, so {0x56,0x78,0x12,0x34} gives
        // 0x12345678.
        return ((rval[2] & 0xFF) << 24)| ((rval[3] & 0xFF) << 16)| ((rval[0] & 0xFF) << 8)|(rval[1] & 0xFF) ; }

    public final static int registersToInt_swapBytes(byte[] rval) {
        // Word order is kept but bytes are swapped inside each register, so {0x34,0x12,0x78,0x56}
        // gives 0x12345678.
        return ((rval[1] & 0xFF) << 24)| ((rval[0] & 0xFF) << 16)| ((rval[3] & 0xFF) << 8)|(rval[2] & 0xFF) ; }

    public final static int registersToIntLF_swapBytes(byte[] rval) {
        // Fully little-endian: {0x78,0x56,0x34,0x12} gives 0x12345678.
        return ((rval[3] & 0xFF) << 24)| ((rval[2] & 0xFF) << 16)| ((rval[1] & 0xFF) << 8)|(rval[0] & 0xFF) ; }

    // ------------- LONG

    public final static long registersToLong(byte[] rval) {
        // Each byte is widened to long before masking and shifting, because an int shift by 32 or
        // more would wrap. Needs 8 bytes, with register 0 the most significant.
        return  (((long) rval[0] & 0xFF) << 56) | (((long) rval[1] & 0xFF) << 48) | (((long) rval[2] & 0xFF) << 40) | (((long) rval[3] & 0xFF) << 32) |
                (((long) rval[4] & 0xFF) << 24) | (((long) rval[5] & 0xFF) << 16) | (((long) rval[6] & 0xFF) << 8)  | (((long) rval[7] & 0xFF));
    }
    public final static long registersToLongLF(byte[] rval) {
        // Registers are in reverse order with high byte first inside each: register 3 (bytes 6-7)
        // supplies bits 63-48 and register 0 supplies bits 15-0.
        return  (((long) rval[6] & 0xFF) << 56) | (((long) rval[7] & 0xFF) << 48) | (((long) rval[4] & 0xFF) << 40) | (((long) rval[5] & 0xFF) << 32) |
                (((long) rval[2] & 0xFF) << 24) | (((long) rval[3] & 0xFF) << 16) | (((long) rval[0] & 0xFF) << 8)  | (((long) rval[1] & 0xFF));
    }

    public final static long registersToLong_swap_Bytes(byte[] rval) {
        // Registers are in order, but bytes are swapped inside each one.
        return  (((long) rval[1] & 0xFF) << 56) | (((long) rval[0] & 0xFF) << 48) | (((long) rval[3] & 0xFF) << 40) | (((long) rval[2] & 0xFF) << 32) |
                (((long) rval[5] & 0xFF) << 24) | (((long) rval[4] & 0xFF) << 16) | (((long) rval[7] & 0xFF) << 8)  | (((long) rval[6] & 0xFF));
    }
    public final static long registersToLongLF_swap_Bytes(byte[] rval) {
        // Fully little-endian: byte 0 is the least significant.
        return  (((long) rval[7] & 0xFF) << 56) | (((long) rval[6] & 0xFF) << 48) | (((long) rval[5] & 0xFF) << 40) | (((long) rval[4] & 0xFF) << 32) |
                (((long) rval[3] & 0xFF) << 24) | (((long) rval[2] & 0xFF) << 16) | (((long) rval[1] & 0xFF) << 8)  | (((long) rval[0] & 0xFF));
    }


    // ------------- FLOAT

    public final static float registersToFloat(byte[] rval) {
        // Rebuilds the IEEE 754 bit pattern and reinterprets it, so {0x3F,0x80,0x00,0x00} gives
        // 1.0f. The four float decoders place bytes exactly as the four int decoders do.
        int bits = ((rval[0] & 0xFF) << 24)| ((rval[1] & 0xFF) << 16)| ((rval[2] & 0xFF) << 8)|(rval[3] & 0xFF) ;
        return Float.intBitsToFloat(bits);
    }
    public final static float registersToFloatLF(byte[] rval) {
        // {0x00,0x00,0x3F,0x80} gives 1.0f.
        int bits = ((rval[2] & 0xFF) << 24)| ((rval[3] & 0xFF) << 16)| ((rval[0] & 0xFF) << 8)|(rval[1] & 0xFF) ;
        return Float.intBitsToFloat(bits);
    }

    public final static float registersToFloat_swapBytes(byte[] rval) {
        // {0x80,0x3F,0x00,0x00} gives 1.0f.
        int bits= ((rval[1] & 0xFF) << 24)| ((rval[0] & 0xFF) << 16)| ((rval[3] & 0xFF) << 8)|(rval[2] & 0xFF) ;
        return Float.intBitsToFloat(bits);
    }
    public final static float registersToFloatLF_swapBytes(byte[] rval) {
        // {0x00,0x00,0x80,0x3F} gives 1.0f.
        int bits= ((rval[3] & 0xFF) << 24)| ((rval[2] & 0xFF) << 16)| ((rval[1] & 0xFF) << 8)|(rval[0] & 0xFF) ;
        return Float.intBitsToFloat(bits);
    }

    public final static byte[] floatToRegisters(float val) {
        // Goes through the bit pattern and intToRegisters, so 1.0f becomes {0x3F,0x80,0x00,0x00},
        // which registersToFloat reads back. Float.floatToIntBits maps every NaN to one canonical
        // pattern.
        int intv = Float.floatToIntBits(val);
        return intToRegisters(intv);    }
    public final static byte[] floatToRegistersLF(float val) {
        // Pairs with registersToFloatLF: 1.0f becomes {0x00,0x00,0x3F,0x80}.
        int intv = Float.floatToIntBits(val);
        return intToRegistersLF(intv);    }

    public final static byte[] floatToRegisters_swapBytes(float val) {
        // Pairs with registersToFloat_swapBytes: 1.0f becomes {0x80,0x3F,0x00,0x00}.
        int intv = Float.floatToIntBits(val);
        return intToRegisters_SwapBytes(intv);    }
    public final static byte[] floatToRegistersLF_swapBytes(float val) {
        // Pairs with registersToFloatLF_swapBytes: 1.0f becomes {0x00,0x00,0x80,0x3F}.
        int intv = Float.floatToIntBits(val);
        return intToRegistersLF_SwapBytes(intv);    }

    // ------------- DOUBLE
    public final static double registersToDouble(byte[] rval) {
        // Same byte placement as registersToLong, so {0x3F,0xF0,0,0,0,0,0,0} gives 1.0.
        long bits = (((long) rval[0] & 0xFF) << 56) | (((long) rval[1] & 0xFF) << 48) | (((long) rval[2] & 0xFF) << 40) | (((long) rval[3] & 0xFF) << 32) |
                (((long) rval[4] & 0xFF) << 24) | (((long) rval[5] & 0xFF) << 16) | (((long) rval[6] & 0xFF) << 8)  | (((long) rval[7] & 0xFF));
        return Double.longBitsToDouble(bits);    }

    public final static double registersToDoubleLF(byte[] rval) {
        // Low register first: 1.0 is {0,0,0,0,0,0,0x3F,0xF0}.
        long bits = (((long) rval[6] & 0xFF) << 56) | (((long) rval[7] & 0xFF) << 48) | (((long) rval[4] & 0xFF) << 40) | (((long) rval[5] & 0xFF) << 32) |
                (((long) rval[2] & 0xFF) << 24) | (((long) rval[3] & 0xFF) << 16) | (((long) rval[0] & 0xFF) << 8)  | (((long) rval[1] & 0xFF));
        return Double.longBitsToDouble(bits);    }

    public final static double registersToDouble_swapBytes(byte[] rval) {
        // Bytes are swapped inside each register: 1.0 is {0xF0,0x3F,0,0,0,0,0,0}.
        long bits = (((long) rval[1] & 0xFF) << 56) | (((long) rval[0] & 0xFF) << 48) | (((long) rval[3] & 0xFF) << 40) | (((long) rval[2] & 0xFF) << 32) |
                (((long) rval[5] & 0xFF) << 24) | (((long) rval[4] & 0xFF) << 16) | (((long) rval[7] & 0xFF) << 8)  | (((long) rval[6] & 0xFF));
        return Double.longBitsToDouble(bits);
    }
    public final static double registersToDoubleLF_swapBytes(byte[] rval) {
        // Fully little-endian: 1.0 is {0,0,0,0,0,0,0xF0,0x3F}.
        long bits = (((long) rval[7] & 0xFF) << 56) | (((long) rval[6] & 0xFF) << 48) | (((long) rval[5] & 0xFF) << 40) | (((long) rval[4] & 0xFF) << 32) |
                (((long) rval[3] & 0xFF) << 24) | (((long) rval[2] & 0xFF) << 16) | (((long) rval[1] & 0xFF) << 8)  | (((long) rval[0] & 0xFF));
        return Double.longBitsToDouble(bits);
    }
    public final static byte[] doubleToRegisters(double val) {
        // Inverse of registersToDouble through longToRegisters. Each of the three encoders below
        // pairs with the decoder that has the same suffix.
        long longv = Double.doubleToLongBits(val);
        return longToRegisters(longv);    }

    public final static byte[] doubleToRegistersLF(double val) {
        long longv = Double.doubleToLongBits(val);
        return longToRegistersLF(longv);    }

    public final static byte[] doubleToRegisters_swapBytes(double val) {
        long longv = Double.doubleToLongBits(val);
        return longToRegisters_swapBytes(longv);    }

    public final static byte[] doubleToRegistersLF_swapBytes(double val) {
        long longv = Double.doubleToLongBits(val);
        return longToRegistersLF_swapBytes(longv);    }

    /**
     * The int and float codes, with their _2 and _SWAP forms, give 4, and the long and double codes
     * give 8. Every other code gives 2.
     */
    public static int getBytesCountByRegType(int registerType) {
        if(registerType==REGISTER_FORMAT_INT || registerType==REGISTER_FORMAT_INT_SWAP || registerType==REGISTER_FORMAT_INT_2 || registerType==REGISTER_FORMAT_INT_2_SWAP
                || registerType==REGISTER_FORMAT_FLOAT || registerType==REGISTER_FORMAT_FLOAT_SWAP || registerType==REGISTER_FORMAT_FLOAT_2 || registerType==REGISTER_FORMAT_FLOAT_2_SWAP)
            return 4;
        if(registerType==REGISTER_FORMAT_LONG || registerType==REGISTER_FORMAT_LONG_SWAP || registerType==REGISTER_FORMAT_LONG_2 || registerType==REGISTER_FORMAT_LONG_2_SWAP
                || registerType==REGISTER_FORMAT_DOUBLE || registerType==REGISTER_FORMAT_DOUBLE_SWAP || registerType==REGISTER_FORMAT_DOUBLE_2 || registerType==REGISTER_FORMAT_DOUBLE_2_SWAP)
            return 8;

        return 2;
    }


    // multiple bytes -------------------------- conversions

    public final static byte[] intToRegisters(int v) {
        // Inverse of registersToInt: 0x12345678 gives {0x12,0x34,0x56,0x78}. The mask after each
        // arithmetic shift drops the sign copies of negative values.
        byte []a= new byte[4];
        a[0] =  (byte) (( v >> 24) & 0xFF);
        a[1] =  (byte) (( v >> 16) & 0xFF);
        a[2] =  (byte) (( v >> 8) & 0xFF);
        a[3] =  (byte) (( v ) & 0xFF);
        return a;
    }
    public final static byte[] intToRegistersLF(int v) {
        byte []a= new byte[4];
        // 0x12345678 gives {0x56,0x78,0x12,0x34}, with the low word in the first register as
        // registersToIntLF expects.
        a[2] =  (byte) (( v >> 24) & 0xFF);
        a[3] =  (byte) (( v >> 16) & 0xFF);
        a[0] =  (byte) (( v >> 8) & 0xFF);
        a[1] =  (byte) (( v ) & 0xFF);
        return a;
    }

    public final static byte[] intToRegistersLF_SwapBytes(int v) {
        byte []a= new byte[4];
        // 0x12345678 gives {0x78,0x56,0x34,0x12}, which registersToIntLF_swapBytes reads back.
        a[3] =  (byte) (( v >> 24) & 0xFF);
        a[2] =  (byte) (( v >> 16) & 0xFF);
        a[1] =  (byte) (( v >> 8) & 0xFF);
        a[0] =  (byte) (( v ) & 0xFF);
        return a;
    }

    public final static byte[] intToRegisters_SwapBytes(int v) {
        byte []a= new byte[4];
        // 0x12345678 gives {0x34,0x12,0x78,0x56}, which registersToInt_swapBytes reads back.
        a[1] =  (byte) (( v >> 24) & 0xFF);
        a[0] =  (byte) (( v >> 16) & 0xFF);
        a[3] =  (byte) (( v >> 8) & 0xFF);
        a[2] =  (byte) (( v ) & 0xFF);
        return a;
    }

    public final static byte[] longToRegisters(long v) {
        // Eight bytes, most significant first, which registersToLong reads back.
        byte []a= new byte[8];
        a[0] =  (byte) (( v >> 56) & 0xFF);
        a[1] =  (byte) (( v >> 48) & 0xFF);
        a[2] =  (byte) (( v >> 40) & 0xFF);
        a[3] =  (byte) (( v >> 32) & 0xFF);
        a[4] =  (byte) (( v >> 24) & 0xFF);
        a[5] =  (byte) (( v >> 16) & 0xFF);
        a[6] =  (byte) (( v >> 8) & 0xFF);
        a[7] =  (byte) (( v ) & 0xFF);
        return a;    }

    public final static byte[] longToRegistersLF(long v) {
        byte []a= new byte[8];
        // Register 3 gets the top word and register 0 the bottom word, matching registersToLongLF.
        a[6] =  (byte) (( v >> 56) & 0xFF);
        a[7] =  (byte) (( v >> 48) & 0xFF);
        a[4] =  (byte) (( v >> 40) & 0xFF);
        a[5] =  (byte) (( v >> 32) & 0xFF);
        a[2] =  (byte) (( v >> 24) & 0xFF);
        a[3] =  (byte) (( v >> 16) & 0xFF);
        a[0] =  (byte) (( v >> 8) & 0xFF);
        a[1] =  (byte) (( v ) & 0xFF);
        return a;    }

    public final static byte[] longToRegistersLF_swapBytes(long v) {
        byte []a= new byte[8];
        // Fully little-endian, matching registersToLongLF_swap_Bytes.
        a[7] =  (byte) (( v >> 56) & 0xFF);
        a[6] =  (byte) (( v >> 48) & 0xFF);
        a[5] =  (byte) (( v >> 40) & 0xFF);
        a[4] =  (byte) (( v >> 32) & 0xFF);
        a[3] =  (byte) (( v >> 24) & 0xFF);
        a[2] =  (byte) (( v >> 16) & 0xFF);
        a[1] =  (byte) (( v >> 8) & 0xFF);
        a[0] =  (byte) (( v ) & 0xFF);
        return a;    }

    public final static byte[] longToRegisters_swapBytes(long v) {
        byte []a= new byte[8];
        // Registers stay in order with bytes swapped inside each, matching
        // registersToLong_swap_Bytes.
        a[1] =  (byte) (( v >> 56) & 0xFF);
        a[0] =  (byte) (( v >> 48) & 0xFF);
        a[3] =  (byte) (( v >> 40) & 0xFF);
        a[2] =  (byte) (( v >> 32) & 0xFF);
        a[5] =  (byte) (( v >> 24) & 0xFF);
        a[4] =  (byte) (( v >> 16) & 0xFF);
        a[7] =  (byte) (( v >> 8) & 0xFF);
        a[6] =  (byte) (( v ) & 0xFF);
        return a;    }

    //-----------------------------------------------
/*
  input: value
  output:2 bytes array;
         * high-order byte first and low-order byte after
 */
    public final static byte[] shortToRegister(short a) {
        byte []b= new byte[2];
        // -2 gives {0xFF,0xFE}, which registerToShort reads back as -2.
        b[0] =  (byte) ((a  >> 8) & 0xFF);
        b[1] =  (byte) (a  & 0xFF);
        return b; }

    public final static byte[] shortToRegister_swapBytes(short a) {
        byte []b= new byte[2];
        // -2 gives {0xFE,0xFF}, which registerToShort_swapBytes reads back as -2.
        b[1] =  (byte) ((a  >> 8) & 0xFF);
        b[0] =  (byte) (a  & 0xFF);
        return b; }
    /*
    --------------------------------------------
    convert UNSIGNED (16 bits)--------------
    * convert an integer to 2Bytes array
    * high-order byte first,low-order  byte at end
    */
    public final static byte[] unsignedShortToRegister(int a) {
        byte []b= new byte[2];
        // Only the low 16 bits of a survive, so values outside 0..65535 wrap without error. For
        // example, 65534 gives {0xFF,0xFE}, 70000 (0x11170) gives {0x11,0x70}, and -1 gives
        // {0xFF,0xFF}. The result is read back by registerToUnsignedShort.
        b[0] =  (byte) ((a  >> 8) & 0xFF);
        b[1] =  (byte) (a  & 0xFF);
        return b; }

    public final static byte[] unsignedShortToRegister_swapBytes(int a) {
        byte []b= new byte[2];
        // 65534 gives {0xFE,0xFF}, which registerToUnsignedShort_swapBytes reads back.
        b[1] =  (byte) ((a  >> 8) & 0xFF);
        b[0] =  (byte) (a  & 0xFF);
        return b; }

}
