package com.velvovex.photocollage.photoeditor.photoeffect.collagemaker;

import unnamed.ShareCallback;
import unnamed.TaskExecutor;
import unnamed.UiTask;

/**
 * Posted by executeAsync; when run it puts a new TaskExecutor into the activity's loadTask and
 * starts a TaskCallbacks on it, so the cancelled state reported on finish comes from that
 * executor.
 */
public class TaskStarter implements UiTask {
    public final BaseAppCompat compat;
    public final ShareCallback callback;

    public TaskStarter(BaseAppCompat baseAppCompat, ShareCallback shareCallback) {
        this.compat = baseAppCompat;
        this.callback = shareCallback;
    }

    @Override
    public void run() {
        this.compat.loadTask = new TaskExecutor();
        this.compat.loadTask.execute(new TaskCallbacks(this, null));
    }
}
