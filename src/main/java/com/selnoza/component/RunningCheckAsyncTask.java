/*
 * Polls a CheckProcess on a worker thread while a progress dialog is shown, until the check
 * returns true or the time limit passes. Set hooks before execute: backgroundHook runs on the
 * worker thread right after a successful check, and postHook runs on the UI thread afterwards. A
 * timeout shows the failure alert. Cancelling the progress dialog cancels the task, and
 * onCancelled then closes both dialogs.
 */
package com.selnoza.component;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.selnoza.R;

class RunningCheckAsyncTask extends AsyncTask<Object, Integer, Integer> {

	public static interface CheckProcess {
		boolean check();
	}

	private static final int CODE_SUCCESS = 0;
	private static final int CODE_DURATION = 1;
	private static final int CODE_INTERRUPTED = 2;

	private ProgressDialog dialog;
	private CheckProcess checkProcess;
	private AlertDialog failedDialog;
	private Runnable backgroundHook;
	private Runnable postHook;
	/**
	 * Milliseconds slept between checks.
	 */
	private int checkInterval;
	/**
	 * Milliseconds allowed from onPreExecute until the task gives up.
	 */
	private int checkDuration;

	private long startTime;

	public RunningCheckAsyncTask(Context context, int checkInterval,
			int checkDuration, String message, CheckProcess checkProcess,
			String failedTitle, String failedMessage) {
		super();
		this.checkInterval = checkInterval;
		this.checkDuration = checkDuration;
		this.checkProcess = checkProcess;

		dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// cancel(true) interrupts the worker's sleep and leads to onCancelled instead of
				// onPostExecute.
				cancel(true);
			}
		});

		failedDialog = new AlertDialog.Builder(context).create();
		failedDialog.setTitle(failedTitle);
		failedDialog.setMessage(failedMessage);
		failedDialog.setButton(context.getString(R.string.dialog_confirm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Do nothing.
					}
				});
	}

	public void setBackgroundHook(Runnable backgroundHook) {
		this.backgroundHook = backgroundHook;
	}

	public void setPostHook(Runnable postHook) {
		this.postHook = postHook;
	}

	public void execute() {
		// Off the serial AsyncTask queue, so the request it waits for can run meanwhile.
		super.executeOnExecutor(THREAD_POOL_EXECUTOR, new Object());
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The clock starts here, so the duration counts from the task's start rather than from
		// construction.
		startTime = System.currentTimeMillis();
		dialog.show();
	}

	@Override
	protected Integer doInBackground(Object... args) {
		while (true) {
			if (checkProcess.check()) {
				if (backgroundHook != null) {
					backgroundHook.run();
				}
				return CODE_SUCCESS;
			}

			// The check runs before the time test, so a success on the last pass still counts.
			// With an interval of 500 and a duration of 3000, the check runs about every half
			// second and the task stops on the first pass after 3 s.
			if ((System.currentTimeMillis() - startTime) > checkDuration) {
				return CODE_DURATION;
			}

			try {
				Thread.sleep(checkInterval);
			} catch (InterruptedException e) {
				e.printStackTrace();
				return CODE_INTERRUPTED;
			}
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// The default branch covers CODE_SUCCESS; an interrupted run closes the progress dialog
		// without any alert.
		switch (result) {
		case CODE_DURATION:
			failedDialog.show();
			break;
		case CODE_INTERRUPTED:
			break;
		default:
			if (postHook != null) {
				postHook.run();
			}
			break;
		}
		dialog.dismiss();
	}

	@Override
	protected void onCancelled() {
		failedDialog.dismiss();
		dialog.dismiss();
	}
}
