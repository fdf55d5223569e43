/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.sysadex.sevennujoom.android.ugc;

public class UgcPlaceholder {
}
