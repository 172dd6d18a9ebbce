/*
 * Checks the encoding that requests and replies pass through: GZipUtil.zip turns a request into a
 * two-byte big-endian length, then the JSON bytes, deflated as a zlib stream. GZipUtil.unzip
 * inflates a stream back, and JSONUtil.convert2Map parses the text. Corrupt, empty or cut input
 * gives null from unzip, and JSON that is not an object gives null from convert2Map. The last test
 * pins how DateUtil rounds countdowns.
 */
package com.ixtalin.ssg.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.junit.Test;

/** The request and reply encoding that every exchange with the servers goes through (GZipUtil with JSONUtil). */
public class WireEncodingTest {

	@Test
	public void requestIsDeflatedJsonBehindTwoByteLength() throws Exception {
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("t", "1003");
		request.put("uid", 77);
		byte[] json = JSONUtil.convert2Json(request).getBytes(StandardCharsets.UTF_8);

		// A default Inflater reads a zlib stream, so these steps pass only if zip's output is a
		// zlib stream with nothing in front of it.
		Inflater inflater = new Inflater();
		inflater.setInput(GZipUtil.zip(json));
		// The buffer is exactly prefix plus body. A full fill shows the stream holds at least that
		// many bytes.
		byte[] plain = new byte[json.length + 2];
		assertEquals(plain.length, inflater.inflate(plain));
		// The mask stops bytes above 127 from sign-extending. A 300-byte body gives 0x01, 0x2C,
		// and (1 << 8) | 44 = 300.
		assertEquals(json.length, ((plain[0] & 0xFF) << 8) | (plain[1] & 0xFF));
		byte[] body = new byte[json.length];
		System.arraycopy(plain, 2, body, 0, json.length);
		assertArrayEquals(json, body);
		assertEquals("1003", JSONUtil.convert2Map(new String(body, StandardCharsets.UTF_8)).get("t"));
	}

	@Test
	public void requestLongerThan4094BytesRoundTrips() {
		StringBuilder text = new StringBuilder("{\"t\":\"1503\",\"msg\":\"");
		// ASCII only, so the byte count equals the char count. The body passes 6000 bytes and
		// still fits two bytes (at most 65535). A 6003-byte body would read 0x17, 0x73.
		for (int i = 0; text.length() < 6000; i++) {
			text.append(i).append(' ');
		}
		byte[] json = text.append("\"}").toString().getBytes(StandardCharsets.UTF_8);

		byte[] plain = GZipUtil.unzip(GZipUtil.zip(json));
		assertEquals(json.length + 2, plain.length);
		assertEquals(json.length, ((plain[0] & 0xFF) << 8) | (plain[1] & 0xFF));
		byte[] body = new byte[json.length];
		System.arraycopy(plain, 2, body, 0, json.length);
		assertArrayEquals(json, body);
	}

	@Test
	public void replyIsInflatedIntoAMapAndCorruptReplyGivesNull() {
		// The reply is deflated with no length prefix, and unzip returns exactly its JSON, so
		// unzip strips nothing.
		Deflater deflater = new Deflater();
		deflater.setInput("{\"rt\":1003,\"status\":0}".getBytes(StandardCharsets.UTF_8));
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[256];
		// Drains the deflater in 256-byte chunks until it has finished.
		while (!deflater.finished()) {
			out.write(buf, 0, deflater.deflate(buf));
		}
		Map reply = JSONUtil.convert2Map(new String(GZipUtil.unzip(out.toByteArray()), StandardCharsets.UTF_8));
		assertEquals(1003, ((Number) reply.get("rt")).intValue());
		assertEquals(0, ((Number) reply.get("status")).intValue());

		// Four arbitrary bytes are not a zlib stream, and a JSON array is not a map, so both give
		// null.
		assertNull(GZipUtil.unzip(new byte[] {1, 2, 3, 4}));
		assertNull(JSONUtil.convert2Map("[1,2]"));
	}

	/**
	 * The timeout fails the test if unzip keeps waiting on input that never finishes.
	 */
	@Test(timeout = 10000)
	public void emptyOrCutReplyGivesNullInsteadOfHanging() {
		assertNull(GZipUtil.unzip(new byte[0]));
		byte[] whole = GZipUtil.zip("{\"rt\":1003,\"status\":0}".getBytes(StandardCharsets.UTF_8));
		byte[] cut = new byte[whole.length / 2];
		System.arraycopy(whole, 0, cut, 0, cut.length);
		assertNull(GZipUtil.unzip(cut));
	}

	@Test
	public void countdownCarriesARoundedUpSixtiethSecond() {
		// 59500 ms is 59.5 s and rounds up to 60 s, which carries into the minute. 3599500 ms
		// gives 3600 s, which becomes one hour. With false only two fields appear.
		assertEquals("00:01:00", DateUtil.millisIntervalToNSString(59500));
		assertEquals("01:00:00", DateUtil.millisIntervalToNSString(3599500));
		assertEquals("01:00", DateUtil.millisIntervalToNSString(59500, false));
	}
}
