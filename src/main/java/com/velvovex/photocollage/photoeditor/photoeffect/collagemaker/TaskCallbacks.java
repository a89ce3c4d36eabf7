package com.velvovex.photocollage.photoeditor.photoeffect.collagemaker;

import unnamed.BackgroundTask;

/**
 * Task that relays its start and finish to the ShareCallback of the TaskStarter that created it;
 * on finish it reports whether the activity's current loadTask was cancelled, while doWork and
 * onCancelled only delegate.
 */
public class TaskCallbacks extends BackgroundTask {
    public final TaskStarter starter;

    public TaskCallbacks(TaskStarter starter, Object param) {
        super(param);
        this.starter = starter;
    }

    @Override
    public void doWork() {
        super.doWork();
    }

    @Override
    public void onCancelled(boolean cancelled) {
        super.onCancelled(cancelled);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.starter.callback.onStart();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        this.starter.callback.onFinish(this.starter.compat.loadTask.isCancelled());
    }
}
