package com.syvitia.support.util;

/**
 * The SDK's AsyncTask: Android's own (doInBackground on a worker, onPostExecute on the main
 * thread).
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
