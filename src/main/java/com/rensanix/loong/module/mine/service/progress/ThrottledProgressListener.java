package com.rensanix.loong.module.mine.service.progress;

/** A ProgressListener with throttling that only invokes its delegate at most every interval
 *  milliseconds, absorbing those updates in between (except for completion notification)
 *  to prevent spamming. */
public abstract class ThrottledProgressListener implements ProgressListener {
    long       lastUpdateTime = 0;
    long       lastBytes      = 0;
    int        minIntervalMs  = 100;
    boolean    started;

    @Override public final void onProgress( final long bytesRead, final long totalBytes,
                                            float percent ) {
        if (!started) { onStart( totalBytes ); started = true; }
        if (bytesRead == -1  &&  totalBytes == -1  &&  percent == -1)
			{ onProgressUpdate(-1, -1, -1, -1); return; }
        long currentTime = System.currentTimeMillis();
        if (   currentTime - lastUpdateTime < minIntervalMs
			&& bytesRead != totalBytes  &&  percent < 1 ) return;
        long interval = currentTime-lastUpdateTime;
        if (interval == 0) { interval++; }
        long bytesSinceLast = bytesRead-lastBytes;
        onProgressUpdate(bytesRead, totalBytes, percent, bytesSinceLast/interval);
        lastUpdateTime = System.currentTimeMillis();
        lastBytes      = bytesRead;
        if (bytesRead == totalBytes  ||  percent >= 1) { onComplete(); }
    }

    public void onStart(long totalByte) {}
    public void onComplete() {}

    /** Call to update the progress. If actual progress is known, percent will be 0 to 1, and
	 * total_bytes will be positive. If progress is unknown, then percent will be -1, total_bytes
	 * will be -1, and the bytes_per_millisecond will not mean anything. */
    public abstract void onProgressUpdate (long bytesRead, long totalBytes, float percent,
                                           float bytesPerMilli);
}
