/*
 * Names numeric result codes as int constants whose names repeat their own values, so a code seen
 * in a response can be matched to its constant directly. The values fall into blocks by their
 * leading digits: 200000s, 300000s, 400000, 500000s, 600000s, 700000s, 710000s, 711000s and
 * 800000s. Round values such as 300000 and 800000 are declared beside the block members.
 * Declaration order does not follow numeric order.
 */
package com.sysadex.sevennujoom.android.constant;

/**
 * Every field is a compile-time constant int, so uses are inlined into callers and each can serve
 * as a switch case label.
 */
public class ErrorCodes {
    public static final int code300014 = 300014;
    public static final int code300015 = 300015;
    public static final int code300016 = 300016;
    public static final int code300017 = 300017;
    public static final int code300018 = 300018;
    public static final int code300019 = 300019;
    public static final int code300022 = 300022;
    public static final int code300023 = 300023;
    public static final int code300024 = 300024;
    public static final int code300025 = 300025;
    public static final int code300026 = 300026;
    public static final int code300027 = 300027;
    public static final int code300028 = 300028;
    public static final int code300037 = 300037;
    public static final int code300038 = 300038;
    public static final int code300039 = 300039;
    public static final int code300040 = 300040;
    public static final int code300041 = 300041;
    public static final int code300042 = 300042;
    public static final int code300043 = 300043;
    public static final int code300044 = 300044;
    public static final int code300045 = 300045;
    public static final int code300046 = 300046;
    public static final int code300056 = 300056;
    public static final int code300057 = 300057;
    public static final int code300058 = 300058;



    /**
     * 200000 sits apart from the other 2xxxxx codes, which are declared near the end; locate a
     * code by value rather than by position.
     */
    public static final int code200000 = 200000;
    public static final int code500011 = 500011;
    public static final int code500013 = 500013;
    public static final int code500014 = 500014;
    public static final int code500015 = 500015;
    public static final int code500016 = 500016;
    public static final int code500017 = 500017;

    public static final int code500077 = 500077;

    public static final int code600001 = 600001;
    public static final int code600004 = 600004;
    public static final int code600005 = 600005;
    public static final int code600006 = 600006;
    public static final int code600007 = 600007;
    public static final int code600008 = 600008;

    public static final int code700001 = 700001;
    public static final int code700002 = 700002;
    public static final int code700003 = 700003;
    public static final int code700004 = 700004;

    /**
     * The 710000s and 711000s are separate blocks from the 700000s, each numbered from 1 upward.
     */
    public static final int code710001= 710001;
    public static final int code710002 = 710002;
    public static final int code710004 = 710004;
    public static final int code710005 = 710005;
    public static final int code710006 = 710006;

    public static final int code711001 = 711001;
    public static final int code711002 = 711002;
    public static final int code711003 = 711003;
    public static final int code711004 = 711004;

    /**
     * Declared after the 7xxxxx blocks although the values are 300xxx. code300050 even comes after
     * code300059, so neither declaration order nor grouping follows the values.
     */
    public static final int code300059 = 300059;
    public static final int code300050 = 300050;
    public static final int code300062 = 300062;
    public static final int code300064 = 300064;
    public static final int code300065 = 300065;
    public static final int code300066 = 300066;
    public static final int code300067 = 300067;
    public static final int code300068 = 300068;
    public static final int code300069 = 300069;
    public static final int code300071 = 300071;
    public static final int code300072 = 300072;
    public static final int code300073 = 300073;
    public static final int code300074 = 300074;
    public static final int code300075 = 300075;
    public static final int code300080 = 300080;
    public static final int code300085 = 300085;

    public static final int code300081 = 300081;
    public static final int code300082 = 300082;
    public static final int code300083 = 300083;
    public static final int code300084 = 300084;
    public static final int code300086 = 300086;

    public static final int code500001 = 500001;
    public static final int code500002 = 500002;
    public static final int code500004 = 500004;
    public static final int code500007 = 500007;
    public static final int code500009 = 500009;

    public static final int code300000 = 300000;

    /**
     * Round values one hundred thousand apart from 400000 to 800000, plus 710000; code300000 above
     * completes the series.
     */
    public static final int code400000 = 400000;
    public static final int code500000 = 500000;
    public static final int code600000 = 600000;
    public static final int code700000 = 700000;
    public static final int code710000 = 710000;
    public static final int code800000 = 800000;

    public static final int code800001 = 800001;


    public static final int code800002 = 800002;
    public static final int code800003 = 800003;
    public static final int code800004 = 800004;
    public static final int code800005 = 800005;
    public static final int code800006 = 800006;
    public static final int code800007 = 800007;
    public static final int code800008 = 800008;
    public static final int code800009 = 800009;
    public static final int code800010 = 800010;
    public static final int code800011 = 800011;
    public static final int code800012 = 800012;
    public static final int code800013 = 800013;
    public static final int code800014 = 800014;
    public static final int code800015 = 800015;
    public static final int code800016 = 800016;
    public static final int code800017 = 800017;


    /**
     * Low-numbered 300xxx codes. Together with code300001 to code300009 further down, they fill in
     * the start of the 300000 block.
     */
    public static final int code300003 = 300003;
    public static final int code300007 = 300007;
    public static final int code300008 = 300008;
    public static final int code300010 = 300010;
    public static final int code300012 = 300012;

    /**
     * 2xxxxx codes just above code200000, declared far from it.
     */
    public static final int code200001 = 200001;
    public static final int code200002 = 200002;
    public static final int code200004 = 200004;
    public static final int code200007 = 200007;
    public static final int code200011 = 200011;
    public static final int code200012 = 200012;
    /**
     * Same value as code300000. A switch can list only one of the two as a case label, since both
     * would be the duplicate label 300000, and a code compared with == matches both.
     */
    public static final int code300000b = 300000;
    public static final int code300001 = 300001;
    public static final int code300002 = 300002;
    public static final int code300004 = 300004;
    public static final int code300005 = 300005;
    public static final int code300006 = 300006;
    public static final int code300009 = 300009;

}
