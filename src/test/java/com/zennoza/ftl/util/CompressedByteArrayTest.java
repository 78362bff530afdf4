/*
 * Exercises a gzip-backed byte container. Data is compressed from an array or a stream and read
 * back as an array, a stream or into an output stream, and data that is already gzip can be
 * wrapped. The sample text repeats heavily so it compresses well. I/O failures and input that is
 * not gzip reach the caller as unchecked exceptions.
 */
package com.zennoza.ftl.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

public class CompressedByteArrayTest {

	/**
	 * Each line is "line ", one digit from 0 to 6 and a newline, 7 bytes, so 2000 lines give 14000
	 * bytes. The repetition is what lets the ratio check below demand less than 1400 compressed
	 * bytes.
	 */
	private static byte[] data() {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < 2000; i++) {
			text.append("line ").append(i % 7).append('\n');
		}
		return text.toString().getBytes();
	}

	@Test
	public void bytesRoundTrip() throws Exception {
		CompressedByteArray compressed = CompressedByteArray.compress(data());
		assertEquals(data().length, compressed.getUncompressedSize());
		assertTrue(compressed.getCompressedSize() < data().length / 10);
		// The raw bytes decode with the standard GZIPInputStream, so they are plain gzip format.
		assertArrayEquals(data(), IOUtils.toByteArray(new GZIPInputStream(new ByteArrayInputStream(compressed.getRawCompressedData()))));
		assertArrayEquals(data(), compressed.uncompressToByteArray());
		assertArrayEquals(data(), IOUtils.toByteArray(compressed.asUncompressedInputStream()));
	}

	@Test
	public void streamsRoundTrip() {
		CompressedByteArray compressed = CompressedByteArray.compress(new ByteArrayInputStream(data()), 16);
		assertEquals(data().length, compressed.getUncompressedSize());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		compressed.uncompressToOutputStream(out);
		assertArrayEquals(data(), out.toByteArray());

		ByteArrayOutputStream gzip = new ByteArrayOutputStream();
		// Stream-to-stream compression returns the number of uncompressed bytes read, and
		// uncompression the number of bytes written, here 14000 both ways.
		assertEquals(data().length, CompressedByteArray.compress(new ByteArrayInputStream(data()), gzip));
		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		assertEquals(data().length, CompressedByteArray.uncompress(new ByteArrayInputStream(gzip.toByteArray()), plain));
		assertArrayEquals(data(), plain.toByteArray());
	}

	@Test
	public void wrapsPreCompressedData() {
		byte[] gzip = CompressedByteArray.compress(data(), 64).getRawCompressedData();
		CompressedByteArray wrapper = CompressedByteArray.createWrapperForPreCompressed(gzip, 0);
		// The size given when wrapping is reported as is, 0 here, until an uncompress updates it
		// to the real 14000.
		assertEquals(0, wrapper.getUncompressedSize());
		assertArrayEquals(data(), wrapper.uncompressToByteArray());
		assertEquals(data().length, wrapper.getUncompressedSize());

		byte[] larger = new byte[gzip.length + 5];
		System.arraycopy(gzip, 0, larger, 3, gzip.length);
		CompressedByteArray slice = CompressedByteArray.createWrapperForPreCompressed(larger, 3, gzip.length, 7);
		// This overwrites the first gzip byte in the caller's array after wrapping, yet the slice
		// still decodes, so the wrapper must not read from that array.
		larger[3] = 0;
		assertArrayEquals(data(), slice.uncompressToByteArray());

		// Empty input yields an empty result rather than the failure that non-gzip bytes cause
		// below.
		assertEquals(0, CompressedByteArray.createWrapperForPreCompressed(new byte[0], 0).uncompressToByteArray().length);
	}

	@Test(expected = RuntimeException.class)
	public void failureClosingTheDestinationIsReported() {
		// The destination's close throws, and the test passes only if that failure surfaces as a
		// RuntimeException.
		CompressedByteArray.compress(new ByteArrayInputStream(data()), new ByteArrayOutputStream() {
			public void close() throws IOException {
				throw new IOException("disk full");
			}
		});
	}

	@Test(expected = RuntimeException.class)
	public void dataThatIsNotGzipIsRefused() {
		CompressedByteArray.createWrapperForPreCompressed("plain".getBytes(), 0).uncompressToByteArray();
	}
}
