/*
 * The ports of one OHS component, which OHSConfigConverter writes into the configuration lines.
 */
package oracle.provision.ohs;

class OHSComponentPropertiesImpl {
    private final int listenPort;
    private final int sslPort;
    private final int proxyPort;

    OHSComponentPropertiesImpl(int listenPort, int sslPort, int proxyPort) {
        this.listenPort = listenPort;
        this.sslPort = sslPort;
        this.proxyPort = proxyPort;
    }

    int getListenPort() {
        return listenPort;
    }

    int getSslPort() {
        return sslPort;
    }

    int getProxyPort() {
        return proxyPort;
    }
}
