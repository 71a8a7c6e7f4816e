/*
 * Postfix expression operation with one operand. It pops that operand from a parse stack and
 * serializes it as the operand's bytes followed by one suffix code byte.
 */
package unnamed;

import java.util.Stack;

public abstract class SuffixedOperation extends Operation {

    @Override
    public final byte[] getBytes() {
        byte[] ops = operands[0].getBytes();
        byte[] result = new byte[ops.length + 1];
        System.arraycopy(ops, 0, result, 0, ops.length);
        // For example, a 3-byte operand gives a 4-byte array with the suffix code at index 3.
        result[ops.length] = getSuffix().getCode();
        return result;
    }

    @Override
    public final void popOperands(Stack stack) {
        ExpressionNode op = (ExpressionNode) stack.pop();
        addOperand(op);
    }

    public abstract TriggerCategory getSuffix();

}
