/*
 * Public, mutable static integer codes, plus an array of network names that starts out empty.
 */
package adnetwork;

public class AdNetworkConstants {
    public static int typeCodeSeven = 7;
    public static int typeCodeSix = 6;
    public static int typeCodeFour = 4;
    public static String[] networkNames = {};
}
