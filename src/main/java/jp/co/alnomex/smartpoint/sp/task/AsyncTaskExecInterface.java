package jp.co.alnomex.smartpoint.sp.task;

import android.os.AsyncTask;

/**
 * Executes an AsyncTask with the given parameters.
 */
public interface AsyncTaskExecInterface
{
    <T> void execute(AsyncTask<T, ?, ?> task, T... params);
}
