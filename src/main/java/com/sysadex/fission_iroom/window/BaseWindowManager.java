/*
 * Keeps the list of user windows sorted by z value and handles every change to it. It can replace
 * the whole list after validation, bind and release user ids, and move, swap or force a window
 * into the bottom fullscreen slot. Most operations lock on the manager instance, and swapWindows
 * and forceFullscreen call the listener only after releasing that lock. Fullscreen checks go
 * through a weakly held PlayerFactory, so each reader has to cope with it being gone. Subclasses
 * supply the views: validateWindows reads them through getViewCount and getWindowOfView, and
 * setWindows ends by calling refreshViews.
 */
package com.sysadex.fission_iroom.window;

import com.sysadex.fission_iroom.PIiRoomShared;
import com.sysadex.fission_iroom.api.Logger;
import com.sysadex.fission_iroom.api.PlayerFactory;
import com.sysadex.fission_iroom.utils.TextUtils;
import com.sysadex.fission_iroom.utils.CommonUtils;
import com.google.j2objc.annotations.ObjectiveCName;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 管理所有视窗
 */
public abstract class BaseWindowManager {
    // tag used in logs
    private static final String TAG = "UserWindowManager";

    /**
     * windows 列表，按 z 值升序排列，同一时刻一个 uid 最多映射至列表中的一个 window
     */
    protected final List<UserWindow> windows = new ArrayList<>();
    private final Logger logger;
    /**
     * Held weakly, so every use calls get() and checks for null; when it is null no window passes
     * a fullscreen check, and allocWindow finds no free window.
     */
    private final WeakReference<PlayerFactory> guiWrapperRef;
    /**
     * LayoutWindowManager casts this to UserWindowUpdateListener for its click and long-press
     * callbacks.
     */
    protected final UserWindowUpdateListenerShared listener;
    /**
     * May be null; reportError then only logs.
     */
    private final PIiRoomShared.PeerCallback errorCallback;

    /**
     * {@code guiWrapper} 用于判断窗口是否为全屏尺寸
     *
     * @param logger the logger
     * @param listener the window listener
     */
    @ObjectiveCName("init:listener:guiWrapper:callback:")
    public BaseWindowManager(Logger logger,
                          UserWindowUpdateListenerShared listener,
                          PlayerFactory guiWrapper,
                          PIiRoomShared.PeerCallback errorCallback) {
        this.logger = logger;
        this.listener = listener;
        this.errorCallback = errorCallback;
        this.guiWrapperRef = new WeakReference<>(guiWrapper);
    }

    // ===================== 接口请求相关 =====================

    /**
     * 查询当前用户的所有流列表
     */
    public synchronized List<UserWindow> getPresentWindows() {
        // Only windows with a present user are returned, each as the result of copy() rather than
        // the list's own element.
        List<UserWindow> result = new ArrayList<>();
        for (UserWindow window : windows) {
            if (window.userPresent()) {
                result.add(window.copy());
            }
        }
        logger.severe(TAG, "presentUserWindows " + result);
        return result;
    }

    /**
     * 同步完整的流列表到本地
     *
     * @see #validateWindows(List)
     * @param newWindows 新的列表
     */
    @ObjectiveCName("setWindows:")
    public synchronized void setWindows(List<UserWindow> newWindows) {
        logger.severe(TAG, "setWindows: " + newWindows);
        // An invalid list leaves the current windows untouched; validateWindows has already
        // reported the error code.
        if (!validateWindows(newWindows)) {
            return;
        }
        // 1. 更新本地 windows 列表，注意保持 windows 引用
        windows.clear();
        // The caller's elements become the live windows; sortWindows restores ascending z order
        // whatever order they arrived in.
        windows.addAll(newWindows);
        sortWindows();

        // 2. 刷新视图
        refreshViews();

        logger.severe(TAG, "setWindows result: " + windows);
    }

    /**
     * 检查新列表是否合法，以下情况视为不合法:
     *   1. 任意两个流 z 轴重叠
     *   2. 存在多个全屏流
     *   3. 有全屏流但 z 轴不为 0
     *   4. 现有视图关联的窗口不在新列表的在线用户中
     *
     * @param newWindows 待检测的列表
     * @return 是否合法
     */
    private boolean validateWindows(List<UserWindow> newWindows) {
        // If the PlayerFactory is gone, both fullscreen rules below are skipped and only the z and
        // view checks apply.
        PlayerFactory guiWrapper = guiWrapperRef.get();

        Set<Integer> zSet = new HashSet<>();
        Map<String, UserWindow> uid2windows = new HashMap<>();
        boolean foundFullscreen = false;
        for (UserWindow test : newWindows) {
            // The first repeated z value rejects the whole list; e.g. z values 0, 1, 1 fail on the
            // third window.
            if (CommonUtils.containsInt(zSet, test.getZIndex())) {
                reportError(2018);
                return false;
            }
            zSet.add(test.getZIndex());
            // A fullscreen-sized window is allowed only once and only at z 0, so it always sits at
            // the bottom of the stack.
            if (guiWrapper != null && guiWrapper.isFullscreenSize(test.getWidth(), test.getHeight())) {
                if (foundFullscreen) {
                    reportError(2019);
                    return false;
                }
                if (test.getZIndex() != 0) {
                    reportError(2020);
                    return false;
                }
                foundFullscreen = true;
            }
            // Only present users are indexed for the view check; a later window with the same uid
            // replaces an earlier one.
            if (test.userPresent()) {
                uid2windows.put(test.getUid(), test);
            }
        }

        // 检查关联 Window
        the_loop:
        for (int idx = 0; idx < getViewCount(); ++idx) {
            UserWindow originWindow = getWindowOfView(idx);
            if (originWindow != null && uid2windows.get(originWindow.getUid()) != null) {
                // 存在关联关系
                continue the_loop;
            }
            reportError(2021);
            return false;
        }
        return true;
    }

    protected void reportError(int code) {
        if (errorCallback != null) {
            // The callback receives the code with an empty message.
            errorCallback.onError(code, "");
        } else {
            logger.error(TAG, "errorCallback null callback");
        }
    }

    /**
     * 根据用户 id 获取一个有效的视窗，在不存在该用户绑定的窗口的情况下会分配一个唯一的窗口
     *
     * 当存在多个空闲的窗口时分配列表中的第一个，即 z 值最小的窗口
     *
     * @param uid 要绑定的用户 id
     * @param ignoreFullscreen false - 允许分配全屏窗口；true - 不分配全屏窗口
     * @return 分配的流，没有可用窗口时为 null
     */
    @ObjectiveCName("allocWindowWithUid:andExcludeFullscreen:")
    public UserWindow allocWindow(String uid, boolean ignoreFullscreen) {
        UserWindow target = null;
        synchronized (this) {
            logger.severe(TAG, "allocWindow " + uid + " " + ignoreFullscreen);
            PlayerFactory guiWrapper = guiWrapperRef.get();
            
            // try find bound first and match the rule
            for (UserWindow window : windows) {
                if (window.isBoundTo(uid)) {
                    logger.severe(TAG, "allocWindow allocated " + window);
                    return window;
                }
    
                // A window is free when no user is present. With ignoreFullscreen true,
                // fullscreen-sized windows are skipped. Without a PlayerFactory no window
                // qualifies and null is returned.
                if (guiWrapper != null
                        && !window.userPresent()
                        && !(ignoreFullscreen &&
                        guiWrapper.isFullscreenSize(window.getWidth(), window.getHeight()))) {
                    // 记录第一个空闲的窗口
                    if (target == null) {
                        target = window;
                    }
                }
            }
            if (target != null) {
                target.bind(uid);
            }
        }
        if (target == null) {
            logger.severe(TAG, "allocWindow null");
        } else {
            logger.severe(TAG, "allocWindow " + target + " " + windows);
        }
        return target;
    }

    @ObjectiveCName("isFullscreen:")
    public boolean isFullscreen(String uid) {
        synchronized (this) {
            PlayerFactory guiWrapper = guiWrapperRef.get();
            // Only the first present fullscreen-sized window, lowest z first, decides the answer;
            // if it belongs to another uid the result is false without looking further.
            for (UserWindow window : windows) {
                if (guiWrapper != null && window.userPresent()) {
                    if (guiWrapper.isFullscreenSize(window.getWidth(), window.getHeight())) {
                        logger.severe(TAG, "isFullscreen " + uid + " " +
                                TextUtils.equals(window.getUid(), uid));
                        return TextUtils.equals(window.getUid(), uid);
                    }
                }
            }
        }
        logger.severe(TAG, "isFullscreen " + uid + " false");
        return false;
    }

    /**
     * Returns the uid of the lowest-z present window that is not fullscreen-sized, or null when
     * there is none or the PlayerFactory is gone.
     */
    public String getFirstNonFullscreenUid() {
        synchronized (this) {
            PlayerFactory guiWrapper = guiWrapperRef.get();
            for (UserWindow window : windows) {
                if (guiWrapper != null
                        && window.userPresent()
                        && !guiWrapper.isFullscreenSize(window.getWidth(), window.getHeight())) {
                    logger.severe(TAG, "getFirstNonFullscreenUid " + window.getUid());
                    return window.getUid();
                }
            }
            logger.severe(TAG, "getFirstNonFullscreenUid null");
            return null;
        }
    }
    
    /**
     * 移动视窗
     *
     * @param target      - 待移动的视窗
     * @param toVertical  - 移动后窗口顶边距
     * @param toHorizontal - 移动后窗口左边距
     */
    void moveWindow(UserWindow target, int toVertical, int toHorizontal) {
        // Throws IllegalStateException when target is not managed here; the move itself and the
        // listener call run outside the manager lock.
        checkWindowExists(target);
        UserWindow old = target.copy();
        target.move(toVertical, toHorizontal);
        listener.onWindowMoved(old, target.copy());
    }

    void swapWindows(UserWindow first, UserWindow second) {
        UserWindow firstOld, secondOld;
        synchronized (this) {
            logger.severe(TAG, "swapWindow " + first + " " + second);
            checkWindowExists(first);
            checkWindowExists(second);
    
            firstOld = first.copy();
            secondOld = second.copy();
            first.swap(second);
    
            // Re-sorting inside the lock keeps the list in ascending z order before anyone reads
            // it.
            sortWindows();
            logger.severe(TAG, "swapWindow " + windows);
        }
        // The listener gets copy() results taken before and after the swap, once per window.
        listener.onWindowMoved(firstOld, first.copy());
        listener.onWindowMoved(secondOld, second.copy());
    }
    
    void forceFullscreen(UserWindow target) {
        logger.severe(TAG, "forceFullscreen " + target);
        UserWindow old = null;
        synchronized (this) {
            PlayerFactory guiWrapper = guiWrapperRef.get();
            UserWindow bottomWindow = null;
            UserWindow fs = null;
            // Keeps the last window at z 0 and the last fullscreen-sized window; when several
            // match, the later one in the list wins.
            for (UserWindow window : windows) {
                if (window.getZIndex() == 0) {
                    bottomWindow = window;
                }
                if (guiWrapper != null && guiWrapper.isFullscreenSize(window.getWidth(), window.getHeight())) {
                    fs = window;
                }
            }
            // Nothing changes and the listener is not called unless some window is already
            // fullscreen-sized; that window takes over target's former top, left, width and
            // height.
            if (fs != null) {
                logger.severe(TAG, "forceFullscreen has old");
                fs.update(
                        target.getTop(),
                        target.getLeft(),
                        target.getWidth(),
                        target.getHeight());

                if (bottomWindow != target && bottomWindow != null) {
                    // bottomWindow takes target's z value, target goes to z 0
                    logger.severe(TAG, "forceFullscreen self z > 0");
                    old = target.copy();
                    // Keeps z unique. Example: target at z 2 and bottomWindow at z 0 leaves bottomWindow at 2 and
                    // target at 0.
                    bottomWindow.assignZIndex(target.getZIndex());
                    // The arguments are top 0, left 0, width -1, height -1. arrangeViews copies
                    // width and height into the layout params, where -1 equals MATCH_PARENT.
                    target.update(0, 0, -1, -1);
                    target.assignZIndex(0);
                } else {
                    // bottomWindow is target or absent, update target
                    logger.severe(TAG, "forceFullscreen self z == 0");
                    old = target.copy();
                    target.update(0, 0, -1, -1);
                    target.assignZIndex(0);
                }
                // The z values were reassigned, so the list is re-sorted to keep its order.
                sortWindows();
            }
            logger.severe(TAG, "forceFullscreen " + windows);
        }
        if (old != null) {
            listener.onWindowMoved(old, target.copy());
        }
    }

    /**
     * 解绑放流，并返回该流关联的 Window
     *
     * @param uid 放流的用户 ID
     * @return 解绑定的 Window
     */
    @ObjectiveCName("releaseWindow:")
    public UserWindow releaseWindow(String uid) {
        UserWindow old = null;
        logger.severe(TAG, "releaseWindow " + uid);
        synchronized (this) {
            final int count;
            int idx = 0;
            nextWindow:
            for (count = windows.size(); idx < count; ++idx) {
                UserWindow window = windows.get(idx);
                if (window.isBoundTo(uid)) {
                    old = window.copy();
                    window.unbind();

                    boolean shouldBottom = false;
                    // The released window moves to the top only when some present window sits
                    // above it.
                    for (int nextIndex = idx + 1; nextIndex < count; nextIndex++) {
                        if (windows.get(nextIndex).userPresent()) {
                            shouldBottom = true;
                            break;
                        }
                    }

                    if (shouldBottom) {
                        logger.severe(TAG, "releaseWindow " + uid + " adjust ZIndex");
                        // move to the end of the list (highest z value)
                        for (int i = idx + 1; i < count; ++i) {
                            windows.get(i).assignZIndex(i - 1);
                        }
                        window.assignZIndex(windows.size() - 1);

                        windows.remove(idx);
                        windows.add(window);
                    }
                    break nextWindow;
                }
            }
            logger.severe(TAG, "releaseWindow " + windows);
            // break leaves idx at the match, so idx equals count only when no window was bound to
            // uid.
            if (idx != count) {
                return old;
            }
        }
        logger.severe(TAG, "releaseWindow " + uid + " not found");
        return null;
    }

    private synchronized void checkWindowExists(UserWindow target) {
        if (!windows.contains(target)) {
            throw new IllegalStateException("Window not exist: " + target + ", all windows: " + windows);
        }
    }

    private synchronized void sortWindows() {
        Collections.sort(windows, new Comparator<UserWindow>() {
            @Override
            public int compare(UserWindow first, UserWindow second) {
                // Ascending z order; Collections.sort is stable, so windows with equal z keep
                // their relative order.
                return first.getZIndex() - second.getZIndex();
            }
        });
    }

    /**
     * 添加window，刷新界面
     */
    public void addWindow(UserWindow newItem) {
        // Only notifies the listener; the windows list is not changed here.
        listener.onWindowAdded(newItem);
    }

    /**
     * 移除window，刷新界面
     */
    public void removeWindow(UserWindow removeItem) {
        // A null item is ignored and no callback is made.
        if (removeItem != null) {
            listener.onWindowRemoved(removeItem);
        }
    }

    /**
     * 根据uid查找window
     */
    public UserWindow findWindowByUid(String uid) {
        // Returns the live list element, not a copy: the first in z order for which isBoundTo(uid)
        // holds, or null.
        synchronized (this) {
            int count = windows.size();
            for (int idx = 0; idx < count; ++idx) {
                UserWindow window = windows.get(idx);
                if (window.isBoundTo(uid)) {
                    return window;
                }
            }
            return null;
        }
    }
    
    /**
     * validateWindows calls this for each index below getViewCount; a null result makes validation
     * fail.
     */
    @ObjectiveCName("getWindowOfView:")
    protected abstract UserWindow getWindowOfView(int idx);

    /**
     * Called by setWindows while the manager lock is held, after the list has been replaced and
     * sorted.
     */
    protected abstract void refreshViews();

    protected abstract int getViewCount();
}
