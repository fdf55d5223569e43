/*
 * Declares an empty final class with no fields or methods.
 */
package com.sysadex.fissionloglib;

public final class LogLibHolder
{
}
