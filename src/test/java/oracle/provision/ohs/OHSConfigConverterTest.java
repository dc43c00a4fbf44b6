/*
 * Tests for OHSConfigConverter, which rewrites one configuration line at a time and is given each
 * line's index. Every test builds its own converter from the same three ports and checks the
 * expected output line by line. Provisioning mode fills lines tagged with markers, and update mode
 * moves untagged Listen, VirtualHost and PortDescription lines to the proxy port. The tests also
 * check a converter built from a single port number, and which marker is used when a line has
 * several.
 */
package oracle.provision.ohs;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;

import org.junit.Test;

public class OHSConfigConverterTest {
    /**
     * The three ports differ, so each expected value shows which port filled the line: "Listen
     * 7200 #OHS_PROXY_PORT" becomes "Listen 9999", the proxy port.
     */
    private final OHSComponentPropertiesImpl ports = new OHSComponentPropertiesImpl(7777, 4443, 9999);

    @Test
    public void provisioningFillsEachMarker() throws Exception {
        OHSConfigConverter converter = new OHSConfigConverter(ports, false);
        assertEquals("Listen 9999", converter.convert("Listen 7200 #OHS_PROXY_PORT", 0));
        assertEquals("<VirtualHost *:9999>", converter.convert("<VirtualHost *:7200> #OHS_PROXY_VH", 1));
        assertEquals("Listen 7777", converter.convert("Listen 7777 #OHS_LISTEN_PORT", 2));
        assertEquals("Listen 4443", converter.convert("Listen 4443 #OHS_SSL_PORT", 3));
        assertEquals("<VirtualHost *:4443>", converter.convert("<VirtualHost *:4443> #OHS_SSL_VH", 4));
        assertEquals("PortDescription 9999 \"OHS Administrator port\"",
            converter.convert("PortDescription 7200 #OHS_PROXY_DESC_PORT", 5));
        // The first listen comment is expected to come back as an empty line, not as a comment.
        assertEquals("", converter.convert("# " + OHSConfigConverter.LISTEN_COMMENT_1, 6));
        assertEquals("# OHS Listen Port", converter.convert("# " + OHSConfigConverter.LISTEN_COMMENT_2, 7));
        // These expectations are read from the machine running the test, and the host lookup may
        // throw, which is why this test declares Exception.
        assertEquals("User " + System.getProperty("user.name"), converter.convert("User #USER_TEMPLATE", 8));
        assertEquals("ServerName " + InetAddress.getLocalHost().getCanonicalHostName(),
            converter.convert("ServerName #OHS_SERVERNAME_TEMPLATE", 9));
        // A line with no marker is expected back unchanged.
        assertEquals("DocumentRoot \"/var/www\"", converter.convert("DocumentRoot \"/var/www\"", 10));
    }

    @Test
    public void registrationUpdateMovesDirectivesToProxyPort() {
        // Passing true selects update mode, as the example does for "update".
        OHSConfigConverter converter = new OHSConfigConverter(ports, true);
        assertEquals("Listen 9999", converter.convert("Listen 7200", 0));
        assertEquals("<VirtualHost *:9999>", converter.convert("<VirtualHost *:7200>", 1));
        assertEquals("PortDescription 9999 \"OHS Administrator port\"", converter.convert("PortDescription 7200 \"x\"", 2));
        // In update mode, the ServerName marker is expected to stay as it is.
        assertEquals("ServerName host #OHS_SERVERNAME_TEMPLATE",
            converter.convert("ServerName host #OHS_SERVERNAME_TEMPLATE", 3));
        // comments and other directives that only mention one stay as they are
        assertEquals("# OHS Listen Port", converter.convert("# OHS Listen Port", 4));
        assertEquals("#<VirtualHost *:80>", converter.convert("#<VirtualHost *:80>", 5));
        assertEquals("ListenBacklog 511", converter.convert("ListenBacklog 511", 6));
    }

    @Test
    public void portOnlyConverterPassesLinesThrough() {
        // This converter is built from one port number alone, and it is expected to return even a
        // tagged line unchanged.
        OHSConfigConverter converter = new OHSConfigConverter(8000);
        assertEquals("Listen 7777 #OHS_LISTEN_PORT", converter.convert("Listen 7777 #OHS_LISTEN_PORT", 0));
    }

    @Test
    public void markerRules() {
        OHSConfigConverter converter = new OHSConfigConverter(ports, false);
        // a marker at the very start of a line is not matched
        assertEquals("OHS_PROXY_PORT", converter.convert("OHS_PROXY_PORT", 0));
        // the first marker in the order of the code wins
        assertEquals("Listen 9999", converter.convert("Listen #OHS_SSL_VH #OHS_PROXY_PORT", 1));
        // the Group template line stays as it is off Solaris x86
        if (!"SunOS".equalsIgnoreCase(System.getProperty("os.name"))) {
            assertEquals("Group #GROUP_TEMPLATE", converter.convert("Group #GROUP_TEMPLATE", 2));
        }
    }
}
