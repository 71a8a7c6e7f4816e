/*
 * Hooks an EditText up to its own InputTextWatcher and to a process-wide WatcherEditableFactory.
 * The factory is created once, lazily, under WatcherEditableFactory.lock, and every later EditText
 * reuses that same instance.
 */
package unnamed;

import android.widget.EditText;

/**
 * Attaches a text watcher and the shared editable factory to an EditText.
 */
public final class TextWatcherHolder {
    public final EditTextAttacher helper;

    public TextWatcherHolder(EditText editText) {
        helper = new EditTextAttacher(editText);
    }

    public static class EditTextHelperBase {
    }

    public static final class EditTextAttacher extends EditTextHelperBase {
        public final EditText editText;
        public final InputTextWatcher mTextWatcher;

        public EditTextAttacher(EditText editText) {
            this.editText = editText;
            mTextWatcher = new InputTextWatcher(editText);
            editText.addTextChangedListener(mTextWatcher);
            // The unlocked check lets later calls skip the lock, and the second check inside it
            // means two racing threads create only one factory.
            if (WatcherEditableFactory.instance == null) {
                final WatcherEditableFactory helper;
                synchronized (WatcherEditableFactory.lock) {
                    if (WatcherEditableFactory.instance == null) {
                        helper = new WatcherEditableFactory();
                        //try to preload the ChangeWatcher class under the lock
                        try {
                            final String changeWatcherClass =
                                    "android.text.DynamicLayout$ChangeWatcher";
                            // Passing false loads the class without running its static
                            // initializers. Any failure leaves watcherClass unchanged, and the
                            // factory is still installed.
                            WatcherEditableFactory.watcherClass = Class.forName(changeWatcherClass,
                                    false, WatcherEditableFactory.class.getClassLoader());
                        } catch (Throwable t) {
                            // ignore
                        }
                        WatcherEditableFactory.instance = helper;
                    }
                }
            }
            editText.setEditableFactory(WatcherEditableFactory.instance);
        }
    }
}
