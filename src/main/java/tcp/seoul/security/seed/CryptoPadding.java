/*
 * Contract for adding and removing padding to fit a block cipher's block size.
 */
package tcp.seoul.security.seed;

public interface CryptoPadding {
	public byte[] addPadding(byte[] pText, int algBlockSize);
    public byte[] removePadding(byte[] pText, int algBlockSize);
}
