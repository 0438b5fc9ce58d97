/*
 * Stand-in for the OkGo library: streams the answer's body into the Download folder of the external
 * storage, named after the URL's last segment, and reports the progress on the main thread.
 */
package com.lzy.okgo.callback;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public abstract class FileCallback extends AbsCallback<File> {

    @Override
    public File convertResponse(okhttp3.Response response) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        List<String> segments = response.request().url().pathSegments();
        File file = new File(dir, segments.get(segments.size() - 1));
        Handler main = new Handler(Looper.getMainLooper());
        long totalSize = response.body().contentLength();
        long currentSize = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
                currentSize += read;
                final Progress progress = new Progress(currentSize, totalSize);
                main.post(() -> downloadProgress(progress));
            }
        }
        return file;
    }
}
