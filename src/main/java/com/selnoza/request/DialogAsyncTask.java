/*
 * Runs a RequestCommand on an AsyncTask worker thread while a modal, indeterminate progress dialog
 * is shown. It then hands either the returned data or the thrown exception to a Requestable on the
 * UI thread, with an int tag. An optional ProgressListener gets the same tag four times: before
 * the dialog shows, at the start and at the end of the background work, and after the dialog is
 * dismissed.
 */
package com.selnoza.request;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.selnoza.R;

public class DialogAsyncTask extends AsyncTask<Object, Integer, Boolean> implements
        TLAsyncTaskInterface {

    private ProgressDialog dialog;
    private Requestable requestable;
    private RequestCommand command;
    private int tag;
    /**
     * Set on the worker thread and read in onPostExecute; the Boolean result decides whether data
     * or exception is passed on.
     */
    private Object data;
    private Exception exception;

    private TLAsyncTaskInterface.ProgressListener listener;

    public DialogAsyncTask(Context context, Requestable requestable, RequestCommand command,
            int tag) {
        this(context, requestable, command, tag, null, context.getString(R.string.loading));
    }

    public DialogAsyncTask(Context context, Requestable requestable, RequestCommand command,
            int tag, String title, String message) {
        this.requestable = requestable;
        this.command = command;
        this.tag = tag;

        dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        // Because the dialog is not cancelable, the back key cannot dismiss it while the request
        // runs.
        dialog.setCancelable(false);
    }

    /**
     * Must be set before execute for onPreExecute to be reported, since that callback runs during
     * the execute call.
     */
    public void setProgressListener(TLAsyncTaskInterface.ProgressListener listener) {
        this.listener = listener;
    }

    public void execute() {
        // The argument is unused, because doInBackground ignores its parameters.
        this.execute(new Object());
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onPreExecute(tag);
        }
        dialog.show();
    }

    @Override
    protected Boolean doInBackground(Object... arg0) {
        if (listener != null) {
            // These listener calls run on the worker thread; onEndBackground is reached whether
            // the command returned or threw.
            listener.onStartBackground(tag);
        }
        boolean result = true;
        try {
            this.data = command.request();
        } catch (Exception e) {
            exception = e;
            result = false;
        }
        if (listener != null) {
            listener.onEndBackground(tag);
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        super.onPostExecute(isSuccess);
        dialog.dismiss();
        if (listener != null) {
            listener.onPostExecute(tag);
        }
        if (isSuccess) {
            if (requestable != null) {
                requestable.setData(tag, data);
            }
        } else {
            if (requestable != null) {
                requestable.setException(tag, exception);
            }
        }
    }

    @Override
    protected void onCancelled() {
        // When the task is cancelled, AsyncTask skips onPostExecute, so neither requestable
        // callback fires; the dialog is dismissed here instead.
        dialog.dismiss();
        command.cancel();
    }
}
