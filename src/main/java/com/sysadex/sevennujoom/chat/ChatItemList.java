/*
 * Event base class that holds one state code, a single item and a list of items. A set of alias
 * methods map result-style calls onto that state: a code of 0 counts as finished or successful,
 * and an unset sentinel counts as a network error.
 */
package com.sysadex.sevennujoom.chat;

import java.util.ArrayList;
import java.util.List;

public abstract class ChatItemList<T> extends ChatEvents.Event {

    private static final int UNSET_STATE                 = -99999;
    /**
     * Starts at 0, not the unset sentinel, so a new instance reports isFinished and isSuccess as
     * true until reset or setState is called.
     */
    private              int state;
    protected            T   item;
    protected            List<T> items                   = new ArrayList<T>();


    public ChatItemList(int id) {
        super(id);
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setItem(T item) {
        this.item = item;
    }

    public T getItem() {
        return item;
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public void reset() {
        state = UNSET_STATE;
    }

    public boolean isUnset() {
        return state == UNSET_STATE;
    }

    public boolean isFinished() {
        return state == 0;
    }

    public abstract boolean isEnabled();

    /**
     * These aliases only forward to the state methods. For example, setResultCode(0) makes
     * isSuccess true, and markFailed then makes isNetworkError true.
     */
    public void setCode(int code) { setState(code); }

    public void setResultCode(int code) { setState(code); }

    public int getErrorCode() { return getState(); }

    public void markFailed() { reset(); }

    public void setFailed() { reset(); }

    public boolean isSuccess() { return isFinished(); }

    public boolean isNetworkError() { return isUnset(); }

    public boolean hasData() { return isEnabled(); }

    public List<T> getList() { return getItems(); }
}
