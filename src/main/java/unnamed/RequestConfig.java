/*
 * Groups a transport, a list of interceptor groups, credentials and an endpoint into one
 * configuration with final fields. The list itself is stored as given, not copied.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RequestConfig {
    public static final int NONE = 0;

    public final Transport transport;
    public final List<ItemGroup> interceptors;
    public final ParentHolder credentials;
    public final String endpoint;

    public RequestConfig(Transport transport, List<ItemGroup> interceptors, ParentHolder credentials, String endpoint) {
        this.transport = transport;
        this.interceptors = interceptors;
        this.credentials = credentials;
        this.endpoint = endpoint;
    }

    /**
     * A mutable counterpart with the same four fields, whose interceptor list is an untyped
     * ArrayList.
     */
    public static final class Builder {
        public Transport transport;
        public ArrayList interceptors;
        public ParentHolder credentials;
        public String endpoint;
    }

    static {
        Collections.unmodifiableList(new ArrayList());
    }
}
