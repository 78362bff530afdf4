package com.zennoza.ftl.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.time.StopWatch;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>
 *  Class that is a POJO wrapper for an array of bytes which can be be backed by a zipped byte[].<br/>
 *  Methods are provided to support either populating an instance of this class from an uncompressed data stream
 *  that will internally be compressed with this class or a pre-compressed byte[] with or without an external
 *  representation of the uncompressed data size.<br/>
 *  </p><p>
 *  If compression of a byte[] is required, then after calling a {@link #compressData} method, the user can get
 *  the backing byte[] by calling {@link #getRawCompressedData}.  However, if the user provides a pre-compressed
 *  byte[] to this class, obviously {@link #compressData} methods shall not be called.
 *  </p><p/>
 *
 * <i>
 * For public use of this class, only use {@link #uncompressToOutputStream(OutputStream)} or
 * {@link #uncompressToByteArray()} to view the uncompressed payload.
 * </i>
 *
 * </p>
 */
public class CompressedByteArray implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Gzip-format bytes. Null until data is compressed or set, and again after clear().
	 */
	private byte[]                    compressedData;

	/**
	 * 0 means either that the size is unknown (a wrapped pre-compressed array) or that the data
	 * really is empty.
	 */
	private int                       uncompressedSize;

	/**
	 * Default starting buffer size for the ByteArrayOutputStream that receives the compressed data.
	 */
	private final static int          DEFAULT_STARTING_BUFFER_SIZE = 5*1024;

	/**
	 * Expected ratio of uncompressed to compressed size, used to estimate the starting size of the
	 * {@link ByteArrayOutputStream} that will hold the compressed data.
	 */
	private final static int          EXPECTED_AVERAGE_COMPRESSION_RATIO = 7;


	private final static Log log                          = LogFactory.getLog(CompressedByteArray.class);

	/**
	 * <p>
	 *  Creates a new CompressedByteArray based on the byte[] passed into this method.
	 *  The starting buffer size is estimated from the length of the passed in data.
	 *  </p>
	 *
	 *  @param aUncompressedData Uncompressed data to be compressed and stored within this CompressedByteArray
	 *  @return A new CompressedByteArray instance wrapping the passed in uncompressed data
	 */
	public static CompressedByteArray compress(byte[] aUncompressedData) {
		CompressedByteArray result = new CompressedByteArray();
		result.compressData(aUncompressedData);

		return result;
	}


	/**
	 * <p>
	 *  Creates a new CompressedByteArray based on the byte[] passed into this method.
	 *  The starting buffer size for the compressed output will be what is passed in.
	 *  </p><p>
	 *  Method is provided so that the caller can specify this value in lieu of the default configuration for
	 *  this class.
	 *  </p>
	 *
	 *  @param aUncompressedData Uncompressed data to be compressed and stored within this CompressedByteArray.
	 *  @param aStartingBufferSize Value that is to be used as the initial buffer size for the compressed output.
	 *
	 *  @return A new CompressedByteArray instance wrapping the passed in uncompressed data
	 */
	public static CompressedByteArray compress(byte[] aUncompressedData, int aStartingBufferSize) {
		CompressedByteArray result = new CompressedByteArray();
		result.compressData(aUncompressedData, aStartingBufferSize);

		return result;
	}

	/**
	 * <p>
	 *  Creates a new CompressedByteArray which will hold the compressed data within it.
	 *  The passed in stream will be read and compressed with the starting buffer size being estimated from
	 *  the number of bytes indicated by {@link InputStream#available()}.
	 *  </p>
	 *
	 *  @param anInputStream Input stream for the data to be compressed
	 *  @return A new CompressedByteArray instance wrapping the passed in uncompressed data
	 */
	public static CompressedByteArray compress(InputStream anInputStream) {
		CompressedByteArray result = new CompressedByteArray();

		result.compressData(anInputStream);

		return result;
	}

	/**
	 * <p>
	 *  Creates a new CompressedByteArray which will hold the compressed data within it.
	 *  The passed in size multiplied by the expected compression ratio is used as the estimated stream length
	 *  from which the starting buffer size is determined.
	 * </p>
	 *
	 * @param anInputStream Input stream for the data to be compressed
	 * @param aStartingBufferSize Size used to estimate how much data is to be read from the given stream
	 * @return A new CompressedByteArray instance wrapping the passed in uncompressed data
	 */
	public static CompressedByteArray compress(InputStream anInputStream, int aStartingBufferSize) {
		CompressedByteArray result = new CompressedByteArray();

		// The caller's size is treated as a compressed-size guess and scaled up to an uncompressed
		// estimate. For example, 1024 becomes 7168, and getStartingBufferSize then still returns
		// 5120.
		result.compressData(anInputStream, aStartingBufferSize * EXPECTED_AVERAGE_COMPRESSION_RATIO);

		return result;
	}

	/**
	 * <p>
	 * 	Wraps a pre-compressed <b>byte[]</b> into a CompressedByteArray, that can be used as the source for
	 * 	processing that would require <b>uncompressing</b> the data.
	 * </p><p>
	 * 	This method will set the uncompressedSize field of the created CompressedByteArray.  The uncompressedSize
	 * will be set to the specified value if the actual size is known (we can query the CompressedByteArray
	 * via {@link #getUncompressedSize()} to access this value rather than forcing an inflation of the compressed data.
	 * <p><p>
	 * 	If the uncompressed size is not known, pass 0; {@link #getUncompressedSize()} will return 0 in this case.
	 * </p>
	 *
	 * @param aPreviouslyCompressedData Data we are to wrap into a CompressedByteArray
	 * @param aUncompressedSize What the uncompressed size of this data is if we can freely set it (or 0 if we don't know it)
	 * @return A new CompressedByteArray instance wrapping the specified <b>byte[]</b>
	 */
	public static CompressedByteArray createWrapperForPreCompressed(byte[] aPreviouslyCompressedData, int aUncompressedSize) {
		CompressedByteArray result = new CompressedByteArray();

		// The size is taken as given and never checked against the data.
		result.setUncompressedSize(aUncompressedSize);
		result.setRawCompressedData(aPreviouslyCompressedData);

		return result;
	}

	/**
	 * <p>
	 * This method will allow the user to wrap compressed data that is pulled out of a larger <b>byte[]</b> into
	 * this class for 'raw' transfer to another module or simply to accesss its payload.
	 * </p><p>
	 * Can also be used to set an optional uncompressed size.
	 * </p>
	 *
	 */
	public static CompressedByteArray createWrapperForPreCompressed(byte[] aPreviouslyCompressedData, int aOffSet, int aLength, int aUncompressedSize) {
		CompressedByteArray result = new CompressedByteArray();

		result.setUncompressedSize(aUncompressedSize);

		// copy the compressed bytes out of the passed in (possibly larger) byte array
		byte[] rawData = new byte[aLength];

		// Copies the range so later writes to the larger array do not change this instance. A
		// range outside that array throws IndexOutOfBoundsException.
		System.arraycopy(aPreviouslyCompressedData, aOffSet, rawData, 0, aLength);
		result.setRawCompressedData(rawData);

		return result;
	}

	/**
	 * <p>
	 * Reads the uncompressed data from the passed in stream and writes it gzip compressed to the
	 * destination stream.  Both streams are closed when done.
	 * </p>
	 *
	 * @return the number of uncompressed bytes read
	 */
	public static int compress(InputStream anUncompressedInputStream, OutputStream aDestinationStream) {
		byte[]           buf               = new byte[1024];
		GZIPOutputStream compressedStream = null;
		int              totalBytesRead    = 0;

		try {
			int           bytesRead         = -1;

			// Everything written to aDestinationStream goes through the gzip stream. Closing that
			// stream writes the gzip trailer and closes the destination.
			compressedStream  = new GZIPOutputStream(aDestinationStream);

			while ((bytesRead = anUncompressedInputStream.read(buf)) != -1) {
				compressedStream.write(buf, 0, bytesRead);
				totalBytesRead += bytesRead;
			}
			// A failure writing the trailer or closing the destination is reported.
			compressedStream.close();
		} catch (IOException e) {
			log.error("exception occurred ["+e.getMessage()+"]", e);
			throw new RuntimeException(e);
		} finally {
			// Both streams are closed on failure too.
			IOUtils.closeQuietly(anUncompressedInputStream);
			IOUtils.closeQuietly(compressedStream);
		}

		// Counts uncompressed bytes read, not compressed bytes written.
		return totalBytesRead;
	}

	/**
	 * Constructor for a CompressedByteArray that contains no data
	 */
	CompressedByteArray() {
	}

	/**
	 * @return Returns the uncompressedSize.
	 */
	public int getUncompressedSize() {
		return uncompressedSize;
	}

	/**
	 * Protected accessor to set the uncompressed size field of this object
	 * @param aUncompressedSize The uncompressedSize to set.
	 */
	protected void setUncompressedSize(int aUncompressedSize) {
		uncompressedSize = aUncompressedSize;
	}

	/**
	 * @return the size of the compressed data
	 */
	public int getCompressedSize() {
		return (compressedData != null ? compressedData.length : 0);
	}

	/**
	 * <p>
	 * Compresses the passed in data and stores it within this CompressedByteArray.
	 * </p>
	 *
	 * @param aUncompressedData Uncompressed data do be compressed
	 * @param aStartingBufferSize initial size of the buffer receiving the compressed data
	 *
	 */
	public void compressData(byte[] aUncompressedData, int aStartingBufferSize) {

		try {
			StopWatch            timer             = new StopWatch();
			timer.start();

			ByteArrayOutputStream memStream        = new ByteArrayOutputStream(aStartingBufferSize);

			OutputStream                zipStream         = getZippedOutputStream(memStream);

			zipStream.write(aUncompressedData);
			zipStream.flush();
			// Closing writes the gzip trailer, which must happen before toByteArray. Closing a
			// ByteArrayOutputStream has no effect, so memStream can still be read.
			zipStream.close();

			this.compressedData     = memStream.toByteArray();

			// The size is recorded only after compression succeeds.
			setUncompressedSize(aUncompressedData.length);

			timer.stop();

			report(timer.getTime(), aUncompressedData.length, compressedData.length, aStartingBufferSize);

		} catch (IOException e) {
			log.error("exception occurred ["+e.getMessage()+"]", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Compresses the data of the passed in stream, using {@link InputStream#available()} as the estimated length.
	 *
	 * @param anInputStream Source for the data we are to compress
	 */
	public void compressData(InputStream anInputStream) {
		try {
			// available() is only a sizing hint and may be 0. The whole stream is read regardless.
			compressData(anInputStream, anInputStream.available());
		} catch (IOException e) {
			log.error("exception occurred ["+e.getMessage()+"]", e);
			throw new RuntimeException(e);
		}
	}


	/**
	 * <p>
	 * Primary means of compressing the data contained within the passed in stream.
	 * </p><p>
	 * Note that we do not close the passed in InputStream unless no exception is
	 * thrown.
	 * </p>
	 *
	 * @param anInputStream Source for the data we are to compress
	 * @param aEstimatedStreamLength Size of the data we are expecting to read from anInputStream
	 */
	public void compressData(InputStream anInputStream, int aEstimatedStreamLength) {

		try {
			StopWatch            timer            = new StopWatch();
			timer.start();

			byte                       tmpBuffer[]      = null;
			int                        startingBufferSize = getStartingBufferSize(aEstimatedStreamLength);

			ByteArrayOutputStream memStream        = new ByteArrayOutputStream(startingBufferSize);

			OutputStream                zipStream         = getZippedOutputStream(memStream);

			tmpBuffer = getReadBuffer();

			int bytesRead  = 0;
			int totalBytes = 0;
			// Reads to end of stream, however far off the estimate was.
			while ((bytesRead = anInputStream.read(tmpBuffer)) != -1) {
				zipStream.write(tmpBuffer, 0, bytesRead);
				totalBytes += bytesRead;
			}

			zipStream.flush();
			zipStream.close();

			setUncompressedSize(totalBytes);

			// after compressing the data we will close the stream, no need to waste resources....
			IOUtils.closeQuietly(anInputStream);

			// Taken after the gzip stream is closed, so the array includes the trailer.
			this.compressedData     = memStream.toByteArray();

			timer.stop();

			report(timer.getTime(), totalBytes, compressedData.length, startingBufferSize);
		} catch (IOException e) {
			log.error("exception occurred ["+e.getMessage()+"]", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * @return a new read buffer that we will be using to do reads with
	 */
	private static byte[] getReadBuffer() {
		return new byte[1024*4];
	}

	/**
	 * Compresses the passed in data, estimating the starting buffer size from its length.
	 */
	public void compressData(byte[] aUncompressedData) {

		compressData(aUncompressedData, getStartingBufferSize(aUncompressedData.length));

	}

	/**
	 * The stream byte[] will be resized if it overflows the starting size, this method returns
	 * the estimated size of the backing byte[] for the {@link ByteArrayOutputStream} that will
	 * hold the compressed data.
	 *
	 * @param  aUncompressedLength What the length of the uncompressed data will be
	 */
	protected int getStartingBufferSize(int aUncompressedLength) {
		int startingBufferSize = DEFAULT_STARTING_BUFFER_SIZE;

		// check to see whether its above average, take a smarter stab a buffer
		if ( ( aUncompressedLength / DEFAULT_STARTING_BUFFER_SIZE ) > EXPECTED_AVERAGE_COMPRESSION_RATIO )
			startingBufferSize =  aUncompressedLength / EXPECTED_AVERAGE_COMPRESSION_RATIO;

		return startingBufferSize;
	}

	/**
	 * This method simply acts as a format routine to flush the passed in reporting data
	 * to the log file this class is using.
	 *
	 * @param aElapsedTime What the actual time required was to compress the data or partially compress the data
	 * @param aUncompressedLength The size of the uncompressed data
	 * @param aCompressedLength The size of the compressed data
	 * @param aStartingBuffSize What the actual starting buffer size was
	 */
	protected void report(long   aElapsedTime,
	                      int    aUncompressedLength,
	                      int    aCompressedLength,
	                      int    aStartingBuffSize) {

		if(log.isDebugEnabled())
			log.debug("finished compression:\n\n"                +
				 "         time required ["+aElapsedTime        +" ms]\n"            +
				 "         original size ["+aUncompressedLength +"]\n"  +
				 "       compressed size [" +aCompressedLength   +"]\n"+
				 "     compression ratio ["+((float)aUncompressedLength/(float)aCompressedLength)+":1]\n"+
				 "    initial buffersize ["+aStartingBuffSize+"]\n\n");
	}

	/**
	 * @return an InputStream that reads the uncompressed data
	 */
	public InputStream asUncompressedInputStream() {
		InputStream retVal = null;

		try {
			// GZIPInputStream reads the header right away, so data that is not gzip fails here and
			// is rethrown as a RuntimeException.
			retVal = getZippedInputStream(new ByteArrayInputStream(this.compressedData));
		} catch (IOException e) {
			log.error("exception occurred ["+e.getMessage()+"]", e);
			throw new RuntimeException(e);
		}

		return retVal;
	}

	/**
	 * <p>
	 *  Method is used to return an uncompressed byte array based on the compressed data
	 *  within this CompressedByteArray.
	 * </p>
	 * @return byte[] representing all uncompressed data within this CompressedByteArray
	 */
	public byte[] uncompressToByteArray() {
		// An empty array is not valid gzip, so it is returned as empty without being inflated.
		if ( compressedData.length == 0 )
			return new byte[0];

		byte[]                     retVal;
		int                        startingBufferSize       = 35*1024;
		ByteArrayOutputStream      uncompressedDataStream;

		// A size of 0 means unknown, so a 35 KB buffer is used instead. The buffer grows as needed
		// either way.
		if ( uncompressedSize != 0 )
			startingBufferSize = uncompressedSize;

		uncompressedDataStream = new ByteArrayOutputStream(startingBufferSize);
		InputStream                zipStream         = null;

		try {
			ByteArrayInputStream memStream         = new ByteArrayInputStream(compressedData);
			zipStream         = getZippedInputStream(memStream);

			byte[]                     readBuffer        = getReadBuffer();

			int bytesRead  = 0;
			int totalBytes = 0;
			while ((bytesRead = zipStream.read(readBuffer)) != -1) {
				uncompressedDataStream.write(readBuffer, 0, bytesRead);

				totalBytes+=bytesRead;
			}

			// set the uncompressedSize based on the amount of data that was read (should be the same as
			// originally set
			setUncompressedSize(totalBytes);
		} catch (Exception e) {
			log.error("exception occurred ["+e.getMessage()+"]", e);
			throw new RuntimeException(e);
		} finally {
			IOUtils.closeQuietly(zipStream);
		}

		retVal = uncompressedDataStream.toByteArray();

		return retVal;
	}

	/**
	 * <p>
	 *  Method flushes the compressed data stored within this method to the passed in OutputStream
	 *  in uncompressed form.
	 *  </p><p>
	 *  The passed in output stream is closed when done.
	 * </p>
	 *
	 * @param anOutputStream Are to write the <b>uncompressed</b> data to.
	 */
	public void uncompressToOutputStream(OutputStream anOutputStream) {
		// The given output stream is closed by uncompress, and the stored size is replaced by the
		// byte count written.
		setUncompressedSize(uncompress(new ByteArrayInputStream(this.compressedData), anOutputStream));
	}

	/**
	 * <p>
	 * Static method that inflates the gzip compressed data read from the passed in stream and writes it
	 * to the passed in OutputStream.  Both streams are closed when done.
	 * </p><p>
	 * Method returns the number of bytes written to the passed in OutputStream during this uncompress process.
	 * </p>
	 */
	public static int uncompress(InputStream aCompressedInputStream, OutputStream anUncompressedOutputStream) {
		int          bytesRead;
		byte[]       readBuffer                = getReadBuffer();
		int          totalBytes                = 0;
		InputStream  zipStream                 = null;

		try {
			zipStream = getZippedInputStream(aCompressedInputStream);

			while ((bytesRead = zipStream.read(readBuffer)) != -1) {
				anUncompressedOutputStream.write(readBuffer, 0, bytesRead);

				totalBytes+=bytesRead;
			}
		} catch (Exception e) {
			log.error("exception occurred ["+e.getMessage()+"]", e);
			throw new RuntimeException(e);
		} finally {
			// Both streams, and the gzip stream over the input, are closed on success and on failure.
			IOUtils.closeQuietly(zipStream);
			IOUtils.closeQuietly(aCompressedInputStream);
			IOUtils.closeQuietly(anUncompressedOutputStream);
		}

		return totalBytes;
	}

	public void clear() {
		// Only the data is dropped. uncompressedSize keeps its value, getCompressedSize returns 0,
		// and the uncompress methods cannot be used until new data is set.
		this.compressedData = null;
	}

	/**
	 * @param aNonZippedOutputStream stream to wrap
	 * @return a gzip compressing stream writing to the passed in stream
	 * @throws IOException if the gzip stream cannot be created
	 */
	protected static OutputStream getZippedOutputStream(OutputStream aNonZippedOutputStream) throws IOException {
		return new GZIPOutputStream(aNonZippedOutputStream);
	}

	/**
	 * @param aNonZippedInputStream stream to wrap
	 * @return a gzip decompressing stream reading from the passed in stream
	 * @throws IOException if the gzip header cannot be read
	 */
	protected static InputStream getZippedInputStream(InputStream aNonZippedInputStream) throws IOException {
		return new GZIPInputStream(aNonZippedInputStream);
	}

	/**
	 * @param aRawData already compressed data to store
	 */
	public void setRawCompressedData ( byte[] aRawData ) {
		// Stores the array itself, so later changes by the caller alter this instance's content.
		this.compressedData = aRawData;
	}

	/**
	 * @return the compressed data
	 */
	public byte[] getRawCompressedData ( ) {
		// Returns the internal array itself, not a copy.
		return compressedData;
	}
}
