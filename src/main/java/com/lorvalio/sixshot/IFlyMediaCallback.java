package com.lorvalio.sixshot;

/**
 * Tells the screen what a player or a recorder (the source) is doing.
 */
public interface IFlyMediaCallback {

    void engineStart(Object source);

    void engineStop(Object source);

    void enginePause(Object source);

    void engineResume(Object source);

    void engineError(Object source, int code, String message);
}
