/*
 * Splits a string into lines that fit a pixel width when drawn with a given Paint. It breaks at
 * newlines, after spaces, hyphens or slashes, or mid-word when nothing else fits. Each line then
 * passes through smartTrim, which keeps leading spaces only on lines that start a paragraph.
 */
package com.calrero.swift.util;

import android.graphics.Paint;

import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SizeUtils {

    /**
     * Constant to convert kilo bytes to bytes
     */
    public static final long KB_2_BYTE = 1024l;

    /**
     * Constant to convert mega bytes to bytes
     */
    public static final long MB_2_BYTE = KB_2_BYTE * KB_2_BYTE;

    /**
     * Constant to convert giga bytes to bytes
     */
    public static final long GB_2_BYTE = KB_2_BYTE * KB_2_BYTE * KB_2_BYTE;

    private SizeUtils() {
        throw new AssertionError();
    }

    /**
     * 指定宽度标准下，分解字符串到行
     *
     * @param paint 画笔
     * @param string 要分行的字符串
     * @param width 像素宽度
     * @return 分行后的字符串数组，与原字符串顺序相同
     */
    public static String[] breakIntoLines(Paint paint, String string, float width) {

        String[] mStrings = null;

        // Counts bracketed tokens of letters, digits or CJK ideographs, such as "[smile]"; each
        // one shortens the scanned range below by two characters.
        Pattern pattern = Pattern.compile("\\[[a-zA-Z0-9\\u4e00-\\u9fa5]+\\]");
        int emoicountNum = 0;
        if (string != null) {
            Matcher matcher = pattern.matcher(string);
            while (matcher.find()) {
                emoicountNum++;
            }
        }

        if (string != null) {
            LinkedList<String> result = new LinkedList<String>();
            boolean isParaBeginning = true;
            int nStart = 0, nIndexWordStart = 0, nIndexWhitespace = 0;
            // The usable width is reduced by the width of one "0" glyph, leaving that much margin
            // on every line.
            float emojiWidth = paint.measureText("0");
            width = width - emojiWidth;
            char[] chars = string.toCharArray();
            // Characters past numOfChars are never measured and only reach the output through the
            // final substring; for "ab[x]" one token gives 5 − 2 = 3 scanned characters.
            int numOfChars = chars.length - emoicountNum * 2;
            for (int i = 0; i < numOfChars; i++) {
                boolean isWhitespace = chars[i] == ' ';
                boolean isSeparator = chars[i] == '-' || chars[i] == '/';
                boolean isNewline = chars[i] == '\n';
                boolean isLinefeed = chars[i] == '\r';
                boolean isCarriageReturn = isNewline || isLinefeed;

                float size = paint.measureText(chars, nStart, i - nStart);

                if (isCarriageReturn || size > width) {
                    // Measured text spans nStart to i − 1. On overflow the break goes at the
                    // latest word start after nStart, else at i − 1. So with nStart 0 and no word
                    // start, overflow at i = 6 yields characters 0 to 4.
                    int nIndexBreak = isCarriageReturn ? i // Line break
                            : (nIndexWordStart > nStart) ? nIndexWordStart // Force a mid-word line break
                                    : i - 1;

                    String newLine = string.substring(nStart, nIndexBreak);
                    newLine = smartTrim(newLine, isParaBeginning);
                    result.add(newLine);

                    // A newline is consumed by starting after it and begins a new paragraph; a
                    // wrap starts the next line at the break itself.
                    if (isCarriageReturn) {
                        nStart = nIndexBreak + 1;
                        isParaBeginning = true;
                    } else {
                        nStart = nIndexBreak;
                        isParaBeginning = false;
                    }
                }

                if (isSeparator) {
                    nIndexWordStart = i + 1;
                }

                if (isWhitespace) {
                    // nIndexWhitespace holds the last non-space index, so after a run of spaces
                    // the word start points at the first space of the run, which smartTrim later
                    // removes.
                    nIndexWordStart = nIndexWhitespace + 1;
                } else {// whitespace does not count, otherwise we can get a
                        // string of length 1 that does not fit in width
                        // (infinite loop)
                    nIndexWhitespace = i;
                }
            }

            String newLine = string.substring(nStart);
            newLine = smartTrim(newLine, isParaBeginning);
            result.add(newLine);

            mStrings = new String[result.size()];
            result.toArray(mStrings);

        }

        return mStrings;
    }

    private static String smartTrim(String str, boolean isLineBeginning) {
        String newstr;
        if (isLineBeginning) { // Ignore trailing white space, don't trim
                               // white space for non-beginning lines
            int i = str.length() - 1;
            // Paragraph-starting lines only lose trailing characters at or below ' ', including
            // tabs and control characters; when no more than the first character would remain, str
            // is returned untouched.
            while (i >= 0 && str.charAt(i) <= ' ') {// Whitespace
                i--;
            }
            if (i <= 0) {
                newstr = str;
            } else {
                newstr = str.substring(0, i + 1);
            }
        } else {// Trim
            newstr = str.trim();
        }
        return newstr;
    }

}
