/*
 * Guesses the text encoding of a byte array. The constructor stores the bytes and sets the default
 * charset from the file.encoding property, and setCharset may replace that default before
 * detectCharset runs. detectCharset checks for a byte order mark first. Without one, it scans the
 * bytes as UTF-8 lead and continuation bytes and falls back to the stored default when the scan
 * fails.
 */
package com.brineria.punchmemo.encoding;

import java.nio.charset.Charset;

public final class CharsetDetector {
    private byte[] bytes;
    private Charset charset;
    /**
     * When true, pure ASCII input reports the stored default charset instead of US-ASCII.
     */
    private boolean fallbackToDefault = false;

	/**
	 * @param bytes The array containing the bytes to test.
	 */
	public CharsetDetector(byte[] bytes) {
		this.bytes = bytes;
		this.charset = defaultCharset();
	}

	/**
	 * Sets the default charset to return when detection isn't clear.
	 *
	 * @param charset Charset to return as a default.  If null,
	 *                defaults to file.encoding system property.
	 */
	public final void setCharset(Charset charset) {
		// Null resets to the file.encoding default rather than keeping the current charset.
		if (charset != null) {
            this.charset = charset;
		} else {
            this.charset = defaultCharset();
		}
	}

	/**
	 * @return the charset indicated by a byte order mark if there is one.
	 * Otherwise US-ASCII for pure ASCII data (the default charset if
	 * 'fallbackToDefault' is set), UTF-8 if the bytes form valid UTF-8
	 * sequences, else the default charset.
	 */
	public final Charset detectCharset() {
	    Charset charset = null;
	    // Each byte order mark check tests the length first so that short arrays are never indexed
	    // out of range: EF BB BF is UTF-8, FF FE is UTF-16 little-endian and FE FF is UTF-16
	    // big-endian.
	    if ((bytes.length >= 3) && (bytes[0] == (byte)0xEF) && (bytes[1] == (byte)0xBB) && (bytes[2] == (byte)0xBF)) {
	        charset = Charset.forName("UTF-8");
	    } else if ((bytes.length >= 2) && (bytes[0] == (byte)0xFF) && (bytes[1] == (byte)0xFE)) {
            charset = Charset.forName("UTF-16LE");
	    } else if ((bytes.length >= 2) && (bytes[0] == (byte)0xFE) && (bytes[1] == (byte)0xFF)) {
            charset = Charset.forName("UTF-16BE");
	    } else {
	        boolean allAscii = true;
	        // Stays true while each non-ASCII byte starts a complete sequence, and true leads to
	        // UTF-8 below.
	        boolean isAnsi = true;
            final int   length = bytes.length;
            // Reads past the end of the array yield 0, which is never a continuation byte.
            for (int i=0; i<length; i++) {
                final byte c0 = bytes[i];
                final byte c1 = byteAt(i+1);
                final byte c2 = byteAt(i+2);
                final byte c3 = byteAt(i+3);
                final byte c4 = byteAt(i+4);
                final byte c5 = byteAt(i+5);
                // Java bytes are signed, so c0 < 0 means 0x80 to 0xFF, the non-ASCII range; ASCII
                // bytes just advance by one.
                if (c0 < 0) {
                    allAscii = false;
                    // A lead byte of 0xC0 to 0xDF needs one continuation byte; on success i skips
                    // it and the loop's i++ passes the whole sequence, so for C3 A9 at index 0 the
                    // next byte read is index 2.
                    if ((byte)0xC0 <= c0 && c0 <= (byte)0xDF) {
                        if (isContinuationByte(c1)) {
                            i++;
                            continue;
                        } else {
                            isAnsi = false;
                            break;
                        }
                    }
                    if ((byte)0xE0 <= c0 && c0 <= (byte)0xEF) {
                        if (isContinuationByte(c1) && isContinuationByte(c2)) {
                            i += 2;
                            continue;
                        } else {
                            isAnsi = false;
                            break;
                        }
                    }
                    // Lead bytes F0 to F7, F8 to FB and FC to FD take three, four and five
                    // continuation bytes, in the same pattern as above.
                    if ((byte)0XF0 <= c0 && c0 <= (byte)0XF7) {
                        if (isContinuationByte(c1) && isContinuationByte(c2) && isContinuationByte(c3)) {
                            i += 3;
                            continue;
                        } else {
                            isAnsi = false;
                            break;
                        }
                    }
                    if ((byte)0XF8 <= c0 && c0 <= (byte)0XFB) {
                        if (isContinuationByte(c1) && isContinuationByte(c2) && isContinuationByte(c3) && isContinuationByte(c4)) {
                            i += 4;
                            continue;
                        } else {
                            isAnsi = false;
                            break;
                        }
                    }
                    if ((byte)0XFC <= c0 && c0 <= (byte)0XFD) {
                        if (isContinuationByte(c1) && isContinuationByte(c2) && isContinuationByte(c3) && isContinuationByte(c4)
                                && isContinuationByte(c5)) {
                            i += 5;
                            continue;
                        } else {
                            isAnsi = false;
                            break;
                        }
                    }
                    // A negative byte in none of the lead ranges, such as a lone 0x80 to 0xBF or
                    // FE or FF, ends the scan as not UTF-8.
                    isAnsi = false;
                    break;
                }
            }

            // Empty input leaves allAscii true, so it reports US-ASCII, or the default when
            // fallbackToDefault is set.
            if (allAscii) {
                charset = fallbackToDefault ? this.charset : Charset.forName("US-ASCII");
            } else {
                charset = isAnsi ? Charset.forName("UTF-8") : this.charset;
            }
	    }

		return charset;
	}

	/**
	 * Continuation bytes are 0x80 to 0xBF, which as signed bytes are -128 to -65, and the casts
	 * compare them in that signed range.
	 */
	private static boolean isContinuationByte(byte b) {
		return ((byte)0x80 <= b) && (b <= (byte)0xBF);
    }

	private byte byteAt(int index) {
		return index < bytes.length ? bytes[index] : 0;
	}

	private static Charset defaultCharset() {
	    // Charset.forName throws an IllegalArgumentException subclass if file.encoding holds a
	    // name it can't use.
	    return Charset.forName(System.getProperty("file.encoding"));
	}

}
