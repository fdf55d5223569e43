package com.sysadex.sevennujoom.android.views.countryselect;

public class CountryActivity {
}
