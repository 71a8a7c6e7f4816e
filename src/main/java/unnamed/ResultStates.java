package unnamed;

/**
 * Success and InProgress do not override equals, so comparisons work only by identity against the
 * shared SUCCESS and IN_PROGRESS instances.
 */
public interface ResultStates {

    /** The operation has succeeded. */
    ResultState.Success SUCCESS = new ResultState.Success();

    /** The operation is in progress. */
    ResultState.InProgress IN_PROGRESS = new ResultState.InProgress();

    /** Represents the base of all operation result states. */
    abstract class ResultState {

        /** @see #SUCCESS */
        public static final class Success extends ResultState {
            @Override
            public String toString() {
                return "SUCCESS";
            }
        }

        /** @see #IN_PROGRESS */
        public static final class InProgress extends ResultState {
            @Override
            public String toString() {
                return "IN_PROGRESS";
            }
        }

        /** Failure describing an exception. */
        public static final class Failure extends ResultState {
            public final Throwable cause;

            public Failure(Throwable cause) {
                this.cause = cause;
            }

            @Override
            public String toString() {
                // cause must be non-null. A null message prints as "FAILURE (null)".
                return "FAILURE (" + cause.getMessage() + ")";
            }
        }
    }
}
