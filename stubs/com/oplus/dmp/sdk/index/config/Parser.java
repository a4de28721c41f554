// Stand-in for the DMP search SDK's com.oplus.dmp.sdk.index.config.Parser: a parser the DMP service applies to a field, by name.
package com.oplus.dmp.sdk.index.config;

public enum Parser {
    TIME("time"),
    NUMBER("number");

    private final String name;

    Parser(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The parser of the given name, or null for an unknown name. */
    public static Parser fromValue(String name) {
        for (Parser parser : values()) {
            if (parser.name.equals(name)) {
                return parser;
            }
        }
        return null;
    }
}
