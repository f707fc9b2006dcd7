/*
 * Holds one public static int, shared mutable state reachable from any class.
 */
package util;

public class Constant {

    public static int from;
}
