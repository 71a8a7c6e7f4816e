/*
 * Handles key events that no view consumed, for platform versions below API 28, where the
 * framework lacks this step. dispatchKeyEvent runs an event for an activity, a dialog or another
 * window callback through the stages the framework uses and falls back to the given callback.
 * dispatchUnhandledKey hands an event to the view recorded for its key code in a tag kept on the
 * decor view. The static fields cache two reflection lookups and are shared by all calls.
 */
package unnamed;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.lorvovik.virtuino.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.WeakHashMap;

public final class KeyEventHelper {
    /**
     * Each checked flag records that its lookup already ran, so a failed lookup leaves the paired
     * handle null and is never retried.
     */
    public static boolean menuKeyChecked;
    public static Method menuKeyEventMethod;
    public static boolean dialogListenerChecked;
    public static Field dialogListenerField;

    public static boolean dispatchUnhandledKey(View decor, KeyEvent event) {
        WeakHashMap<View, AnimatedView> sState = UnhandledKeyUtils.viewStates;
        // From API 28 the platform handles this itself, so nothing is done here.
        if (Build.VERSION.SDK_INT >= 28) {
            return false;
        } else {
            ArrayList<WeakReference<View>> sProcessed = UnhandledKeyUtils.UnhandledKeyTag.viewRefs;
            UnhandledKeyUtils.UnhandledKeyTag tag = (UnhandledKeyUtils.UnhandledKeyTag) decor.getTag(R.id.tag_unhandled_key_event_manager);
            if (tag == null) {
                tag = new UnhandledKeyUtils.UnhandledKeyTag();
                decor.setTag(R.id.tag_unhandled_key_event_manager, tag);
            }

            // The same event object arriving again is refused, so one event is delivered at most
            // once per decor view.
            if (tag.lastEvent != null && tag.lastEvent.get() == event) {
                return false;
            } else {
                tag.lastEvent = new WeakReference(event);
                if (tag.keyViews == null) {
                    tag.keyViews = new SparseArray();
                }

                SparseArray<WeakReference<View>> keyViews = tag.keyViews;
                WeakReference ref;
                // On action 1 (ACTION_UP) the key code's entry is removed as it is read, so the
                // mapping ends with the release; other actions only look it up.
                if (event.getAction() == 1) {
                    int index = keyViews.indexOfKey(event.getKeyCode());
                    if (index >= 0) {
                        ref = (WeakReference)keyViews.valueAt(index);
                        keyViews.removeAt(index);
                    } else {
                        ref = null;
                    }
                } else {
                    ref = null;
                }

                if (ref == null) {
                    ref = (WeakReference)keyViews.get(event.getKeyCode());
                }

                if (ref == null) {
                    return false;
                } else {
                    View receiver = (View)ref.get();
                    if (receiver != null && receiver.isAttachedToWindow()) {
                        UnhandledKeyUtils.UnhandledKeyTag.dispatchKey(receiver, event);
                    }

                    // Reports the event as handled even when the recorded view is gone or
                    // detached, so it is not passed on further.
                    return true;
                }
            }
        }
    }

    public static boolean dispatchKeyEvent(KeyEventCallback fallbackCallback, View currentFocus, Window.Callback callback, KeyEvent event) {
        // A null fallback means no handling at all, on every API level.
        if (fallbackCallback == null) {
            return false;
        } else if (Build.VERSION.SDK_INT >= 28) {
            return fallbackCallback.onKeyEvent(event);
        } else {
            boolean isKeyEventConsumed;
            if (callback instanceof Activity) {
                Activity activity = (Activity)callback;
                // Mirrors the activity's own dispatch: user interaction is signalled before the
                // event goes anywhere.
                activity.onUserInteraction();
                Window win = activity.getWindow();
                // Feature 8 is FEATURE_ACTION_BAR and key code 82 is KEYCODE_MENU, so only the
                // menu key with an action bar present reaches the bar's handler first.
                if (win.hasFeature(8)) {
                    ActionBar actionBar = activity.getActionBar();
                    if (event.getKeyCode() == 82 && actionBar != null) {
                        isKeyEventConsumed = false;
                        // the action bar's menu key handler is looked up once by reflection
                        if (!menuKeyChecked) {
                            try {
                                menuKeyEventMethod = actionBar.getClass().getMethod("onMenuKeyEvent", KeyEvent.class);
                            } catch (NoSuchMethodException ignored) {
                            }

                            menuKeyChecked = true;
                        }

                        if (menuKeyEventMethod != null) {
                            try {
                                Object obj = menuKeyEventMethod.invoke(actionBar, event);
                                if (obj != null) {
                                    // A null result or a failed reflective call leaves the event
                                    // unconsumed, and dispatch goes on to the window.
                                    isKeyEventConsumed = (Boolean)obj;
                                }
                            } catch (IllegalAccessException ignored) {
                            } catch (InvocationTargetException ignored) {
                            }
                        }

                        if (isKeyEventConsumed) {
                            return true;
                        }
                    }
                }

                // Order matters: the window's view hierarchy first, then the unhandled-key path on
                // the decor, and last the activity's own key callbacks.
                if (win.superDispatchKeyEvent(event)) {
                    return true;
                } else {
                    View decor = win.getDecorView();
                    if (UnhandledKeyUtils.dispatchToDecor(decor, event)) {
                        return true;
                    } else {
                        KeyEvent.DispatcherState state;
                        if (decor != null) {
                            state = decor.getKeyDispatcherState();
                        } else {
                            state = null;
                        }

                        // KeyEvent.dispatch calls the activity's onKeyDown or onKeyUp, using the
                        // decor's dispatcher state to track long presses and the down-up pairing.
                        return event.dispatch(activity, state, activity);
                    }
                }
            } else if (callback instanceof Dialog) {
                Dialog dlg = (Dialog)callback;
                DialogInterface.OnKeyListener keyListener = null;
                // the dialog's private key listener is read once by reflection
                if (!dialogListenerChecked) {
                    try {
                        dialogListenerField = Dialog.class.getDeclaredField("mOnKeyListener");
                        dialogListenerField.setAccessible(true);
                    } catch (NoSuchFieldException ignored) {
                    }

                    dialogListenerChecked = true;
                }

                if (dialogListenerField != null) {
                    try {
                        keyListener = (DialogInterface.OnKeyListener)dialogListenerField.get(dlg);
                    } catch (IllegalAccessException ignored) {
                    }
                }

                // As in the dialog's own dispatch, its OnKeyListener gets the first chance, then
                // the window, the decor and finally the dialog's key callbacks.
                if (keyListener != null && keyListener.onKey(dlg, event.getKeyCode(), event)) {
                    isKeyEventConsumed = true;
                } else {
                    Window win = dlg.getWindow();
                    if (win.superDispatchKeyEvent(event)) {
                        isKeyEventConsumed = true;
                    } else {
                        View decor = win.getDecorView();
                        if (UnhandledKeyUtils.dispatchToDecor(decor, event)) {
                            isKeyEventConsumed = true;
                        } else {
                            isKeyEventConsumed = event.dispatch(dlg, decor != null ? decor.getKeyDispatcherState() : null, dlg);
                        }
                    }
                }

                return isKeyEventConsumed;
            } else if ((currentFocus != null && UnhandledKeyUtils.dispatchToDecor(currentFocus, event)) || fallbackCallback.onKeyEvent(event)) {
                return true;
            }
        }

        return false;
    }

    public interface KeyEventCallback {
        boolean onKeyEvent(KeyEvent keyEvent);
    }
}
