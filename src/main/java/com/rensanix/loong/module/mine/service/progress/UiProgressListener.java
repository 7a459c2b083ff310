/*
 * Turns the throttled progress callbacks into main-thread calls. onStart, onProgressUpdate and
 * onComplete run the matching hook directly when already on the main looper; otherwise they pack
 * their arguments into a Message for a handler on the main looper. The what codes 1 to 3 and the
 * Bundle keys must match between sender and handleMessage. Subclasses implement onProgressChanged
 * and may override onTotalBytes and onFinish.
 */
package com.rensanix.loong.module.mine.service.progress;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** A ProgressListener subclass that runs on the UI thread. */
public abstract class UiProgressListener extends ThrottledProgressListener {
    /**
     * Created lazily on the first call made off the main thread.
     */
    private Handler handler;

    public abstract void onProgressChanged(long bytesRead, long totalBytes, float percent, float
            bytesPerMilli);
    public        void onTotalBytes  (long totalBytes)    { }
    public        void onFinish() { }

    private void ensureHandler() {
        if (handler != null) { return; }
        // Checked again under a class-wide lock, so first callers arriving at the same time create
        // a single handler.
        synchronized( UiProgressListener.class ) {
            if (handler != null) { return; }
            handler = new Handler(Looper.getMainLooper()) {
                @Override public void handleMessage(Message msg) {
                    // Runs on the main looper. A message with no Bundle is dropped.
                    if (msg == null) { return; }
                    switch (msg.what) {
                        case 1: { // ON_START
                            Bundle data = msg.getData();
                            if (data == null) { return; }
                            onTotalBytes( data.getLong( "totalBytes" ) );
                            return;
                        }
                        case 2: { // ON_PROGRESS_UPDATE
                            Bundle data = msg.getData();
                            if (data == null) { return; }
                            long  bytesRead     = data.getLong( "numBytes" );
                            long  totalBytes    = data.getLong( "totalBytes" );
                            float percent       = data.getFloat( "percent" );
                            float bytesPerMilli = data.getFloat( "speed" );
                            onProgressChanged( bytesRead, totalBytes, percent, bytesPerMilli );
                            return;
                        }
                        case 3: { // ON_COMPLETE
                            onFinish();
                            return;
                        }
                    }
                }
            };
        }
    }

    @Override final public void onComplete() {
        // On the main thread the hook runs synchronously, with no message posted.
        if (Looper.myLooper() == Looper.getMainLooper()) { onFinish(); return; }
        ensureHandler();
        Message msg = handler.obtainMessage();
        msg.what    = 3;
        handler.sendMessage(msg);
    }

    @Override public final void onStart(long totalByte) {
        if (Looper.myLooper() == Looper.getMainLooper()) { onTotalBytes( totalByte ); return; }
        ensureHandler();
        Message msg = handler.obtainMessage();
        msg.what    = 1;
        Bundle data = new Bundle();
        data.putLong( "totalBytes", totalByte );
        msg.setData( data );
        handler.sendMessage( msg );
    }
    /** Delivers the update to onProgressChanged on the main thread. */
    @Override public final void onProgressUpdate(
            long bytesRead, long totalBytes, float percent, float bytesPerMilli ) {
        // Off the main thread the values travel as Bundle entries, so the hook sees them later, in
        // the order they were sent.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onProgressChanged( bytesRead, totalBytes, percent, bytesPerMilli );
            return;
        }
        ensureHandler();
        Message msg = handler.obtainMessage();
        msg.what    = 2;
        Bundle data = new Bundle();
        data.putLong ( "numBytes",   bytesRead     );
        data.putLong ( "totalBytes", totalBytes    );
        data.putFloat( "percent",    percent       );
        data.putFloat( "speed",      bytesPerMilli );
        msg.setData( data );
        handler.sendMessage( msg );
    }
}
