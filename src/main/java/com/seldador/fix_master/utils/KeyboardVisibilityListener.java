/*
 * Detects the soft keyboard appearing or disappearing by comparing the root view's height with the
 * window's visible frame on each global layout of the given view, and tells the registered
 * KeyboardListeners of each change. The constructor registers the instance on the view's tree
 * observer, so layout passes reach onGlobalLayout right away. keyboardShown holds the last known
 * state and only a change of it produces callbacks; keyboardHeight records the difference measured
 * when the keyboard last appeared.
 */
package com.seldador.fix_master.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * 键盘可见性监听器
 */
public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View view;
    private int keyboardHeight;
    private boolean keyboardShown;

    /**
     * Null entries may be added; the notify loops skip them.
     */
    private final List<KeyboardListener> listeners = new LinkedList<>();

    public KeyboardVisibilityListener(final View view) {
        this(view, false);
    }

    /**
     * Pass true when the keyboard is already up, so the first layout with it visible is not
     * reported as a new show.
     */
    public KeyboardVisibilityListener(final View view, final boolean keyboardShown) {
        this.view = view;
        this.keyboardShown = keyboardShown;

        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        final Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);

        // Example: root height 1920 with a visible frame from 72 to 1100 gives 1920 - 1028 = 892,
        // above 100, so a hidden state turns to shown with height 892; a frame from 72 to 1920
        // gives 72, below 100, which turns a shown state to hidden.
        final int heightDiff = view.getRootView().getHeight() - (r.bottom - r.top);
        if (!keyboardShown && heightDiff > 100) {
            keyboardShown = true;
            notifyShown(heightDiff);
        } else if (keyboardShown && heightDiff < 100) {
            keyboardShown = false;
            notifyHidden();
        }
    }

    /**
     * Changes the stored state without notifying any listener.
     */
    public void setKeyboardShown(final boolean keyboardShown) {
        this.keyboardShown = keyboardShown;
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    /**
     * Add the listener to keyboard visibility.
     *
     * @param listener the listener
     */
    public void addListener(final KeyboardListener listener) {
        listeners.add(listener);
    }

    /**
     * Remove the listener to keyboard visibility.
     *
     * @param listener the listener
     */
    public void removeListener(final KeyboardListener listener) {
        listeners.remove(listener);
    }

    private void notifyShown(final int height) {
        // keyboardHeight is set only here, so after the keyboard hides it still holds the last
        // shown height.
        this.keyboardHeight = height;

        for (final KeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onShown(height);
            }
        }
    }

    private void notifyHidden() {
        for (final KeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onHidden();
            }
        }
    }

    /**
     * Listener to keyboard visibility events.
     */
    public interface KeyboardListener {

        /**
         * Fired when keyboard is shown.
         *
         * @param keyboardHeight the keyboard height
         */
        void onShown(final int keyboardHeight);

        /**
         * Fired when keyboard is hidden.
         */
        void onHidden();
    }
}
