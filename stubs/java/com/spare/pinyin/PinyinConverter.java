// Stand-in for the library class com.spare.pinyin.PinyinConverter; hands on to pinyin4j (com.belerweb:pinyin4j).
package com.spare.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import java.util.ArrayList;

/** Splits text into tokens: each Chinese character becomes a PINYIN token, other runs stay as they are. */
public class PinyinConverter {
    private static final PinyinConverter INSTANCE = new PinyinConverter();
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;
        public int type;
        public String source;
        public String target;

        Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    private PinyinConverter() {
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static PinyinConverter getInstance() {
        return INSTANCE;
    }

    public ArrayList<Token> convert(String input) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        if (input == null) {
            return tokens;
        }
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            String[] pinyin = null;
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception e) {
                pinyin = null;
            }
            if (pinyin != null && pinyin.length > 0) {
                if (run.length() > 0) {
                    tokens.add(new Token(typeOf(run), run.toString(), run.toString()));
                    run.setLength(0);
                }
                tokens.add(new Token(Token.PINYIN, String.valueOf(c), pinyin[0]));
            } else {
                run.append(c);
            }
        }
        if (run.length() > 0) {
            tokens.add(new Token(typeOf(run), run.toString(), run.toString()));
        }
        return tokens;
    }

    private static int typeOf(CharSequence run) {
        for (int i = 0; i < run.length(); i++) {
            if (run.charAt(i) >= 128) {
                return Token.UNKNOWN;
            }
        }
        return Token.LATIN;
    }
}
