package unnamed;

/**
 * Shared stateless verifier that accepts only 0 and 1.
 */
public final class ValidFlagPredicate implements IntValueVerifier {
    public static final ValidFlagPredicate INSTANCE = new ValidFlagPredicate();

    @Override
    public final boolean isValidFlag(int i) {
        return i == 0 || i == 1;
    }
}
