/*
 * Subclass of BaseLayout that only passes its client and holder on to BaseLayout.
 */
package unnamed;

public class SessionView extends BaseLayout {

    public SessionView(BaseClient client, StateHolder holder) {
        super(client, holder);
    }
}
