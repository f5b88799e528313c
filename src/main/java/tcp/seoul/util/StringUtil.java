package tcp.seoul.util;

public class StringUtil {

	public static boolean isNumber(String str) {
		return str != null && str.matches("[0-9]+");
	}
}
