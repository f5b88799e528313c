/*
 * Checks SEED round trips and one fixed expected first block, DateUtil arithmetic and ordering,
 * and the shape and uniqueness of SysUtil file ids.
 */
package tcp.seoul.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Base64;

import org.junit.jupiter.api.Test;

class UtilTest {

	@Test
	void seedDecryptsWhatItEncryptsWithEitherPadding() {
		// The first text is 23 bytes and gets 9 padding bytes, while the 16-byte text gets a whole
		// extra block, so both encrypt to 32 bytes.
		for (String text : new String[] { "01012345678,01098765432", "0101234567801098" }) {
			String encrypted = SeedScrtyUtil.encryptText(text);
			assertNotEquals(text, encrypted);
			assertEquals(text, SeedScrtyUtil.decryptText(encrypted));
		}
	}

	@Test
	void seedMatchesTheStandardTestVector() {
		String key = System.getProperty("seed.key");
		// seed.key is global to the JVM, so the previous key is restored in the finally block.
		System.setProperty("seed.key", "\0".repeat(16));
		try {
			byte[] out = Base64.getDecoder().decode(SeedScrtyUtil.encryptText(
					"\0\1\2\3\4\5\6\7\10\11\12\13\14\15\16\17"));
			assertEquals("5EBAC6E0054E166819AFF1CC6D346CDB",
					String.format("%032X", new java.math.BigInteger(1, java.util.Arrays.copyOf(out, 16))));
		} finally {
			System.setProperty("seed.key", key);
		}
	}

	@Test
	void dateUtilAddsAcrossMonthAndYearEndAndCompares() {
		// 20261130 plus three months clamps to 20270228, the last day of February, and one more
		// day gives 20270301.
		assertEquals("20270301", DateUtil.addYearMonthDay("20261130", 0, 3, 1));
		assertTrue(DateUtil.compairDate("202612011200", "202612011300") > 0);
		assertEquals(0, DateUtil.compairDate("202612011200", "202612011200"));
		assertTrue(DateUtil.compairDate("202612011300", "202612011200") < 0);
	}

	@Test
	void fileIdIsTimestampThenRandomSymbols() {
		String id = SysUtil.getFileId();
		assertTrue(id.matches("\\d{13}[0-9A-Z]{25}"), id);
		assertNotEquals(id, SysUtil.getFileId());
	}
}
