/*
 * Encrypts strings with SEED in CBC mode through Bouncy Castle. encryptText pads the UTF-8 bytes,
 * enciphers them and Base64-encodes the result, and decryptText undoes these steps in reverse
 * order. Both share one padding instance.
 */
package tcp.seoul.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

import tcp.seoul.security.seed.CryptoPadding;
import tcp.seoul.security.seed.PKCS5Padding;

/**
 * @class tcp.seoul.util.SeedScrtyUtil
 * @brief 수신번호 SEED(CBC, IV 0) 암복호화. 키(16바이트)는 시스템 속성 seed.key
 */
public class SeedScrtyUtil {

	private static final int BLOCK_SIZE = 16;
	private static final CryptoPadding padding = new PKCS5Padding();

	public static String encryptText(String text) {
		byte[] data = padding.addPadding(text.getBytes(StandardCharsets.UTF_8), BLOCK_SIZE);
		return Base64.getEncoder().encodeToString(seed(true, data));
	}

	public static String decryptText(String text) {
		byte[] data = seed(false, Base64.getDecoder().decode(text));
		return new String(padding.removePadding(data, BLOCK_SIZE), StandardCharsets.UTF_8);
	}

	private static byte[] seed(boolean encrypt, byte[] data) {
		// The key is read from the system property on every call, so changing seed.key affects the
		// next call without a restart.
		byte[] key = System.getProperty("seed.key").getBytes(StandardCharsets.UTF_8);
		BlockCipher cipher = CBCBlockCipher.newInstance(new SEEDEngine());
		cipher.init(encrypt, new ParametersWithIV(new KeyParameter(key), new byte[BLOCK_SIZE]));
		byte[] out = new byte[data.length];
		// This goes one block at a time, so the data length must be a multiple of 16. encryptText
		// guarantees this through padding: for example, 23 bytes become 32, which is two blocks.
		for (int i = 0; i < data.length; i += BLOCK_SIZE) {
			cipher.processBlock(data, i, out, i);
		}
		return out;
	}
}
