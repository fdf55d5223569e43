/*
 * Declares an empty public class with no fields or methods.
 */
package com.sysadex.sevennujoom.android.topcard;

public class TopCardPlaceholder {
}
