/*
 * Stand-in for the TextLineConverter interface of the outside configuration-utility library, which
 * hands a converter each line of a configuration file and writes back what it returns. No registry
 * serves that library; this declares only the member that OHSConfigConverter implements.
 */
package oracle.as.config.utl;

public interface TextLineConverter {
    /**
     * Returns the line to write in place of inputString, the line at index lineI of the file.
     */
    String convert(String inputString, int lineI);
}
