/*
 * Builder over a given LiteMessage, which is passed unchanged to LiteMessageBuilder.
 */
package unnamed;

public final class EmptyMessage extends LiteMessageBuilder {

  // never used; always throws
  public EmptyMessage() {
    super(null);
    throw null;
  }
  public EmptyMessage(LiteMessage builder) {
    super(builder);
  }
}
