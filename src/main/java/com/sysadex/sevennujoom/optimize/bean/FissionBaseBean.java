package com.sysadex.sevennujoom.optimize.bean;

public class FissionBaseBean {
}
