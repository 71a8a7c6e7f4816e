/*
 * Passes its payload to BaseClient's constructor and adds no behavior of its own.
 */
package unnamed;

public class RequestWrapper extends BaseClient {

    public RequestWrapper(RequestPayload payload) {
        super(payload);
    }
}
