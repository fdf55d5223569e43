package com.sysadex.sevennujoom.chat.b;

/**
 * An interface for a class to implement if it can be checkable.
 */
public interface Checkable {
    /**
     * Test whether it is checked.
     */
    boolean isChecked();
}
