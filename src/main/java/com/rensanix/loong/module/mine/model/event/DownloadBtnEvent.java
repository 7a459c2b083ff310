/*
 * Immutable download-button event. DownloadService posts it with type 60: false while downloading,
 * true on failure or finish.
 */
package com.rensanix.loong.module.mine.model.event;

public class DownloadBtnEvent {

    private int type;
    private boolean isEnalble;

    public DownloadBtnEvent(int type, boolean isEnalble) {
        this.type = type;
        this.isEnalble = isEnalble;
    }

    public int getType() {
        return type;
    }

    public boolean isEnalble() {
        return isEnalble;
    }
}
