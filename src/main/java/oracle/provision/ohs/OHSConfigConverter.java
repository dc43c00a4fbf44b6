/*
 * Rewrites OHS configuration lines one at a time, as a TextLineConverter. Each line is passed to
 * convert and comes back either unchanged or replaced with a Listen, VirtualHost, PortDescription,
 * User, Group or ServerName directive, filled in from the OHSComponentPropertiesImpl given at
 * construction. A flag picks the mode: provisioning mode replaces lines that contain the template
 * markers, and registration-update mode rewrites any line that starts with a Listen, VirtualHost or
 * PortDescription directive so it uses the proxy port; comment lines stay as they are.
 */
package oracle.provision.ohs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;

import oracle.as.config.utl.TextLineConverter;

/**
 * OHSConfigConverter replaces template lines in OHS config files.
 * This is an implementation of TextLineConverter.
 **/
class OHSConfigConverter implements TextLineConverter {
    /**
     * Filled in only by the int constructor when listenPort is nonzero, with newPorts holding the
     * values at matching indexes.
     */
    String[] oldPorts = null;
    String[] newPorts = null;
    /**
     * Source of every port value that convert writes; while it is null, convert returns each line
     * unchanged.
     */
    OHSComponentPropertiesImpl ohsProp = null;
    /**
     * When true, convert ignores the template markers and rewrites only existing directives to the
     * proxy port.
     */
    boolean registrationInfoUpdate = false;
    public static String OHS_PROXY_PORT_TEMPLATE = "OHS_PROXY_PORT";
    public static String OHS_PROXY_VH_TEMPLATE = "OHS_PROXY_VH";
    public static String OHS_OPMN_PORT_TEMPLATE = "OHS_OPMN_PORT";
    public static String OHS_OPMN_VH_TEMPLATE = "OHS_OPMN_VH";
    public static String OHS_LISTEN_PORT_TEMPLATE = "OHS_LISTEN_PORT";
    public static String OHS_SSL_PORT_TEMPLATE = "OHS_SSL_PORT";
    public static String OHS_SSL_VH_TEMPLATE = "OHS_SSL_VH";
    public static String OHS_PROXY_DESC_PORT_TEMPLATE = "OHS_PROXY_DESC_PORT";
    public static String OHS_PROXY_DESC_PORT_STRING = "OHS Administrator port";
    public static String OHS_SERVERNAME_TEMPLATE = "OHS_SERVERNAME_TEMPLATE";
    public static String LISTEN_COMMENT_1 = "The Listen directive below has a comment following it that is used at OHS provisioning time";
    public static String LISTEN_COMMENT_2 = "The below comment can be deleted from the file in an OHS instance, but *DO NOT* delete the comment at $ORACLE_HOME/ohs/conf/";
    public static String USER_DIRECTIVE_TEMPLATE = "USER_TEMPLATE";
    public static String GROUP_DIRECTIVE_TEMPLATE = "GROUP_TEMPLATE";
    public static String GROUP_SHELL_COMMAND_SOLARIES = "/usr/xpg4/bin/id -gn";
    public static String GROUP_SHELL_COMMAND_LINUX = "/usr/bin/id -gn";

    //Constructor
    OHSConfigConverter(int listenPort) {
        // With a zero port both arrays stay null; this constructor never sets ohsProp, so convert
        // passes lines through.
        if (listenPort != 0) {
            oldPorts = new String[] { Integer.toString(7777), Integer.toString(7200) };
            // The second port is the listen port minus 577: a listen port of 8000 gives 7423, and
            // 7777 gives 7200, which equals the second old value.
            newPorts = new String[] { Integer.toString(listenPort), Integer.toString(listenPort - 577) };
        }
    }

    /**
     * The only constructor that sets ohsProp, so it is the one that makes convert change lines.
     */
    OHSConfigConverter(OHSComponentPropertiesImpl ohsProperties, boolean registrationInfoUpdate){
        this.ohsProp = ohsProperties;
        this.registrationInfoUpdate = registrationInfoUpdate;
    }
    
    private int listenCount = 0;

    /**
     * The lineI argument is not read; the result depends only on the line text and the fields.
     */
    public String convert(String inputString, int lineI) {

        if(this.ohsProp == null)
            return inputString;

        String returnString = inputString;

        // The markers are tested in order and the first match wins, so a line gets at most one
        // replacement.
        if (!this.registrationInfoUpdate){
            // The test is indexOf greater than zero, so a marker at the very start of the line is
            // not matched and the line is left unchanged.
            if (inputString.indexOf(OHS_PROXY_PORT_TEMPLATE) > 0) {
                returnString = "Listen " + ohsProp.getProxyPort();
            }
            else if (inputString.indexOf(OHS_PROXY_VH_TEMPLATE) > 0) {
                returnString = "<VirtualHost *:" + ohsProp.getProxyPort() + ">";
            }
            else if (inputString.indexOf(OHS_LISTEN_PORT_TEMPLATE) > 0) {
                returnString = "Listen " + ohsProp.getListenPort();
            }
            else if (inputString.indexOf(OHS_SSL_PORT_TEMPLATE) > 0) {
                returnString = "Listen " + ohsProp.getSslPort();
            }
            else if (inputString.indexOf(OHS_SSL_VH_TEMPLATE) > 0) {
                returnString = "<VirtualHost *:" + ohsProp.getSslPort() + ">";
            } 
            else if (inputString.indexOf(OHS_PROXY_DESC_PORT_TEMPLATE) > 0) {
                returnString = "PortDescription " + ohsProp.getProxyPort() + " \"" + 
                    OHS_PROXY_DESC_PORT_STRING + "\"";
            }else if(inputString.indexOf(LISTEN_COMMENT_1) > 0){
                // The first provisioning-note line is blanked, and the second is replaced by a
                // short comment line.
                returnString = "";
            }else if(inputString.indexOf(LISTEN_COMMENT_2) > 0){
                returnString = "# OHS Listen Port"; //can be anything
            }else if(inputString.indexOf(USER_DIRECTIVE_TEMPLATE) > 0){ //User directive gets the current user
                returnString = "User " + System.getProperty("user.name");
            }else if (inputString.indexOf(GROUP_DIRECTIVE_TEMPLATE) > 0) { //this is Solaris specific, i.e we are updating Group directive with x86 group only for Solaris.
                // The Group line is replaced only on SunOS with x86 arch; on every other platform
                // it is returned unchanged.
                try{
                    String osname = System.getProperty("os.name");
                    if (osname != null && osname.equalsIgnoreCase("SunOS")){
                        String arch = System.getProperty("os.arch");
                        if (arch != null && arch.equalsIgnoreCase("x86")){ //execute command like /usr/xpg4/bin/id -gn
                            Process p = Runtime.getRuntime().exec(GROUP_SHELL_COMMAND_SOLARIES);
                            BufferedReader stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
                            BufferedReader stdError = new BufferedReader(new InputStreamReader(p.getErrorStream()));
                            // Only the first output line is read; if it is null, trim throws, the
                            // catch absorbs it, and the template line stays as it was.
                            String commandOutPut = stdInput.readLine(); //assuming the command output is only one line, otherwise we need to do a while loop.
                            stdInput.close();
                            stdError.close();
                            p.waitFor();
                            String groupID = commandOutPut.trim(); //remove leading/trailing white spaces
                            returnString = "Group "+groupID;
                        }
                    }
                }catch(Exception e){
                    //do nothing
                }
            }else if(inputString.indexOf(OHS_SERVERNAME_TEMPLATE) > 0){
                // Used as the fallback when the local host lookup throws, giving "ServerName
                // localhost".
                String canonicalName = "localhost";
                try{
                    InetAddress addr = InetAddress.getLocalHost();
                     canonicalName = addr.getCanonicalHostName();
                }catch(Exception e){
                    e.printStackTrace();
                }
                returnString = "ServerName " + canonicalName;
            }
        } else if (inputString.matches("\\s*Listen\\s.*")) {
            returnString = "Listen " + this.ohsProp.getProxyPort();
        } else if (inputString.matches("\\s*<VirtualHost\\s.*")) {
            returnString = "<VirtualHost *:" + this.ohsProp.getProxyPort() + ">";
        } else if (inputString.matches("\\s*PortDescription\\s.*")) {
            returnString = "PortDescription " + this.ohsProp.getProxyPort() + " \"" + OHS_PROXY_DESC_PORT_STRING + "\"";
        }

        return returnString;
    }
}
