/*
 * Stand-in for the private tincent library: XXTEA block encryption (the published algorithm by
 * Wheeler and Needham). The data carries its length in a last word; a key of any length is cut or
 * padded with zeros to 16 bytes.
 */
package com.tincent.android.util;

public class TXXXTEA {

	private static final int DELTA = 0x9E3779B9;

	public static byte[] encrypt(byte[] data, byte[] key) {
		if (data.length == 0) {
			return data;
		}
		byte[] fixedKey = new byte[16];
		System.arraycopy(key, 0, fixedKey, 0, Math.min(key.length, 16));
		return toByteArray(encrypt(toIntArray(data, true), toIntArray(fixedKey, false)));
	}

	private static int[] encrypt(int[] v, int[] k) {
		int n = v.length - 1;
		int p;
		int q = 6 + 52 / (n + 1);
		int z = v[n];
		int y;
		int sum = 0;
		int e;
		while (q-- > 0) {
			sum += DELTA;
			e = sum >>> 2 & 3;
			for (p = 0; p < n; p++) {
				y = v[p + 1];
				z = v[p] += mx(sum, y, z, p, e, k);
			}
			y = v[0];
			z = v[n] += mx(sum, y, z, p, e, k);
		}
		return v;
	}

	private static int mx(int sum, int y, int z, int p, int e, int[] k) {
		return (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
	}

	private static int[] toIntArray(byte[] data, boolean includeLength) {
		int n = (data.length + 3) >>> 2;
		int[] result = new int[includeLength ? n + 1 : n];
		if (includeLength) {
			result[n] = data.length;
		}
		for (int i = 0; i < data.length; i++) {
			result[i >>> 2] |= (0xff & data[i]) << ((i & 3) << 3);
		}
		return result;
	}

	private static byte[] toByteArray(int[] data) {
		byte[] result = new byte[data.length << 2];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) (data[i >>> 2] >>> ((i & 3) << 3));
		}
		return result;
	}
}
