// Stand-in for Meishe's video converter library (com.meicam.nvconvertorlib, not served): the
// conversion parameters VideoMarker sets (obfuscated names: f and g the start and end second, i the
// frame rate, j the output kind).
package com.meicam.nvconvertorlib;

public class e_2 {
    public float f;
    public float g;
    public int i;
    public int j;
}
