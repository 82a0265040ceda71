/*
 * Converts between strings and byte streams, always as UTF-8.
 */
package com.pridalor.sdk.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

class NetworkUtils {

	static String inputStreamToString(InputStream inputStream) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = inputStream.read(buffer)) != -1) {
			bytes.write(buffer, 0, read);
		}
		// Decoding waits until all bytes are collected, so a multi-byte character split across two
		// 4096-byte reads stays whole; the stream is left open for the caller to close.
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	static InputStream stringToInputStream(String data) {
		return new ByteArrayInputStream(data.getBytes(StandardCharsets.UTF_8));
	}
}
