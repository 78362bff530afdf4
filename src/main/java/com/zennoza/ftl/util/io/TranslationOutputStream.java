package com.zennoza.ftl.util.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>
 * A TranslationOutputStream is an OutputStream which intercepts bytes from
 * being written, performs a set of replacement "Translation"s on the input
 * bytes, and writes the result to the "real" output stream. Matching is done
 * byte by byte, so it should be viewed as a simple tool capable of doing
 * simple replacements on bytes as they are written.
 * 
 * <p>
 * Two kinds of translations are supported:
 * <ul>
 * <li>simple translations, which replace every occurrence of a token with a
 * replacement</li>
 * <li>begin/end translations, which replace everything from a begin token up
 * to and including an end token with a replacement</li>
 * </ul>
 * 
 * <p>
 * The content does not need to be loaded into memory; only a partially
 * matched token is buffered.
 */
public class TranslationOutputStream extends FilterOutputStream {

    private static final Log log = LogFactory.getLog(TranslationOutputStream.class);

    /**
     * Grown by addTranslation to the longest token length plus one, and never shrunk.
     */
    private byte[] outputBuffer = new byte[32];

    // position in buffer where next byte should be written
    private int position;

    private boolean isDisabled;

    private State startState;
    private State currentState;

    /**
     * The state to fall back to after a mismatch while chomping, so the next byte is matched
     * against the end token again.
     */
    private State currentBeginTokenFinalState;

    private List translations = new ArrayList(2);

    // used for logging information
    private int totalMatches;

    /**
     * True from a matched begin token until its end token. Bytes written in between are dropped.
     */
    private boolean isChompMode;

    public TranslationOutputStream(OutputStream aRealOutputStream) {
        super(aRealOutputStream);
        startState = new State("<start-state>", null, false);
        currentState = startState;
        totalMatches = 0;
    }

    public boolean isDisabled() {
        return isDisabled;
    }

    public void setIsDisabled(boolean aDisabled) {
        isDisabled = aDisabled;
    }

    public void addTranslations(Translation[] aTranslations) {
        for (int i = 0; i < aTranslations.length; i++) {
            addTranslation(aTranslations[i]);
        }
    }

    /**
     * Tokens that share a prefix share states: "abc" and "abd" both pass through the state for
     * "ab".
     */
    public void addTranslation(Translation aTranslation) {

        translations.add(aTranslation);

        // the buffer must be large enough to hold a partially matched token
        // plus the byte that breaks the match
        int minBufferLength = aTranslation.getMaxTokenLength() + 1;
        if ((outputBuffer == null) || (outputBuffer.length < minBufferLength)) {
            outputBuffer = new byte[minBufferLength];
        }

        if (aTranslation.isSimpleTranslation()) {
            createStatesForByteStream(
                    startState, 
                    aTranslation, 
                    aTranslation.getFrom().getBytes(), 
                    false);
        } else {
            State lastBeginState = createStatesForByteStream(
                    startState, 
                    aTranslation, 
                    aTranslation.getBegin().getBytes(), 
                    false);
            lastBeginState.isFinalStateForBeginToken = true;
            // End-token states hang off the last begin-token state and are flagged as part of the
            // end token, so write follows them only in chomp mode.
            State lastEndState = createStatesForByteStream(
                    lastBeginState, 
                    aTranslation, 
                    aTranslation.getEnd().getBytes(), 
                    true);
            lastEndState.isFinalStateForEndToken = true;
        }
    }

    private State createStatesForByteStream(State aStartState,
            Translation aTranslation, byte[] aBytes, boolean aIsForEndToken) {

        State state = aStartState;
        for (int i = 0; i < (aBytes.length - 1); i++) {
            state = state.createTransition(aBytes[i], new String(aBytes, 0, i + 1),
                    aIsForEndToken);
        }
        byte lastByte = aBytes[aBytes.length - 1];
        state = state.createTransition(lastByte, new String(aBytes),
                aIsForEndToken);

        // the state reached by the last byte of the token carries the
        // translation to perform once it is reached
        state.setTranslation(aTranslation);

        return state;
    }

    /**
     * Processes one byte:
     * <ul>
     * <li>The byte is pushed into the output buffer and the current state is
     * checked for a transition on it.</li>
     * <li>If there is no transition (or the stream is disabled), the first
     * buffered byte is written out and processing returns to the start state;
     * in chomp mode that byte is discarded and processing returns to the final
     * state of the begin token. The other buffered bytes are then processed
     * again.</li>
     * <li>If there is a transition, the destination state becomes the current
     * state. If it is an end state:
     * <ul>
     * <li>for a simple translation, the replacement is written out, the buffer
     * is cleared and processing returns to the start state;</li>
     * <li>for a begin token, chomp mode is entered, the buffer is cleared and
     * nothing is written. Begin tokens are not nested;</li>
     * <li>for an end token, chomp mode is left, the replacement is written out,
     * the buffer is cleared and processing returns to the start state.</li>
     * </ul>
     * Otherwise nothing is written yet.</li>
     * </ul>
     * 
     * @param aByte
     * @throws IOException
     */
    public void write(int aByte) throws IOException {

        // FilterOutputStream sends array writes through this method one byte at a time, so every
        // written byte is matched here.
        byte b = (byte) aByte;
        outputBuffer[position] = b;
        ++position;

        Transition transition = currentState.getTransitionFor(b);

        // transitions into an end token are only followed while in chomp mode
        if ((transition != null) && transition.getDestination().isPartOfEndToken && (isChompMode == false)) {
            transition = null;
        }

        // While disabled, every byte takes the no-transition branch below.
        if ((transition != null) && !isDisabled) {

            currentState = transition.getDestination();
            if (currentState.isEndState()) {

                Translation translation = currentState.getTranslation();

                if (translation.isSimpleTranslation()) {

                    // Only the replacement reaches out; the buffered token bytes are discarded by
                    // resetting position.
                    out.write(translation.getToBytes());
                    ++totalMatches;
                    currentState = startState;
                    position = 0;

                } else if (currentState.isFinalStateForBeginToken) {

                    // remember where the begin token ended and start chomping; the buffer
                    // from here on holds only a partly matched end token
                    currentBeginTokenFinalState = currentState;
                    isChompMode = true;
                    position = 0;

                } else if (currentState.isFinalStateForEndToken) {
                    
                    // end token found: leave chomp mode and write the replacement
                    currentBeginTokenFinalState = null;
                    isChompMode = false;
                    ++totalMatches;
                    currentState = startState;
                    position = 0;

                    // Example: with begin "<!--", end "-->" and replacement "", writing
                    // "a<!--x-->b" sends only "ab" to out.
                    if (translation.getToBytes().length > 0) {
                        out.write(translation.getToBytes(), 0, translation
                                .getToBytes().length);
                    }
                }

            } 

        } else {

            // no transition: in chomp mode the first buffered byte is dropped and
            // matching resumes after the begin token; otherwise it is written out
            // unchanged and matching restarts. The bytes after it may begin a
            // token, so they are matched again.
            int held = position;
            if (isChompMode) {
                currentState = currentBeginTokenFinalState;    
            } else {
                out.write(outputBuffer, 0, 1);
                currentState = startState;
            }
            position = 0;
            if (held > 1) {
                byte[] rematch = Arrays.copyOfRange(outputBuffer, 1, held);
                for (int i = 0; i < rematch.length; i++) {
                    write(rematch[i]);
                }
            }
        }
    }

    public void close() throws IOException {
        log.info("\n\n   *** TranslationOutputStream is closing, total # of translations performed = ["
                + getTotalMatches() + "]\n\n");
        super.close();
    }

    public int getTotalMatches() {
        return totalMatches;
    }

    /**
     * FilterOutputStream.close calls flush, so a partially matched token still in the buffer is
     * written before out is closed. Matching then starts again, and bytes held while chomping stay
     * held.
     */
    public void flush() throws IOException {
        if (isChompMode == false) {
            out.write(outputBuffer, 0, position);
            currentState = startState;
            position = 0;
        }
        out.flush();
    }

    public OutputStream getTargetOutputStream() {
        return out;
    }

    /**
     * A node in a byte trie shared by all translations. A state that carries a translation is an
     * end state.
     */
    static class State {

        private List transitions = new ArrayList(2);

        private Translation translation;
        private String name;

        private boolean isPartOfEndToken;
        private boolean isFinalStateForBeginToken;
        private boolean isFinalStateForEndToken;

        State(String aName, Translation aTranslation, boolean aPartOfEndToken) {
            name = aName;
            translation = aTranslation;
            isPartOfEndToken = aPartOfEndToken;
        }

        /**
         * Reuses an existing transition for the byte, so the state keeps the name and end-token
         * flag of the first token that created it.
         */
        public State createTransition(byte aFromByte, String aStateName,
                boolean aIsPartOfEndToken) {
            Transition transition = getTransitionFor(aFromByte);

            if (transition == null) {
                transition = new Transition(aFromByte, new State(aStateName,
                        null, aIsPartOfEndToken));
                transitions.add(transition);
            }
            return transition.getDestination();
        }

        public Transition getTransitionFor(byte aByte) {

            Transition transition = null;
            for (int i = 0; i < transitions.size(); i++) {

                transition = (Transition) transitions.get(i);
                if (transition.getByteValue() == aByte) {
                    return transition;
                }
            }
            return null;
        }

        public Translation getTranslation() {
            return translation;
        }

        public void setTranslation(Translation aTranslation) {
            // Two tokens ending at the same state could not be told apart, so the second one is
            // rejected.
            if (translation != null) {
                throw new IllegalArgumentException(
                        "two translations which end at the same node ["
                                + translation + "] and [" + aTranslation + "]");
            }
            translation = aTranslation;
        }

        public String getName() {
            return name;
        }

        public boolean isEndState() {
            return (translation != null);
        }
    }

    static class Transition {

        private byte byteValue;
        private State destination;

        public Transition(byte aByteValue, State aDestination) {
            byteValue = aByteValue;
            destination = aDestination;
        }

        public byte getByteValue() {
            return byteValue;
        }

        public State getDestination() {
            return destination;
        }
    }
}
