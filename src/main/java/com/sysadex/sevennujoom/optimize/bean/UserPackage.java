/*
 * Holds two int fields, special and number, with no logic.
 */
package com.sysadex.sevennujoom.optimize.bean;

public class UserPackage {
    public int special;
    public int number;
}
