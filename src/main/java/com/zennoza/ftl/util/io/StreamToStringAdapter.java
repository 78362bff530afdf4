/*
 * Captures text printed to a PrintStream in an in-memory buffer so it can be read back as a
 * String. reset empties the buffer for reuse, and main prints ten lines through it as a
 * demonstration.
 */
package com.zennoza.ftl.util.io;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * useful for getting the strings written out by print streams (e.g.,
 * System.out).
 */

public class StreamToStringAdapter {

    public static final String NEWLINE = System.getProperty("line.separator");

    private ByteArrayOutputStream mBuffer;

    private PrintStream mPrintStream;

    /**
     * aBufferSize is only the starting capacity; the buffer grows as needed.
     */
    public StreamToStringAdapter(int aBufferSize) {
        mBuffer = new ByteArrayOutputStream(aBufferSize);
        // With autoflush on, println output reaches the buffer at once.
        mPrintStream = new PrintStream(mBuffer, true);
    }

    public StreamToStringAdapter() {
        this(512);
    }

    public PrintStream getPrintStream() {
        return mPrintStream;
    }

    public String toString() {
        // Decodes the collected bytes with the platform default charset.
        return mBuffer.toString();
    }

    public void reset() {
        mBuffer.reset();
    }

    public static void main(String[] args) {

        try {

            StreamToStringAdapter adapter = new StreamToStringAdapter();
            PrintStream ps = adapter.getPrintStream();

            for (int i = 0; i < 10; i++) {
                ps.println("test [" + i + "]");
            }

            System.out.println("results [" + adapter.toString() + "]");

        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
    }
}
