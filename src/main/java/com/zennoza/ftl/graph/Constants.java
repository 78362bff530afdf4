/*
 * Property keys and colour values that graph visitors store in each node's property map.
 */
package com.zennoza.ftl.graph;

public class Constants {
    public static String COLOR = "COLOR";
    public static String WHITE = "WHITE";
    public static String GRAY = "GRAY";
    public static String BLACK = "BLACK";
    public static String DISCOVERY_TIME = "DISCOVERY_TIME";
    public static String FINISHING_TIME = "FINISH_TIME";
}
