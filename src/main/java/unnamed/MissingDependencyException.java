/*
 * Unchecked exception whose message is "Missing " followed by the string form of the absent
 * RequiredFeature.
 */
package unnamed;

public final class MissingDependencyException extends UnsupportedOperationException {
   public final RequiredFeature dependency;

    public MissingDependencyException(RequiredFeature dependency) {
      this.dependency = dependency;
   }

    @Override
    public final String getMessage() {
      return "Missing " + this.dependency;
   }
}
