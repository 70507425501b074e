package com.syvitia.support.v2.util;

/** The v2 name of {@link com.syvitia.support.util.AsyncTask}. */
public abstract class AsyncTask<Params, Progress, Result> extends com.syvitia.support.util.AsyncTask<Params, Progress, Result> {
}
