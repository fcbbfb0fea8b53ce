/*
 * Static helpers that convert bytes to two-digit upper-case hex and back, and read a byte as
 * unsigned or hex text as a number. hexToBytes and bytesToHex undo each other for valid input,
 * except that lower-case digits come back upper-case.
 */
package com.alnora.bluetooth;

/**
 * Conversions between bytes and the hex text the vehicle protocol uses (passwords are 6 hex digits
 * sent as 3 bytes; readings are hex digits taken from the frame bytes).
 */
public class HexCodec {
	/**
	 * Indexed by a 4-bit value from 0 to 15.
	 */
	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();
	private static boolean debugEnabled = false;
	private static boolean active = false;

	/**
	 * Turns hex text into bytes, two digits per byte ("118109" gives 11 81 09). Returns null for null,
	 * an odd number of digits or a character that is not a hex digit.
	 */
	public static byte[] hexToBytes(String hex) {
		if (hex == null || hex.length() % 2 != 0) {
			return null;
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// Character.digit gives -1 for a non-hex character, and the check below then returns
			// null.
			int high = Character.digit(hex.charAt(2 * i), 16);
			int low = Character.digit(hex.charAt(2 * i + 1), 16);
			if (high < 0 || low < 0) {
				return null;
			}
			// For "81", high is 8 and low is 1, giving 0x81, which is stored as the byte -127.
			bytes[i] = (byte) (high << 4 | low);
		}
		return bytes;
	}

	/**
	 * Upper-case hex text of the bytes, two digits each, no separator.
	 */
	public static String bytesToHex(byte[] bytes) {
		StringBuilder text = new StringBuilder();
		for (byte b : bytes) {
			text.append(byteToHex(b));
		}
		return text.toString();
	}

	/**
	 * Two upper-case hex digits of one byte.
	 */
	public static String byteToHex(byte b) {
		// The shift keeps the sign, so the mask is needed: for -127, b >> 4 is -8, and -8 & 0xF is
		// 8, which gives "81".
		return new String(new char[] { DIGITS[b >> 4 & 0xF], DIGITS[b & 0xF] });
	}

	/**
	 * The byte as a number from 0 to 255.
	 */
	public static int toUnsigned(byte b) {
		// The mask removes the sign: -127 & 0xFF gives 129.
		return b & 0xFF;
	}

	/**
	 * The value of a run of hex digits ("01E0" gives 480).
	 */
	public static int parseNumber(String hex) {
		// Throws NumberFormatException for empty text or a non-hex character; a leading minus sign
		// is accepted.
		return Integer.parseInt(hex, 16);
	}

	/** Stores the debug flag. */
	public static void setDebugEnabled(boolean enabled) {
		debugEnabled = enabled;
	}

	/** Stores the active flag. */
	public static void setActive(boolean value) {
		active = value;
	}
}
