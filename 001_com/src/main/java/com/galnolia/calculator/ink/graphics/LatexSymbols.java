/*
 * The static initializer maps LaTeX command names to replacement text when the class loads.
 * Replacements are Unicode characters, the same characters wrapped in \mbox, another command, or a
 * backslashed operator name.
 */
package com.galnolia.calculator.ink.graphics;

import com.galnolia.ref.jlatexmath.awt.Color;

import java.util.HashMap;

public final class LatexSymbols {

    static {
        Color yellow = Color.yellow;

        // 字符与替换字符串的映射关系
        HashMap<String, String> symbols = new HashMap<String, String>();

        symbols.put("\\fint", "\u2A0F");
        symbols.put("\\oiint", "\u222F");
        symbols.put("\\sun", "\u263C");
        symbols.put("\\leftmoon", "\u263E");
        symbols.put("\\female", "\u2640");
        symbols.put("\\male", "\u2642");
        symbols.put("\\iddots", "\u22F0");
        symbols.put("\\textwon", "\u20A9");
        symbols.put("\\textcent", "\u00A2");
        symbols.put("\\oiiint", "\u2230");
        // Replaced by a different command rather than a character.
        symbols.put("\\otimes", "\\varotimes");
        symbols.put("\\Omega", "\\mbox{\u03A9}");
        symbols.put("\\leftrightharpoons", "\\mbox{\u21CB}");
        symbols.put("\\rightleftharpoons", "\\mbox{\u21CC}");

        // Bare function names gain a backslash so LaTeX sets them as upright operator names
        // instead of italic letter sequences.
        symbols.put("sin", "\\sin");
        symbols.put("cos", "\\cos");
        symbols.put("tan", "\\tan");

        symbols.put("lim", "\\lim");
        symbols.put("ln", "\\ln");
        symbols.put("lg", "\\lg");
        symbols.put("log", "\\log");
    }

    public static void loadSymbols() {
        throw null;
    }
}
