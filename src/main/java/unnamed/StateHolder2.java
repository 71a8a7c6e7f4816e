/*
 * Mutable holder for one TimePickerDialog2 reference.
 */
package unnamed;

public final class StateHolder2 {
    public TimePickerDialog2 state;
}
