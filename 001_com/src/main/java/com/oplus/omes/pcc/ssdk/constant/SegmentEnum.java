/*
 * Sorts a single char into overlapping character classes used when splitting text into words. Each
 * constant has its own matches test, and CN_NUMBER, ALPHANUMERIC, CONNECTOR and CN_ALPHANUMERIC
 * build theirs from other constants' tests. The classes are not disjoint, so one char can satisfy
 * several: '5' matches NUMBER, ALPHANUMERIC, ASCII, CN_NUMBER and CN_ALPHANUMERIC.
 */
package com.oplus.omes.pcc.ssdk.constant;

public enum SegmentEnum {
    SPECIAL_SYMBOL{
        @Override
        public String getTypeName() {
            throw null;
        }

        @Override
        public boolean matches(char ch){

            // The four ASCII ranges (0x21–0x2F, 0x3A–0x40, 0x5B–0x60, 0x7B–0x7E) cover every
            // printable ASCII char that is not a letter, a digit or a space. Tab and a few
            // full-width or CJK symbols are then added one by one.
            return('!' <= ch && ch <= '/') || (':' <= ch && ch <= '@') || ('[' <= ch && ch <= '`') || ('{' <= ch && ch <= '~')
                    || (ch == '\t') || (ch ==  '）') || (ch == '（') || (ch == '、') || (ch == '《') || (ch == '》')  || (ch == '×');
        }
    },
    PUNCTUATION_SYMBOL{

        @Override
        public String getTypeName() {
            throw null;
        }

        @Override
        public boolean matches(char ch){
            // ',', ';' and ':' also satisfy SPECIAL_SYMBOL, so the two classes overlap; space, CR
            // and LF count only here.
            return (ch == ',') || (ch == ';') || (ch == ':') ||  (ch == '，') || (ch == '；') || (ch == '：') || (ch == '。') || (ch == '\r') || (ch == '\n') ||  (ch == ' ');
        }
    },
    //匹配字母
    LETTER {
        @Override
        public String getTypeName() {
            return "LETTER";
        }

        @Override
        public boolean matches(char ch) {
            return ('A' <= ch && ch <= 'Z') || ('a' <= ch && ch <= 'z');
        }
    },
    //匹配数字
    NUMBER {
        @Override
        public String getTypeName() {
            return "NUMBER";
        }

        @Override
        public boolean matches(char ch) {
            return('0' <= ch && ch <= '9');
        }
    }, CN_NUMBER {
        @Override
        public String getTypeName() {
            throw null;
        }

        @Override
        public boolean matches(char ch) {
            // CN is declared further down, which works because the constant is read only when
            // matches runs, after the enum has been initialised.
            return CN.matches(ch) || NUMBER.matches(ch);
        }
    },
    //匹配字母或数字
    ALPHANUMERIC {
        @Override
        public String getTypeName() {
            return "ALPHANUMERIC";
        }

        @Override
        public boolean matches(char ch) {
            return NUMBER.matches(ch) || LETTER.matches(ch);
        }
    }, ASCII{
        @Override
        public String getTypeName() {
            throw null;
        }

        @Override
        public boolean matches(char ch) {
            // Any char with code 0 to 127, control chars included.
            return ch <= 127;
        }
    }, CONNECTOR {
        @Override
        public String getTypeName() {
            throw null;
        }

        @Override
        public boolean matches(char ch){
            // Every ASCII char that is not a letter or digit, so space, tab, CR, LF and other
            // control chars count as well as punctuation.
            return ASCII.matches(ch) && !NUMBER.matches(ch) && !LETTER.matches(ch);
        }
    },
    //匹配汉字
    CN {
        @Override
        public String getTypeName() {
            return "CN";
        }

        @Override
        public boolean matches(char ch) {
            // U+4E00 to U+9FA5 of the CJK Unified Ideographs block; ideographs outside this span,
            // such as the extension blocks, do not match.
            return '\u4E00' <= ch && ch <= '\u9FA5';
        }
    }, CN_ALPHANUMERIC {
        @Override
        public String getTypeName() {
            throw null;
        }

        @Override
        public boolean matches(char ch) {
            return LETTER.matches(ch) || NUMBER.matches(ch) || CN.matches(ch);
        }
    }, IGNORE {
        @Override
        public String getTypeName() {
            throw null;
        }

        @Override
        public boolean matches(char ch) {
            // Matches no char at all.
            return false;
        }
    };

    SegmentEnum() {
    }

    /**
     * 字符类型名称
     */
    public abstract String getTypeName();

    /**
     * 判断是否满足此类型字符(子类)
     */
    public abstract boolean matches(char ch);
}
