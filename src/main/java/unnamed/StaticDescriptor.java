/*
 * Descriptor for the STATIC trigger category, identified by type code 5.
 */
package unnamed;

public final class StaticDescriptor extends DescriptorBase {
    @Override
    public final int getTypeCode() {
      return 5;
   }

    @Override
    public final TriggerCategory getKind() {
      return TriggerCategory.STATIC;
   }
}
