/*
 * Runs the command's blocking request on the AsyncTask worker thread and reports the outcome on
 * the UI thread, notifying an optional progress listener around each phase.
 */
package com.selnoza.request;

import android.os.AsyncTask;

/**
 * Connects Requestable and RequestCommand
 */
public class SilentAsyncTask extends AsyncTask<Object, Integer, Boolean> implements TLAsyncTaskInterface {
    private int tag;
    private Requestable requestable;
    private RequestCommand command;

    /**
     * The worker thread stores either the result or the failure, and onPostExecute reads them; the
     * returned success flag decides which one is meaningful.
     */
    private Object data;
    private Exception exception;

    private TLAsyncTaskInterface.ProgressListener listener;

    public SilentAsyncTask(Requestable requestable, RequestCommand command, int tag) {
        this.requestable = requestable;
        this.command = command;
        this.tag = tag;
    }

    public void setProgressListener(TLAsyncTaskInterface.ProgressListener listener) {
        this.listener = listener;
    }

    public void execute() {
        // A dummy argument is supplied because doInBackground ignores its parameters.
        execute(new Object());
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if(listener != null) {
            listener.onPreExecute(tag);
        }
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        if(listener != null) {
            listener.onStartBackground(tag);
        }

        boolean success = false;
        try {
            data = command.request();
            success = true;
        } catch (Exception e) {
            exception = e;
            success = false;
        }

        if(listener != null) {
            listener.onEndBackground(tag);
        }

        return success;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);

        if(listener != null) {
            listener.onPostExecute(tag);
        }

        if(success) {
            if(requestable != null) {
                requestable.setData(tag, data);
            }
        } else {
            if(requestable != null) {
                requestable.setException(tag, exception);
            }
        }
    }

    @Override
    protected void onCancelled() {
        // Cancelling forwards to the command; AsyncTask then skips onPostExecute, so the
        // requestable receives neither data nor an exception.
        command.cancel();
    }
}
