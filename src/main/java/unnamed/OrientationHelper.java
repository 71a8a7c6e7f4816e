/*
 * Abstract base whose static helpers build a workbook writer aimed at a file, lazily start one
 * process-wide handler thread, and pick a horizontal or vertical subclass from an orientation
 * code. The abstract methods are operations a subclass must supply: compare-and-set updates of a
 * task state's listeners, value and waiters, linking and thread assignment of waiter nodes,
 * service bind and unbind, size measurement, child lookup, a readiness check and drawable
 * translation. The static lock guards only the handler thread field. createWorkbook instead holds
 * WorkbookWriter.lock while it resets shared retry and codec state.
 */
package unnamed;

import android.content.ServiceConnection;
import android.graphics.Rect;
import android.os.HandlerThread;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;

public abstract class OrientationHelper {
    public static final Object lock = new Object();
    public static HandlerThread handlerThread;
    public static ConnectionManager sharedInstance;

    /**
     * This base class keeps no reference to the layout manager it is given.
     */
    public OrientationHelper(androidx.recyclerview.widget.a layoutManager) {
        // The rect is created and discarded.
        new Rect();
    }

    /**
     * No-argument constructor for subclasses that are built without a layout manager.
     */
    public OrientationHelper() {}

    /**
     * Builds a writer with default settings that writes to the given file. It opens the file
     * stream and picks either a temp-file buffer or an in-memory byte buffer. It sets up empty
     * sheet, string and name tables, resets shared retry and codec state under a lock, registers
     * four providers, and fills the format table with 21 entries in a fixed order. Throws
     * IOException if the file or temp file cannot be created. A StyleException raised while adding
     * entries is rethrown as WorkbookException with the same message.
     */
    public static WorkbookWriter createWorkbook(File myFile) throws IOException {
        final WriterSettings settings = new WriterSettings();
        // Opening the stream creates or truncates the target file at once, before any content is
        // written.
        FileOutputStream file = new FileOutputStream(myFile);
        WorkbookWriter workbook = new WorkbookWriter();
        FrameBuffer frameBuffer = new FrameBuffer();
        frameBuffer.stream = file;
        frameBuffer.settings = settings;
        // The settings object was just created, so this branch depends only on WriterSettings'
        // default for useTempFile.
        if (settings.useTempFile) {
            File tempDir = settings.tempDirectory;
            FileBackedBuffer fileBackedBuffer = new FileBackedBuffer();
            // The temp file gets prefix jxl and suffix .tmp in the configured directory, or in the
            // system default temp directory if that is null. It is marked for deletion on JVM exit
            // and opened for reading and writing.
            File tf = File.createTempFile("jxl", ".tmp", tempDir);
            fileBackedBuffer.file = tf;
            tf.deleteOnExit();
            fileBackedBuffer.randomAccessFile = new RandomAccessFile(tf, "rw");
            frameBuffer.sink = fileBackedBuffer;
        } else {
            // In-memory path: the array starts at 5,242,880 bytes (5 MiB), and a step of 1,048,576
            // bytes (1 MiB) is stored as the growth step.
            frameBuffer.initialSize = 5242880;
            frameBuffer.growSize = 1048576;
            int byteArrayInitialSize = frameBuffer.initialSize;
            int byteArrayIncrementSize = frameBuffer.growSize;
            ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer();
            byteArrayBuffer.buffer = new byte[byteArrayInitialSize];
            byteArrayBuffer.growStep = byteArrayIncrementSize;
            // A count of zero marks the buffer as holding no written bytes yet.
            byteArrayBuffer.count = 0;
            frameBuffer.sink = byteArrayBuffer;
        }
        workbook.output = frameBuffer;
        workbook.sheets = new ArrayList<>();
        StringTable strings = new StringTable();
        // Both the lookup map and the ordered list start with capacity 100, and total starts at
        // zero.
        strings.indices = new HashMap<>(100);
        strings.values = new ArrayList<>(100);
        strings.total = 0;
        workbook.strings = strings;
        workbook.names = new HashMap<>();
        workbook.closeStream = true;
        workbook.settings = settings;
        new ArrayList<>();

        StyleSet styles = new StyleSet();
        workbook.styles = styles;
        // While holding WorkbookWriter.lock, clears the initialized flags of both static policies
        // and calls reset on the three shared retry objects and the codec, so concurrent workbook
        // creations cannot interleave these steps.
        synchronized (WorkbookWriter.lock) {
            RetryDefaults.defaultPolicy.initialized = false;
            RetryDefaults.alternatePolicy.initialized = false;
            RetryDefaults.defaultRetry.reset();
            RetryDefaults.alternateRetry.reset();
            RetryDefaults.noRetry.reset();
            AbstractFrame.CODEC.reset();
        }

        // Four providers are added in order: the style set's provider, then three new
        // RetryProvider objects. The get(1), get(2) and get(3) calls below pick from this list.
        EmptyAppBase emptyAppBase = new EmptyAppBase();
        emptyAppBase.items = new ArrayList<>();
        emptyAppBase.add(styles.getProvider());
        int size = RetryProvider.count;
        emptyAppBase.add(new RetryProvider());
        emptyAppBase.add(new RetryProvider());
        emptyAppBase.add(new RetryProvider());

        workbook.appBase = emptyAppBase;

        // The format table shares the provider list. Its entry list, extras list and index map
        // start with capacity 10, and nextId starts at 0xa4 (164).
        DefaultDialog dialogPart2 = new DefaultDialog();
        dialogPart2.entries = new ArrayList<>(10);
        dialogPart2.index = new HashMap<>(10);
        dialogPart2.extras = new ArrayList<>(10);
        dialogPart2.appBase = emptyAppBase;
        dialogPart2.nextId = 0xa4;
        // Entry order: first the style provider with the standard clock and default flags. Then
        // list providers 1, 1, 1, 2 and 3, followed by the style provider nine more times, all
        // with the standard clock and flags 62464 (0xF400). Then the style set's default entry,
        // and finally five entries with other clocks.
        try {
            RetryProvider retryProvider = styles.getProvider();
            Clock2.Clock retryProvider_b = Clock2.standard;
            FormatEntry entry = new FormatEntry(retryProvider, retryProvider_b);
            // On every entry, prepare runs before setFlags, and the entry is added only after
            // both.
            entry.prepare();
            dialogPart2.add(entry);

            BaseClient emptyAppBase1 = emptyAppBase.get(1);
            Clock2.Clock emptyAppBase1_b = Clock2.standard;
            entry = new FormatEntry(emptyAppBase1, emptyAppBase1_b);
            entry.prepare();
            entry.setFlags(62464);
            dialogPart2.add(entry);

            BaseClient emptyAppBase2 = emptyAppBase.get(1);
            Clock2.Clock emptyAppBase2_b = Clock2.standard;
            entry = new FormatEntry(emptyAppBase2, emptyAppBase2_b);
            entry.prepare();
            entry.setFlags(62464);
            dialogPart2.add(entry);

            BaseClient emptyAppBase3 = emptyAppBase.get(1);
            Clock2.Clock emptyAppBase3_b = Clock2.standard;
            entry = new FormatEntry(emptyAppBase3, emptyAppBase3_b);
            entry.prepare();
            entry.setFlags(62464);
            dialogPart2.add(entry);

            BaseClient emptyAppBase4 = emptyAppBase.get(2);
            Clock2.Clock emptyAppBase4_b = Clock2.standard;
            entry = new FormatEntry(emptyAppBase4, emptyAppBase4_b);
            entry.prepare();
            entry.setFlags(62464);
            dialogPart2.add(entry);

            BaseClient emptyAppBase5 = emptyAppBase.get(3);
            Clock2.Clock emptyAppBase5_b = Clock2.standard;
            entry = new FormatEntry(emptyAppBase5, emptyAppBase5_b);
            entry.prepare();
            entry.setFlags(62464);
            dialogPart2.add(entry);

            RetryProvider retryProvider1 = styles.getProvider();
            Clock2.Clock retryProvider1_b = Clock2.standard;
            entry = new FormatEntry(retryProvider1, retryProvider1_b);
            entry.prepare();
            entry.setFlags(62464);
            dialogPart2.add(entry);

            RetryProvider retryProvider2 = styles.getProvider();
            Clock2.Clock retryProvider2_b = Clock2.standard;
            entry = new FormatEntry(retryProvider2, retryProvider2_b);
            entry.prepare();
            entry.setFlags(62464);
            dialogPart2.add(entry);

            RetryProvider retryProvider3 = styles.getProvider();
            Clock2.Clock retryProvider3_b = Clock2.standard;
            entry = new FormatEntry(retryProvider3, retryProvider3_b);
            entry.prepare();
            entry.setFlags(62464);
            dialogPart2.add(entry);

            RetryProvider retryProvider4 = styles.getProvider();
            Clock2.Clock retryProvider4_b = Clock2.standard;
            entry = new FormatEntry(retryProvider4, retryProvider4_b);
            entry.prepare();
            entry.setFlags(62464);
            dialogPart2.add(entry);

            RetryProvider retryProvider5 = styles.getProvider();
            Clock2.Clock retryProvider5_b = Clock2.standard;
            entry = new FormatEntry(retryProvider5, retryProvider5_b);
            entry.prepare();
            entry.setFlags(62464);
            dialogPart2.add(entry);

            RetryProvider retryProvider6 = styles.getProvider();
            Clock2.Clock retryProvider6_b = Clock2.standard;
            entry = new FormatEntry(retryProvider6, retryProvider6_b);
            entry.prepare();
            entry.setFlags(62464);
            dialogPart2.add(entry);

            RetryProvider retryProvider7 = styles.getProvider();
            Clock2.Clock retryProvider7_b = Clock2.standard;
            entry = new FormatEntry(retryProvider7, retryProvider7_b);
            entry.prepare();
            entry.setFlags(62464);
            dialogPart2.add(entry);

            RetryProvider retryProvider8 = styles.getProvider();
            Clock2.Clock retryProvider8_b = Clock2.standard;
            entry = new FormatEntry(retryProvider8, retryProvider8_b);
            entry.prepare();
            entry.setFlags(62464);
            dialogPart2.add(entry);

            RetryProvider retryProvider9 = styles.getProvider();
            Clock2.Clock retryProvider9_b = Clock2.standard;
            entry = new FormatEntry(retryProvider9, retryProvider9_b);
            entry.prepare();
            entry.setFlags(62464);
            dialogPart2.add(entry);

            // The sixteenth entry comes from the style set's defaultEntry rather than from a new
            // FormatEntry.
            dialogPart2.add(styles.defaultEntry());

            BaseClient emptyAppBase6 = emptyAppBase.get(1);
            // The last five entries all use list provider 1, each with a different non-standard
            // clock and flags 63488 (0xF800).
            Clock2.Clock emptyAppBase6_b = Clock2.firstExtra;
            entry = new FormatEntry(emptyAppBase6, emptyAppBase6_b);
            entry.prepare();
            entry.setFlags(63488);
            dialogPart2.add(entry);

            BaseClient emptyAppBase7 = emptyAppBase.get(1);
            Clock2.Clock emptyAppBase7_b = Clock2.secondExtra;
            entry = new FormatEntry(emptyAppBase7, emptyAppBase7_b);
            entry.prepare();
            entry.setFlags(63488);
            dialogPart2.add(entry);

            BaseClient emptyAppBase8 = emptyAppBase.get(1);
            Clock2.Clock emptyAppBase8_b = Clock2.thirdExtra;
            entry = new FormatEntry(emptyAppBase8, emptyAppBase8_b);
            entry.prepare();
            entry.setFlags(63488);
            dialogPart2.add(entry);

            BaseClient emptyAppBase9 = emptyAppBase.get(1);
            Clock2.Clock emptyAppBase9_b = Clock2.fourthExtra;
            entry = new FormatEntry(emptyAppBase9, emptyAppBase9_b);
            entry.prepare();
            entry.setFlags(63488);
            dialogPart2.add(entry);

            BaseClient emptyAppBase10 = emptyAppBase.get(1);
            Clock2.Clock emptyAppBase10_b = Clock2.fifthExtra;
            entry = new FormatEntry(emptyAppBase10, emptyAppBase10_b);
            entry.prepare();
            entry.setFlags(63488);
            dialogPart2.add(entry);
        } catch (StyleException e) {
            String message = e.getMessage();
            throw new WorkbookException(message);
        }

        workbook.dialog = dialogPart2;

        return workbook;
    }

    /**
     * Creates and starts one handler thread named GoogleApiHandler with priority 9 on the first
     * call, and returns that same thread on every later call. The check and the creation happen
     * under the same lock, so concurrent first callers cannot start two threads.
     */
    public static HandlerThread getHandlerThread() {
        synchronized (lock) {
            if (handlerThread != null) {
                return handlerThread;
            }
            handlerThread = new HandlerThread("GoogleApiHandler", 9);
            handlerThread.start();
            return handlerThread;
        }
    }

    /**
     * Maps orientation 0 to the horizontal helper and 1 to the vertical helper. Any other value
     * goes to ThrowUtils.throwIllegalArgumentMessage, and null is returned only if that call
     * returns normally.
     */
    public static OrientationHelper createOrientationHelper(androidx.recyclerview.widget.a layoutManager, int orientation) {
        switch (orientation) {
            case 0:
                return new HorizontalOrientationHelper(layoutManager);
            case 1:
                return new VerticalOrientationHelper(layoutManager);
            default:
                ThrowUtils.throwIllegalArgumentMessage("invalid orientation");
                return null;
        }
    }

    public abstract void setThread(WaiterNode node, Thread thread);

    public abstract void unbind(ServiceConfig config, ServiceConnection connection);

    /**
     * These three compare-and-set methods take an expected value and a new value for one part of a
     * TaskState and return a boolean, so each subclass decides how the atomic update is done.
     */
    public abstract boolean compareAndSetListeners(TaskState state, ListenerNode expected, ListenerNode update);

    public abstract boolean compareAndSetValue(TaskState state, Object expected, Object update);

    public abstract boolean compareAndSetWaiters(TaskState state, WaiterNode expected, WaiterNode update);

    public abstract float measureSize(Object bottom);

    public abstract View getChildAt(int index);

    public abstract boolean isReady();

    public abstract void applyTranslation(RoundedDrawableBase drawable, float cornerOffset);

    /**
     * Unlike unbind, binding also takes a tag and an executor and returns a BindResult.
     */
    public abstract BindResult bind(ServiceConfig config, ServiceBinding binding, String tag, Executor executor);

    public abstract void setNext(WaiterNode node, WaiterNode next);
}
