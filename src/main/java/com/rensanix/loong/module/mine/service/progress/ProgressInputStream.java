/*
 * Counts the bytes that pass through an InputStream and reports each read to a ProgressListener,
 * with the expected total and the fraction read so far. close just closes the wrapped stream.
 */
package com.rensanix.loong.module.mine.service.progress;

import java.io.IOException;
import java.io.InputStream;

class ProgressInputStream extends InputStream {
    private final InputStream source;
    private final ProgressListener listener;
    private long totalBytes;
    private long bytesRead;

    ProgressInputStream(InputStream source, ProgressListener listener, long totalByte) {
        this.source = source;
        this.listener = listener;
        this.totalBytes=totalByte;
    }

    @Override
    public void close() throws IOException {
        if (source != null) { source.close(); }
    }

    @Override public int read() throws IOException {
        int result = source.read();
        // A negative total means the length is unknown, so every read reports -1 for all three
        // values. Otherwise, 250 of 1000 bytes gives 0.25. End of stream reports nothing.
        if (totalBytes < 0) {
            listener.onProgress( -1, -1, -1 );
        } else if (result >= 0) {
            ++bytesRead;
            listener.onProgress( bytesRead, totalBytes, bytesRead*1f/totalBytes );
        }
        return result;
    }

    @Override public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        int len = source.read(buffer, byteOffset, byteCount);
        if (totalBytes < 0) {
            listener.onProgress( -1, -1, -1 );
        } else if (len >= 0) {
            bytesRead += len;
            listener.onProgress( bytesRead, totalBytes, bytesRead*1f/totalBytes );
        }
        return len;
    }
}
