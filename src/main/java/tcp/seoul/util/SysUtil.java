/*
 * Builds file IDs from the current epoch milliseconds followed by 25 random digits or uppercase
 * letters.
 */
package tcp.seoul.util;

import java.security.SecureRandom;
import java.util.Random;

public class SysUtil {
	
	public static Random generator = new SecureRandom();
	private static final String docIdSymbols = "1234567890QWERTYUIOPASDFGHJKLZXCVBNM";
	
	public static String getFileId(){
		String randomId = "";
		for (int i = 0; i < 25; i++ ) {
			randomId += docIdSymbols.charAt(generator.nextInt(docIdSymbols.length()));
		}
		// A 13-digit timestamp gives a 38-character ID.
		return System.currentTimeMillis() + randomId;
	}

}
