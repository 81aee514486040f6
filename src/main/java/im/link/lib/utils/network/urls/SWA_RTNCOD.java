/*
 * Result codes 9999 for error and 8888 for success, held in non-final statics that any caller can
 * reassign.
 */
package im.link.lib.utils.network.urls;

public class SWA_RTNCOD {
	public static int ERROR=9999;
	public static int SUCCESS=8888;
}
