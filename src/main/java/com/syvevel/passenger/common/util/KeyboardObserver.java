/*
 * Tracks soft keyboard visibility by listening to global layout changes of a root view. On each
 * layout pass it compares the root view's height with the height of the visible window frame, and
 * a gap over 150 pixels counts as the keyboard being up. Listeners are notified only when the
 * state flips, with the gap passed as the keyboard height.
 */
package com.syvevel.passenger.common.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * android系统，可以检测键盘弹起和键盘关闭
 */
public class KeyboardObserver implements ViewTreeObserver.OnGlobalLayoutListener {

  private final View rootView;// 要监听的根视图
  private boolean keyboardShown;// 键盘是否打开

  private final List<OnKeyboardVisibilityListener> listeners = new LinkedList<>();

  public interface OnKeyboardVisibilityListener {

    void onKeyboardShown(int keyboardHeight);

    void onKeyboardHidden();
  }

  public KeyboardObserver(View rootView) {
    this(rootView, false);
  }

  /**
   * The second argument gives the starting state, so a keyboard already open at creation is not
   * reported again.
   */
  public KeyboardObserver(View rootView, boolean keyboardShown) {
    this.rootView = rootView;
    this.keyboardShown = keyboardShown;

    // addOnGlobalLayoutListener(listener): 注册一个全局布局回调监听
    rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
  }

  @Override
  public void onGlobalLayout() {
    Rect r = new Rect();

    // 获取当前window内可视部分
    rootView.getWindowVisibleDisplayFrame(r);


    // 获取屏幕的高度
    int screenHeight = rootView.getRootView().getHeight();

    // 屏幕高度和 window 可见部分高度的差值，大于150定义为键盘弹起
    int heightDiff = screenHeight
        - (r.bottom - r.top);
    // A gap of exactly 150 changes nothing. Example: a root view of 1920 with a visible frame of
    // 1100 gives a gap of 820, and the keyboard is reported as shown with height 820.
    if (!keyboardShown && heightDiff > 150) {
      keyboardShown = true;
      notifyKeyboardShown(heightDiff);
    } else if (keyboardShown && heightDiff < 150) {
      keyboardShown = false;
      notifyKeyboardHidden();
    }
  }

  public void addListener(OnKeyboardVisibilityListener listener) {
    // Listeners are never removed, and a listener added twice is called twice.
    listeners.add(listener);
  }

  /**
   *  Called when the keyboard will actually display on the screen.
   *  注意这个高度值是基于软键盘弹出后可视区域的高度差得来
   */
  private void notifyKeyboardShown(final int keyboardHeight) {
    this.keyboardHeight = keyboardHeight;

    for (OnKeyboardVisibilityListener listener : listeners) {
      // Null entries in the list are skipped.
      if (listener != null) {
        listener.onKeyboardShown(keyboardHeight);
      }
    }
  }

  private void notifyKeyboardHidden() {
    for (OnKeyboardVisibilityListener listener : listeners) {
      if (listener != null) {
        listener.onKeyboardHidden();
      }
    }
  }

  private int keyboardHeight;
}
