/*
 * Plain holder of three public string fields, with no logic of its own.
 */
package im.link.lib.utils.network;

public class Bean {
    public String a;
    public String b;
    public String c;

}
