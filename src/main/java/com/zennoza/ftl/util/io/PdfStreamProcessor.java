/*
 * Copies a PDF byte stream to an output stream and drops each /Annots and /AcroForm entry along
 * with its value. One pass runs two prefix matchers side by side. Bytes that could start a name
 * wait in matchBuffer and are written only when the match fails. A full match switches to skip
 * mode, where nothing is written until an end delimiter is found outside brackets.
 */
package com.zennoza.ftl.util.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

public class PdfStreamProcessor implements Serializable {

    public static void removeAnnotations(InputStream anInputStream,
            OutputStream anOutputStream) throws IOException {

        BufferedInputStream bufferedIn = new BufferedInputStream(anInputStream);
        BufferedOutputStream bufferedOut = new BufferedOutputStream(
                anOutputStream);

        // Matching is done on raw bytes only: a delimiter that does not appear
        // as one contiguous byte sequence will not be recognized.

        String annotsStartDelimiter = "/Annots";
        String annotsEndDelimiter = "]";

        String acroFormStartDelimiter = "/AcroForm";
        // Ending on "/" means a value with no brackets, such as an indirect reference, ends at the
        // next name.
        String acroFormEndDelimiter = "/";

        // Each index counts how many leading characters of its start delimiter (or, while
        // skipping, its end delimiter) have matched so far. Both matchers run at once because both
        // names begin with "/".
        int annotsMatchIndex = 0;
        int acroFormMatchIndex = 0;
        boolean inSkipBody = false;
        // Nesting of "[" and "<" while skipping; an end delimiter counts only outside of them, so
        // an inline array or dictionary is skipped whole.
        int depth = 0;

        ByteArrayOutputStream matchBuffer = new ByteArrayOutputStream();

        // Marking before each read lets reset go back one byte, so the byte after an end match is
        // read again in normal mode.
        for (int nextByte = bufferedIn.read(); nextByte != -1; bufferedIn.mark(1), nextByte = bufferedIn
                .read()) {

            if (inSkipBody == false) {

                // A complete start match is only noticed on the next byte. That byte and the
                // buffered name are both discarded, and the byte is not counted toward depth.
                if ((annotsMatchIndex == annotsStartDelimiter.length())
                        || (acroFormMatchIndex == acroFormStartDelimiter
                                .length())) {

                    inSkipBody = true;
                    annotsMatchIndex = 0;
                    acroFormMatchIndex = 0;
                    matchBuffer = new ByteArrayOutputStream();

                } else {

                    // Stops a byte that advances both matchers, such as the leading "/", from
                    // being buffered twice.
                    boolean buffered = false;

                    if (nextByte == annotsStartDelimiter
                            .charAt(annotsMatchIndex)) {
                        matchBuffer.write(nextByte);
                        buffered = true;
                        ++annotsMatchIndex;
                    } else {
                        annotsMatchIndex = 0;
                        // The buffered prefix is written only when the other matcher is idle too.
                        // With "/A" followed by 'b', the flush happens at the AcroForm check
                        // below, and then 'b' is written on its own.
                        if (acroFormMatchIndex == 0) {
                            bufferedOut.write(matchBuffer.toByteArray());
                            matchBuffer = new ByteArrayOutputStream();
                        }
                    }

                    if (nextByte == acroFormStartDelimiter
                            .charAt(acroFormMatchIndex)) {
                        if (buffered == false) {
                            matchBuffer.write(nextByte);
                        }
                        ++acroFormMatchIndex;
                    } else {
                        acroFormMatchIndex = 0;
                        if (annotsMatchIndex == 0) {
                            bufferedOut.write(matchBuffer.toByteArray());
                            matchBuffer = new ByteArrayOutputStream();
                        }
                    }

                    if ((annotsMatchIndex == 0) && (acroFormMatchIndex == 0)) {
                        bufferedOut.write(nextByte);
                    }
                }

            } else {

                // Either end delimiter ends skipping, whichever start delimiter began it. A
                // matched "]" is dropped, a matched "/" stays buffered as the start of the next
                // name, and the byte after it is read again to be matched as usual.
                if ((annotsMatchIndex == annotsEndDelimiter.length())
                        || (acroFormMatchIndex == acroFormEndDelimiter.length())) {

                    bufferedIn.reset();
                    inSkipBody = false;
                    if (acroFormMatchIndex == acroFormEndDelimiter.length()) {
                        annotsMatchIndex = 1;
                        acroFormMatchIndex = 1;
                    } else {
                        annotsMatchIndex = 0;
                        acroFormMatchIndex = 0;
                        matchBuffer = new ByteArrayOutputStream();
                    }
                } else {

                    boolean buffered = false;

                    // Example: in "/Annots [3 0 R]", '[' raises depth to 1. The closing ']' lowers
                    // it to 0 and then matches the end delimiter, so the whole array is dropped.
                    if (nextByte == '[' || nextByte == '<') {
                        ++depth;
                    } else if ((nextByte == ']' || nextByte == '>') && depth > 0) {
                        --depth;
                    }

                    if (depth == 0 && nextByte == annotsEndDelimiter
                            .charAt(annotsMatchIndex)) {
                        matchBuffer.write(nextByte);
                        buffered = true;
                        ++annotsMatchIndex;
                    } else {
                        annotsMatchIndex = 0;
                        // Unlike normal mode, a broken partial match here is discarded rather than
                        // written, because it lies inside the skipped value.
                        if (acroFormMatchIndex == 0) {
                            matchBuffer = new ByteArrayOutputStream();
                        }
                    }

                    // Example: "/Annots 12 0 R/Type" has no brackets, so the "/" of /Type ends the
                    // skip. That "/" is kept in matchBuffer to start the next name, and the output
                    // is "/Type".
                    if (depth == 0 && nextByte == acroFormEndDelimiter
                            .charAt(acroFormMatchIndex)) {
                        if (buffered == false) {
                            matchBuffer.write(nextByte);
                        }
                        ++acroFormMatchIndex;
                    } else {
                        acroFormMatchIndex = 0;
                        if (annotsMatchIndex == 0) {
                            matchBuffer = new ByteArrayOutputStream();
                        }
                    }
                }
            }
        }

        // Flushes the buffered bytes into the caller's stream; neither stream is closed here.
        bufferedOut.flush();
    }
}
