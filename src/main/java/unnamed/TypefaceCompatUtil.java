/*
 * Font file helpers: copying a raw resource or a stream into a file, creating a uniquely named
 * temporary file in the cache directory, and memory-mapping the content behind a URI.
 * copyRawResource opens the resource, delegates to copyStreamToFile, and closes the stream
 * afterwards. I/O failures are reported as false or null return values rather than exceptions, but
 * openRawResource can still throw for an unknown resource id.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public final class TypefaceCompatUtil {
    public static boolean copyRawResource(File file, Resources resources, int resId) {
        InputStream is = null;
        try {
            is = resources.openRawResource(resId);
            return copyStreamToFile(file, is);
        } finally {
            if (is != null) {
                try { is.close(); } catch (IOException ignored) {}
            }
        }
    }

    // Disk writes are temporarily allowed on the calling thread while copying.
    public static boolean copyStreamToFile(File file, InputStream is) {
        StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskWrites();
        FileOutputStream fos = null;
        try {
            // Passing false truncates the file, so any existing content is overwritten rather than
            // appended to.
            fos = new FileOutputStream(file, false);
            byte[] buffer = new byte[1024];
            int readLen;
            // Copies in 1 KB chunks. read returns -1 at end of stream, and readLen can be smaller
            // than the buffer, typically on the last chunk.
            while ((readLen = is.read(buffer)) != -1) {
                fos.write(buffer, 0, readLen);
            }
            return true;
        } catch (IOException e) {
            StringBuilder sb = new StringBuilder("Error copying resource contents to temp file: ");
            sb.append(e.getMessage());
            Log.e("TypefaceCompatUtil", sb.toString());
            return false;
        } finally {
            if (fos != null) {
                try { fos.close(); } catch (IOException ignored) {}
            }
            // Restored in finally, so even a failed copy leaves the thread's StrictMode policy as
            // the caller had it.
            StrictMode.setThreadPolicy(oldPolicy);
        }
    }

    // Tries up to 100 unique names in the cache directory.
    public static File createTempFontFile(Context context) {
        File dir = context.getCacheDir();
        if (dir == null) return null;
        
        // The name combines process and thread ids, e.g. ".font1234-5678-" followed by 0 to 99.
        // createNewFile returns false when a name already exists, which moves the loop on to the
        // next index.
        String prefix = ".font" + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "-";
        for (int i = 0; i < 100; i++) {
            File file = new File(dir, prefix + i);
            try {
                if (file.createNewFile()) {
                    return file;
                }
            } catch (IOException ignored) {}
        }
        // Reached when all 100 names are taken or every attempt failed with an IOException.
        return null;
    }

    // Maps the content behind the URI read-only; returns null on I/O failure.
    public static MappedByteBuffer mapFontFile(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        // try-with-resources closes both the descriptor and the stream. The returned mapping stays
        // valid after its channel is closed.
        try (ParcelFileDescriptor parcelFileDescriptor = resolver.openFileDescriptor(uri, "r", null)) {
            if (parcelFileDescriptor == null) return null;
            try (FileInputStream stream = new FileInputStream(parcelFileDescriptor.getFileDescriptor())) {
                FileChannel fileChannel = stream.getChannel();
                long size = fileChannel.size();
                return fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, size);
            }
        } catch (IOException e) {
            return null;
        }
    }
}
