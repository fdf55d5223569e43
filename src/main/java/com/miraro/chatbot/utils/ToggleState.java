/*
 * Two-value on/close switch state with no fields or behavior.
 */
package com.miraro.chatbot.utils;

public enum ToggleState {
    ON,
    CLOSE
}
