/*
 * Pads byte arrays to whole cipher blocks and strips the padding again using the count held in the
 * last byte; SeedScrtyUtil uses it with 16-byte blocks.
 */
package tcp.seoul.security.seed;

import java.util.Arrays;

public class PKCS5Padding implements CryptoPadding {

	// 1 ~ algBlockSize 바이트를 그 개수 값으로 채운다.
	public byte[] addPadding(byte[] pText, int algBlockSize) {
		// For example, 23 bytes in 16-byte blocks get 9 bytes, and exactly 16 bytes get a full
		// extra block of 16.
		int padCount = algBlockSize - pText.length % algBlockSize;
		byte[] padded = Arrays.copyOf(pText, pText.length + padCount);
		Arrays.fill(padded, pText.length, padded.length, (byte) padCount);
		return padded;
	}

	public byte[] removePadding(byte[] pText, int algBlockSize) {
		int padCount = pText[pText.length - 1] & 0xff;
		return Arrays.copyOf(pText, pText.length - padCount);
	}
}
