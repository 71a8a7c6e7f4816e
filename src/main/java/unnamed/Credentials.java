/*
 * Serializable set of connection credentials (server URL, path, user, password, client ID, domain,
 * token, host, realm and security type) plus validity and enabled flags.
 */
package unnamed;

import java.io.Serializable;

public interface Credentials extends Serializable {

    String getServerUrl();

    String getPath();

    String getUsername();

    String getPassword();

    String getClientId();

    String getDomain();

    String getToken();

    String getHost();

    String getRealm();

    SecurityType getSecurity();

    boolean isValid();

    boolean isEnabled();
}
