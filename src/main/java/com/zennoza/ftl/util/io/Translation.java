/*
 * Describes one replacement rule: either a single token replaced wherever it occurs, or a
 * begin/end pair whose whole span is replaced. The factories reject null or empty tokens. The
 * replacement bytes are computed once, using the platform default charset.
 */
package com.zennoza.ftl.util.io;

public class Translation {

    private byte[] toBytes;
    private String to;
    private String from;
    private String begin;
    private String end;

    public static Translation createSimpleTranslation(String aFind, String aReplaceWith) {
        if ((aFind == null) || (aFind.length() == 0)) {
            throw new IllegalArgumentException("null / empty string not allowed for 'aFind' argument");
        }
        return new Translation(aFind, aReplaceWith);
    }

    public static Translation createReplaceBetweenTranslation(String aBeginPattern, String aEndPattern, String aReplaceWith) {
        if ((aBeginPattern == null) || (aBeginPattern.length() == 0)) {
            throw new IllegalArgumentException("null / empty string not allowed for 'aBegin' argument");
        }
        if ((aEndPattern == null) || (aEndPattern.length() == 0)) {
            throw new IllegalArgumentException(
                    "null / empty string not allowed for 'aEndPattern' argument");
        }
        return new Translation(aBeginPattern, aEndPattern, aReplaceWith);
    }

    protected Translation(String aFrom, String aReplaceWith) {
        from = aFrom;
        to = aReplaceWith;
        // A null replacement fails here with a NullPointerException, while an empty one yields a
        // zero-length array.
        toBytes = aReplaceWith.getBytes();
    }

    protected Translation(String aBegin, String aEnd, String aReplaceWith) {
        begin = aBegin;
        end = aEnd;
        to = aReplaceWith;
        toBytes = aReplaceWith.getBytes();
    }

    public int getMaxTokenLength() {
        // Lengths are counted in chars, not encoded bytes; for begin "<!--" and end "-->" the
        // result is 4.
        return isSimpleTranslation() ? from.length() : Math.max(begin.length(), end.length());
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public byte[] getToBytes() {
        return toBytes;
    }

    public String getBegin() {
        return begin;
    }

    public String getEnd() {
        return end;
    }

    public boolean isSimpleTranslation() {
        // For objects made by the factories, exactly one of this method and
        // isBeginAndEndTranslation returns true.
        return (from != null);
    }

    public boolean isBeginAndEndTranslation() {
        return ((begin != null) && (end != null));
    }
}
