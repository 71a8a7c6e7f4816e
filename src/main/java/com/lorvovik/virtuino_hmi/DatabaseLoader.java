package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Loads the project file named by ActivityMain.legacyProjectPath into the project database, on a
 * worker thread that starts after delayMillis. The listener runs on the main thread when the
 * copy is done (also when it failed, so the start goes on with the database as it is).
 */
public class DatabaseLoader {
    public interface LoadListener {
        void onLoaded();
    }

    public final Context context;
    public final ClassDatabase database;
    public final int delayMillis;
    public final boolean keepOpen;
    public final LoadListener listener;

    public DatabaseLoader(Context context, ClassDatabase database, int delayMillis, boolean keepOpen, LoadListener listener) {
        this.context = context;
        this.database = database;
        this.delayMillis = delayMillis;
        this.keepOpen = keepOpen;
        this.listener = listener;
    }

    public void start() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final String path = ActivityMain.legacyProjectPath(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(delayMillis);
                } catch (InterruptedException e) {
                }
                if (!keepOpen) database.close();
                File target = context.getDatabasePath(ClassDatabase.databaseName);
                target.getParentFile().mkdirs();
                try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoaded();
                    }
                });
            }
        }).start();
    }
}
