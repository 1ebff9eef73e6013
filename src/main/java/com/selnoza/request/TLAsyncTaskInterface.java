/*
 * Callbacks in the order SilentAsyncTask fires them: pre-execute, start and end of background
 * work, then post-execute.
 */
package com.selnoza.request;

public interface TLAsyncTaskInterface {
    public interface ProgressListener {
        public void onPreExecute(int tag);
        public void onPostExecute(int tag);
        public void onStartBackground(int tag);
        public void onEndBackground(int tag);
    }
}
