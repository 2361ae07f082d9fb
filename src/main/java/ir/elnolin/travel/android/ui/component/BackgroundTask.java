/*
 * Runs a caller-supplied callback through AsyncTask's lifecycle: onStart on the UI thread, onWork
 * on a background thread, then onFinish back on the UI thread.
 */
package ir.elnolin.travel.android.ui.component;

import android.os.AsyncTask;

public class BackgroundTask extends AsyncTask<Void, Void, Void> {
    public interface TaskCallback{
        void onStart();

        void onWork();

        void onFinish();
    }

    /**
     * Must be non-null, because every lifecycle method calls it without a check.
     */
    private TaskCallback callback;
    public BackgroundTask(TaskCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        callback.onWork();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        callback.onFinish();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        callback.onStart();
    }
}
