/*
 * Abstract base for per-activity delegates that also keeps process-wide static state: requested
 * and stored locale lists, a cached autoStoreLocales flag, a registry of live delegates held by
 * weak references, and a serial executor. readAutoStoreLocales fills the flag from manifest
 * meta-data and caches it, removeDelegate prunes the registry under delegateLock, and
 * SerialExecutor queues submitted tasks and starts them one at a time, each on a new thread.
 * Subclasses supply the view, lifecycle, night-mode and title methods.
 */
package unnamed;

import android.app.LocaleManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Build;
import android.os.LocaleList;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public abstract class AppCompatDelegateBase {

  /**
   * execute starts a task only when none is active; the next queued task starts only when
   * scheduleNext is called again, so tasks start in submission order.
   */
  public static final SerialExecutor serialExecutor = new SerialExecutor(new ThreadPerTaskExecutor());

  /**
   * Same value that getDefaultNightMode returns.
   */
  public static final int defaultNightMode = -100;
  public static LocaleListWrapper requestedLocales = null;
  public static LocaleListWrapper storedLocales = null;
  /**
   * Null means the manifest has not been read yet; it holds the answer once a readAutoStoreLocales
   * call has completed.
   */
  public static Boolean autoStoreLocales = null;
  public static boolean localeChecked = false;

  /**
   * Weak references let listed delegates still be collected; removeDelegate scans the set while
   * holding delegateLock.
   */
  public static final SmallArraySet<WeakReference<AppCompatDelegateBase>> activeDelegates =
          new SmallArraySet<>(0);
  public static final Object delegateLock = new Object();
  public static final Object localesLock = new Object();

  public static boolean readAutoStoreLocales(Context context) {
    // The manifest is read only while the cache is null; later calls return the cached Boolean
    // without asking the package manager.
    if (autoStoreLocales == null) {
      try {
        int serviceFlag = LocalesMetadataService.serviceFlag;
        int flags;
        if (Build.VERSION.SDK_INT >= 24) {
          flags = LocalesMetadataService.FlagsHelper.disabledComponentFlag() | PackageManager.GET_META_DATA;
        } else {
          // On releases before API 24, GET_DISABLED_COMPONENTS lets the lookup find the service
          // entry even if it is disabled.
          flags = PackageManager.GET_META_DATA | PackageManager.GET_DISABLED_COMPONENTS;
        }
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, LocalesMetadataService.class);
        BaseBundle metaData =
                packageManager.getServiceInfo(componentName, flags).metaData;
        // A service with no meta-data counts as false; with meta-data, an absent key also makes
        // getBoolean return false.
        if (metaData != null) {
          autoStoreLocales = metaData.getBoolean("autoStoreLocales");
        } else {
          autoStoreLocales = false;
        }
      } catch (PackageManager.NameNotFoundException e) {
        Log.d("AppCompatDelegate", "Checking for metadata for AppLocalesMetadataHolderService"
                + " : Service not found");
        autoStoreLocales = false;
      }
    }
    return autoStoreLocales;
  }

  // Drops the given delegate and any delegate that has already been collected.
  public static void removeDelegate(AppCompatDelegateBase delegate) {
    synchronized (delegateLock) {
      SmallArraySet<WeakReference<AppCompatDelegateBase>> delegates = activeDelegates;
      IndexBasedIterator iterator = delegates.new ElementIterator();
      while (iterator.hasNext()) {
        AppCompatDelegateBase current = (AppCompatDelegateBase) ((WeakReference) iterator.next()).get();
        if (current != delegate && current != null) {
          continue;
        }
        iterator.remove();
      }
    }
  }

  public abstract void setContentView(View view, ViewGroup.LayoutParams lp);

  public abstract <T extends View> T findViewById(int id);

  public abstract void onCreate();

  public abstract void onStart();

  public abstract void onPostResume();

  public abstract void onStop();

  public abstract void onDestroy();

  public abstract boolean applyDayNightMode(int mode);

  public abstract void setLocalNightMode(int mode);

  public abstract void setContentViewBare(View view);

  public abstract void addContentView(View view, ViewGroup.LayoutParams lp);

  public abstract void setTitle(CharSequence title);

  public int getDefaultNightMode() {
    return -100;
  }

  public Context getContext() {
    // The base implementation has no context and returns null.
    return null;
  }

  public static final class ApplicationLocalesHelper {

    /**
     * The parameter is cast to LocaleManager, so any other object throws ClassCastException;
     * LocaleManager exists only from API 33.
     */
    public static LocaleList getApplicationLocales2(Object localeManager) {
      return ((LocaleManager) localeManager).getApplicationLocales();
    }

    public static void setApplicationLocales2(Object localeManager, LocaleList locales) {
      ((LocaleManager) localeManager).setApplicationLocales(locales);
    }
  }

  public static final class LocaleListHelper {

    public static LocaleList forLanguageTags(String languageTags) {
      return LocaleList.forLanguageTags(languageTags);
    }
  }

  public static final class ThreadPerTaskExecutor implements Executor {

    @Override
    public void execute(Runnable r) {
      // Every task gets a fresh thread; no thread is reused.
      new Thread(r).start();
    }

  }

  public static final class SerialExecutor implements Executor {

    public final ThreadPerTaskExecutor executor;

    public final Object lock = new Object();
    /**
     * Queue of ReleasingRunnable wrappers waiting to start, guarded by lock.
     */
    public final ArrayDeque tasks = new ArrayDeque();
    /**
     * The wrapper handed to the executor most recently; null means idle, so the next execute
     * starts a task at once.
     */
    public Runnable active;

    public SerialExecutor(ThreadPerTaskExecutor executor) {
      this.executor = executor;
    }

    @Override
    public void execute(Runnable r) {
      synchronized (lock) {
        tasks.add(new ReleasingRunnable(this, r));
        // While a task is active, the new one only waits in the queue.
        if (active == null) {
          scheduleNext();
        }
      }
    }

    public void scheduleNext() {
      synchronized (lock) {
        // An empty queue sets active to null, which marks the executor idle.
        if ((active = (Runnable) tasks.poll()) != null) {
          executor.execute(active);
        }
      }
    }

  }

}
