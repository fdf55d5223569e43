package com.sysadex.sevennujoom.union;

/**
 * The union screens' name for the event activity of chat.
 */
public class BaseEventActivity extends com.sysadex.sevennujoom.chat.BaseEventActivity {
}
