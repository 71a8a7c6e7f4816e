/*
 * A token of kind 2 holding an operator; constructing it with a null operator throws.
 */
package unnamed;

public final class OperatorToken extends Token {
    public final Operator operator;

    public OperatorToken(Operator operator) {
        super(2);
        if (operator == null) {
            ThrowUtils.throwIllegalArgumentMessage("Operator is unknown for token.");
            throw null;
        }
        this.operator = operator;
    }
}
