package com.sysadex.sevennujoom.base;

/**
 * The shop screens' name for the event activity of chat.
 */
public class BaseEventActivity extends com.sysadex.sevennujoom.chat.BaseEventActivity {
}
