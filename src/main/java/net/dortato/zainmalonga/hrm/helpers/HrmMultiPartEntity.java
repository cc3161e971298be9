package net.dortato.zainmalonga.hrm.helpers;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * Custom mulipart entity to enable progress report while uploading large files
 */
public class HrmMultiPartEntity extends MultipartEntity {

    /**
     * Adds a simple wrapper over the default output stream to report progress
     */
    public static class CountingOutputStream extends FilterOutputStream {

        /**
         * Running total since this stream was created.
         */
        private final ProgressListener listener;
        private long transferred;

        /**
         * Default Constructor
         *
         * @param out      The output stream
         * @param listener The progress listener to report copy progress to the caller
         */
        public CountingOutputStream(final OutputStream out,
                                    final ProgressListener listener) {
            // listener must be non-null, because it is called on every write.
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            this.transferred++;
            // Reports the cumulative total, not the bytes of this write, on the thread doing the
            // upload.
            this.listener.transferred(this.transferred);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // Overridden so block writes go straight to out, where FilterOutputStream's default
            // would call write(int) once per byte. Each byte is counted once.
            out.write(b, off, len);
            this.transferred += len;
            this.listener.transferred(this.transferred);
        }
    }

    /**
     * Interface to report multipart upload progress
     */
    public interface ProgressListener {
        /**
         * num is the total bytes written so far, including multipart headers and boundaries.
         */
        void transferred(long num);
    }

    private final ProgressListener listener;

    /**
     * Constructor for HrmMultiPartEntity
     * @param listener The listener to report the uploaded number of bytes
     */
    public HrmMultiPartEntity(final ProgressListener listener) {
        super();
        this.listener = listener;
    }

    /**
     * Constructor for HrmMultiPartEntity
     * @param mode The httpMultipartMode
     * @param boundary
     * @param charset
     * @param listener The listener to report the uploaded number of bytes
     */
    public HrmMultiPartEntity(final HttpMultipartMode mode, final String boundary,
                                      final Charset charset, final ProgressListener listener) {

        super(mode, boundary, charset);
        this.listener = listener;
    }

    /**
     * Constructor for HrmMultiPartEntity
     * @param mode The httpMultipartMode
     * @param listener The listener to report the uploaded number of bytes
     */
    public HrmMultiPartEntity(final HttpMultipartMode mode, final ProgressListener listener) {
        super(mode);
        this.listener = listener;
    }

    @Override
    public void writeTo(final OutputStream outputStream)
            throws IOException {
        // A new counter wraps each writeTo call, so the count restarts at 0 if the entity is
        // written again.
        super.writeTo(new CountingOutputStream(outputStream, this.listener));
    }
}
