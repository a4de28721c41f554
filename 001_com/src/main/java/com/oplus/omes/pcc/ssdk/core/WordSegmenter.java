/*
 * Cuts text into words, one per nextSegment call. Each call reads chars from the saved position
 * into the caller's builder up to a separator and asks TextClassifier whether the chunk is a word.
 * Unrecognised chunks keep growing until one is recognised or the text ends. Position and the last
 * word persist between calls, so one instance serves one text read in order.
 */
package com.oplus.omes.pcc.ssdk.core;

import com.oplus.omes.pcc.ssdk.constant.SegmentEnum;
import com.oplus.omes.pcc.ssdk.entity.SegmentInfo;
import com.oplus.omes.pcc.ssdk.util.SdkConfigUtil;
import com.oplus.omes.pcc.ssdk.util.TextClassifier;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class WordSegmenter {
    public final String text;
    public final ConcurrentHashMap dictionary;
    public int startIndex;
    public int position;
    public String lastWord;
    public List lastWordTypes;

    public WordSegmenter(String text, ConcurrentHashMap dictionary) {
        this.startIndex = -1;
        this.position = 0;
        this.text = text;
        this.dictionary = dictionary;
    }

    public final SegmentInfo nextSegment(StringBuilder wordBuilder, SegmentInfo segmentInfo) {
        List<String> wordTypes = segmentInfo.getWordTypes();
        boolean isWordWhatFlag = false;
        // The previous word is checked before scanning. If SdkConfigUtil reports it as excluded,
        // the next recognised word is joined to it, and a check that throws counts as false.
        if (this.lastWord != null && this.lastWordTypes != null && this.lastWordTypes.size() > 0) {
            try {
                isWordWhatFlag = SdkConfigUtil.matchesExcludedWord(this.lastWord);
            } catch (Exception e) {
            }
        }

        while (true) {
        // Reset to a letter for each chunk, so a leading space before a digit is kept: for " 5"
        // the pair 'z','5' is letter then digit, and the word becomes " 5".
        char lastChar = 'z';

        while (this.position < this.text.length()) {
            char ch = this.text.charAt(this.position);
            if (ch == ',' || ch == ';' || ch == '\u3002' || ch == '\uff1b' || ch == '\uff0c' || ch == '\r' || ch == '\n' || ch == ' ') {
                // Comma, semicolon, their full-width forms and the ideographic full stop stay at
                // the end of the word and always end it.
                if (ch != '\r' && ch != '\n' && ch != ' ') {
                    wordBuilder.append(ch);
                    ++this.position;
                    break;
                }
                if (this.position < this.text.length() - 1) {
                    char nextChar = this.text.charAt(this.position + 1);
                    // Whitespace between digits and letters stays inside the word
                    boolean keepsWordTogether = SegmentEnum.NUMBER.matches(lastChar) && SegmentEnum.NUMBER.matches(nextChar)
                            || SegmentEnum.NUMBER.matches(lastChar) && SegmentEnum.LETTER.matches(nextChar)
                            || SegmentEnum.LETTER.matches(lastChar) && SegmentEnum.NUMBER.matches(nextChar);
                    wordBuilder.append(ch);
                    ++this.position;
                    if (!keepsWordTogether) {
                        break;
                    }
                } else {
                    // Whitespace as the final char is appended, and the scan stops either way
                    // because position has reached the end.
                    wordBuilder.append(ch);
                    ++this.position;
                    if (!SegmentEnum.NUMBER.matches(lastChar)) {
                        break;
                    }
                }
            } else {
                if (ch == '.' || ch == '$') {
                    // A '.' or '$' right after an ideograph, and not the last char, closes the
                    // word with the symbol included, so "中.x" first yields "中.".
                    if (this.position >= 1 && this.position < this.text.length() - 1 && SegmentEnum.CN.matches(this.text.charAt(this.position - 1))) {
                        wordBuilder.append(ch);
                        ++this.position;
                        break;
                    }
                }

                wordBuilder.append(ch);
                ++this.position;
            }

            lastChar = ch;
        }

        String recognizeKey = wordBuilder.toString();
        boolean recognized = TextClassifier.classifyText(recognizeKey, this.dictionary, wordTypes);
        if (!recognized && this.position >= this.text.length()) {
            this.startIndex = -1;
            segmentInfo.setWordTypes(wordTypes);
            return segmentInfo;
        } else if (!recognized) {
            // The builder is not cleared, so the next chunk is added to the unrecognised text and
            // the combined string is classified again.
            continue;
        } else {
            if (isWordWhatFlag) {
                String wTmp = wordBuilder.toString();
                wordBuilder.insert(0, this.lastWord);
                // This runs before lastWord is replaced, so the start moves back by the length of
                // the word just prepended; lastWord then keeps only the new chunk.
                segmentInfo.setStartIndex(this.startIndex - this.lastWord.length());
                this.lastWord = wTmp;
                TextClassifier.classifyText(wordBuilder.toString(), this.dictionary, wordTypes);
            } else {
                this.lastWord = wordBuilder.toString();
                this.lastWordTypes = wordTypes;
            }

            segmentInfo.setWord(wordBuilder.toString());
            segmentInfo.setWordTypes(wordTypes);
            this.startIndex = -1;
            return segmentInfo;
        }
        }
    }
}
