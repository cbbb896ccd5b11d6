package calrorel.spt.ttrsmessage.API;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

/**
 * Request body of one file that reports, on the main thread, the percent of the file sent as it
 * is written to the connection.
 */
public class ProgressRequestBody extends RequestBody {

    private static final int DEFAULT_BUFFER_SIZE = 2048;

    private final File mFile;
    private final String mContentType;
    private final UploadCallbacks mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * @param contentType media type such as "image/png"; an empty type sends none
     */
    public ProgressRequestBody(File file, String contentType, UploadCallbacks listener) {
        mFile = file;
        mContentType = contentType;
        mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(mContentType);
    }

    @Override
    public long contentLength() {
        // OkHttp sends this as the part's length, so it must equal the bytes writeTo writes.
        return mFile.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // For an empty file the loop never runs, so nothing is divided by zero. No progress is
        // reported, only onFinish.
        long fileLength = mFile.length();
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        // The counters are local, so each write of the body starts its progress again from 0.
        long uploaded = 0;
        // Starts at -1 so the first chunk always reports, even when it rounds to 0 percent.
        int lastPercentage = -1;
        try (FileInputStream in = new FileInputStream(mFile)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                uploaded += read;
                // 100 * uploaded is computed as a long, so large files do not overflow. For
                // example, 3000 of 4096 bytes gives 73, and the last chunk gives 100.
                final int percentage = (int) (100 * uploaded / fileLength);
                // One report per percent step, not one per chunk.
                if (percentage != lastPercentage) {
                    lastPercentage = percentage;
                    mHandler.post(() -> mListener.onProgressUpdate(percentage));
                }
            }
        } catch (IOException e) {
            // The listener is told first, then the exception is rethrown so OkHttp fails the call
            // as well.
            mHandler.post(mListener::onError);
            throw e;
        }
        // Means every byte went to the sink, not that the server has answered.
        mHandler.post(mListener::onFinish);
    }

    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);

        void onError();

        void onFinish();
    }
}
