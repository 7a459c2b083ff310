package com.rensanix.loong.module.mine.service.progress;

interface ProgressListener {

    /** Call to update progress. If known, total will be positive, and progress will be between zero
     * and total. If unknown, progress, total and percent are all -1. */
    void onProgress(long progress, long total, float percent);
}
