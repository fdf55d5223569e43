// Stand-in for the conversion settings class of the Meishe video convertor library
// (com.meicam.nvconvertorlib, obfuscated as e_2), which is not served: f and g are the start and end
// times in seconds, i the frame rate, j the output kind.
package com.meicam.nvconvertorlib;

public class e_2 {
    public float f;
    public float g;
    public int i;
    public int j;
}
