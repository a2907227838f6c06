/*
 * Turns a JVM type descriptor into Java source form. It counts the leading '[' as array
 * dimensions, maps the base letter, and appends one "[]" for each dimension.
 */
package com.zendeno.api.platform.util;

public class SignatureParser {

    /**
     * A type signature as Java source writes it: "I" gives "int", "[Ljava/lang/String;" gives
     * "java.lang.String[]".
     */
    public static String getVerbose(String signature) {
        // Example: "[[J" gives 2 dimensions and base 'J', so the result is "long[][]".
        int dimensions = 0;
        while (signature.charAt(dimensions) == '[') dimensions++;
        String type;
        switch (signature.charAt(dimensions)) {
            case 'Z': type = "boolean"; break;
            case 'B': type = "byte"; break;
            case 'C': type = "char"; break;
            case 'S': type = "short"; break;
            case 'I': type = "int"; break;
            case 'J': type = "long"; break;
            case 'F': type = "float"; break;
            case 'D': type = "double"; break;
            case 'V': type = "void"; break;
            // Any other letter is handled as an object type: its first and last characters are cut
            // off and slashes become dots.
            default: type = signature.substring(dimensions + 1, signature.length() - 1).replace('/', '.');
        }
        StringBuilder result = new StringBuilder(type);
        for (int i = 0; i < dimensions; i++) result.append("[]");
        return result.toString();
    }
}
