/*
 * True only when the whole string is ASCII digits; an empty string gives false.
 */
package tcp.seoul.util;

public class StringUtil {

	public static boolean isNumber(String str) {
		return str.matches("[0-9]+");
	}
}
