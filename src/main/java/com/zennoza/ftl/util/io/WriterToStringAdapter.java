package com.zennoza.ftl.util.io;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

/**
 * useful for getting the strings written out by print writers.
 * 
 */
public class WriterToStringAdapter {

    public static final String NEWLINE = System.getProperty("line.separator");
    
    private ByteArrayOutputStream mBuffer;
    private PrintWriter mPrintWriter;
    
    public WriterToStringAdapter(int aBufferSize) {
        mBuffer = new ByteArrayOutputStream(aBufferSize);
        // Autoflush applies only to println, printf and format. toString flushes the rest.
        mPrintWriter = new PrintWriter(mBuffer, true);
    }

    public WriterToStringAdapter() {
        this(512);
    }

    public PrintWriter getPrintWriter() {
        return mPrintWriter;
    }
    
    public String toString() {
        mPrintWriter.flush();
        return mBuffer.toString();
    }
    
    public void reset() {
        mBuffer.reset();
    }
}
