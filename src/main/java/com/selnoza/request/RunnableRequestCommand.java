/*
 * Base for commands that run themselves off the UI thread, either behind a progress dialog or
 * silently. Each run builds a fresh task that calls back into a Requestable.
 */
package com.selnoza.request;

import android.content.Context;

import java.lang.ref.WeakReference;

public abstract class RunnableRequestCommand implements RequestCommand {
    private TLAsyncTaskInterface.ProgressListener listener;
    /**
     * The context is held weakly so a pending command does not keep an activity alive; getContext
     * returns null once the context has been collected.
     */
    private WeakReference<Context> contextRef;

    public RunnableRequestCommand(Context context) {
        this.contextRef = new WeakReference<Context>(context);
    }

    public Context getContext() {
        return contextRef.get();
    }

    /**
     * Must be set before a run method is called, because each task copies the listener when it is
     * created.
     */
    public void setProgressListener(TLAsyncTaskInterface.ProgressListener listener) {
        this.listener = listener;
    }

    public void runAsyncDialog(Requestable requestable, int tag, String title, String message) {
        DialogAsyncTask task = new DialogAsyncTask(getContext(), requestable, this, tag, title, message);
        task.setProgressListener(listener);
        task.execute();
    }

    public void runAsyncDialog(Requestable requestable, int tag, int messageId) {
        runAsyncDialog(requestable, tag, null, getContext().getString(messageId));
    }

    public void runAsyncDialog(Requestable requestable, int tag) {
        DialogAsyncTask task = new DialogAsyncTask(getContext(), requestable, this, tag);
        task.setProgressListener(listener);
        task.execute();

    }

    public void runThread(Requestable requestable, int tag) {
        SilentAsyncTask task = new SilentAsyncTask(requestable, this, tag);
        task.setProgressListener(listener);
        task.execute();
    }
}
