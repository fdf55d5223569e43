/*
 * Keeps a single flag that stops two logins from running at once. inProgress is static and public,
 * so it is shared by every caller whatever the instance. A caller takes the gate with tryLock or
 * forceLock and must call unlock when its login finishes, or every later tryLock fails.
 */
package com.sysadex.sevennujoom.optimize.logic;

import android.text.TextUtils;

import com.sysadex.sevennujoom.android.constant.MyApplication;

/**
 * 登录锁，保证登录操作互斥不并发
 */
public class LoginGate {

  private static LoginGate instance;

  public static boolean inProgress = false;

  private LoginGate() {}

  public static LoginGate getInstance() {
    if (instance == null) {
      synchronized (LoginGate.class) {
        if (instance == null) {
          instance = new LoginGate();
        }
      }
    }
    return instance;
  }

  /**
   * 尝试获取锁
   */
  public synchronized boolean tryLock(String loginKey) {
    // The stored key is getLoginInfo(0). autoLogin passes "", so it only proceeds while that
    // stored key is empty; a non-empty stored key refuses any other key.
    if (inProgress ||
        (!TextUtils.isEmpty(MyApplication.getLoginInfo(0)) &&
            !MyApplication.getLoginInfo(0).equals(loginKey))) {
      return false;
    }
    inProgress = true;
    return true;
  }

  /**
   * 强制锁住
   */
  public synchronized void forceLock() {
    // A login already running is assumed to be the auto-login, so its request is cancelled before
    // the gate is taken again.
    if (inProgress) {
      // 取消正在进行的登录
      UserSessionManager.cancelAutoLogin();
    }
    inProgress = true;
  }

  /**
   * 解锁登录
   */
  public synchronized void unlock() {
    inProgress = false;
  }
}
