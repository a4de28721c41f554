// Stand-in for the text recognition SDK's error in building its recognizer (outside SDK, not in the tree).
package com.oplus.omes.pcc.ssdk.exception;

public class ConfigurationException extends RuntimeException {
    public ConfigurationException(String message) {
        super(message);
    }
}
