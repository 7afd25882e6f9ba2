/*
 * Sends a file as a Retrofit request body while reporting progress. writeTo copies the file to the
 * output stream in chunks of up to 4096 bytes, and before each chunk is written it passes the
 * share of bytes read so far to the listener, if one was given.
 */
package se.nornevan.software.trafficbuilder.controlled.rest.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import retrofit.mime.TypedFile;

public class ProgressTypedFile extends TypedFile {

    private final ProgressListener listener;
    private static final int BUFFER_SIZE = 4096;
    private final byte[] buffer = new byte[BUFFER_SIZE];

    public interface ProgressListener {
        /**
         * The value is a fraction from 0 to 1, not a percentage: a 10000-byte file gives 0.4096,
         * 0.8192 and then 1.0. An empty file gives no call at all.
         */
        void progress(double percent);
    }

    public ProgressTypedFile(String mimeType, File file, ProgressListener listener) {
        super(mimeType, file);

        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        final FileInputStream in = new FileInputStream(super.file());
        final long total = super.file().length();
        long count = 0;

        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                count += read;
                // A null listener is allowed and the file is then copied without reports. Each
                // report comes before its chunk is written, so 1.0 arrives before the last bytes
                // reach the stream.
                if ( listener != null )
                    listener.progress( ((double)count) / (double)total );
                out.write(buffer, 0, read);
            }
        } finally {
            // Closing in finally releases the file even when a read or a write throws.
            in.close();
        }
    }
}
