package com.sysadex.sevennujoom.chat.b;

/**
 * An interface for a class to implement if it can be checkable.
 */
public interface Checkable {
    /**
     * Offers a back press; true when it was consumed.
     */
    boolean onBackPressed();
}
