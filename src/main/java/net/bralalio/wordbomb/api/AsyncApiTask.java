package net.bralalio.wordbomb.api;

import android.os.AsyncTask;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import de.greenrobot.event.EventBus;

import net.bralalio.wordbomb.api.event.ApiEvent;

/**
 * Runs doApiCall off the main thread, then optionally posts the result on the EventBus.
 */
public abstract class AsyncApiTask<Result> extends AsyncTask<Void, Void, Result> {

    public static final String TAG = AsyncApiTask.class.getSimpleName();

    private boolean mUseEventBus = false;
    private boolean mIsStickyEventBusPost = false;

    @Override
    protected Result doInBackground(Void... params) {
        // Order: persist via onResult before posting, so subscribers see side effects already
        // done.
        try {
            Result result = doApiCall();
            onResult(result);
            sendEventBus(result, null);
            return result;
        } catch (Exception e) {
            Log.e(TAG, "There was an error why doInBackground. Exception message: " + e.getMessage());
            Crashlytics.log(TAG + ": There was an error why doInBackground. Exception message: " + e.getMessage());
            sendEventBus(null, e);
            return null;
        }
    }

    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        onMainThreadResult(result);
    }

    /**
     * Executes the AsyncTask and forwards the result to an EventBus
     * @param sticky if true, the result will be sticky
     */
    public final void executeWithEventBus(boolean sticky) {
        mUseEventBus = true;
        mIsStickyEventBusPost = sticky;
        execute();
    }

    /**
     * Method that should be override to obtain the AsyncTask result on a background thread
     * @param result the result from our BG task.
     */
    public void onResult(Result result) {
    }

    /**
     * Method that should be override to obtain the AsyncTask result on main thread [UI thread]
     * @param result the result from our BG task.
     */
    public void onMainThreadResult(Result result) {
    }

    public abstract Result doApiCall();

    private void sendEventBus(Result result, Exception exception) {
        // Plain execute() never posts; only executeWithEventBus turns this on. A failed call or
        // onResult posts an EXCEPTION event.
        if (mUseEventBus) {
            ApiEvent<Result> event = new ApiEvent<>();
            try {
                event.setResult(result);
            } catch (Exception e) {
                event.setResultType(ApiEvent.ResultType.EXCEPTION);
                event.setException(e);
            }
            if (exception != null) {
                event.setResultType(ApiEvent.ResultType.EXCEPTION);
                event.setException(exception);
            }

            // A sticky event stays available to subscribers that register after the post.
            if (mIsStickyEventBusPost) {
                EventBus.getDefault().postSticky(event);
            } else {
                EventBus.getDefault().post(event);
            }
        }
    }
}
