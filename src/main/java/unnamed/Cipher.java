package unnamed;

/**
 * Byte cipher of the score requests: an RC4 key stream, started from the key, XORed over the
 * data. The same key always gives the same output, and a different key a different one.
 */
public final class Cipher {
	private final byte[] key;

	public Cipher(byte[] key) {
		if (key == null || key.length == 0)
			throw new IllegalArgumentException("empty key");
		this.key = key;
	}

	/**
	 * Returns a new array of data.length bytes; data itself is left unchanged. Each call starts
	 * the key stream afresh.
	 */
	public final byte[] encrypt(byte[] data) {
		int[] state = new int[256];
		for (int i = 0; i < 256; ++i)
			state[i] = i;
		int j = 0;
		for (int i = 0; i < 256; ++i) {
			j = (j + state[i] + (key[i % key.length] & 0xFF)) & 0xFF;
			int swap = state[i];
			state[i] = state[j];
			state[j] = swap;
		}

		byte[] out = new byte[data.length];
		int a = 0;
		int b = 0;
		for (int k = 0; k < data.length; ++k) {
			a = (a + 1) & 0xFF;
			b = (b + state[a]) & 0xFF;
			int swap = state[a];
			state[a] = state[b];
			state[b] = swap;
			out[k] = (byte) (data[k] ^ state[(state[a] + state[b]) & 0xFF]);
		}
		return out;
	}
}
