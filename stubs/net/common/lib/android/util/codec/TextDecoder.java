package net.common.lib.android.util.codec;

/**
 * Stand-in for a utility library's text decoder, the last step of ConfigReader's reading of the
 * hidden channel config. The stand-in has no decoder: the hidden text stays hidden, and decode
 * fails, so ConfigReader keeps no config (it logs the failure and goes on without one).
 */
public class TextDecoder {

	public static String decode(String text) {
		throw new UnsupportedOperationException("no text decoder in this stand-in");
	}
}
