/*
 * Runs OHSConfigConverter over a configuration file, as the outside code that hands it each line
 * would, and prints each converted line on standard output.
 */
package oracle.provision.ohs;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

class OHSConfigConverterExample {
    public static void main(String[] args) throws Exception {
        if (args.length != 5) {
            System.err.println("usage: OHSConfigConverterExample provision|update <listenPort> <sslPort> <proxyPort> <file>");
            System.exit(1);
        }
        OHSComponentPropertiesImpl ohsProperties = new OHSComponentPropertiesImpl(
            Integer.parseInt(args[1]), Integer.parseInt(args[2]), Integer.parseInt(args[3]));
        OHSConfigConverter converter = new OHSConfigConverter(ohsProperties, args[0].equals("update"));
        List<String> lines = Files.readAllLines(Paths.get(args[4]));
        for (int lineI = 0; lineI < lines.size(); lineI++) {
            System.out.println(converter.convert(lines.get(lineI), lineI));
        }
    }
}
