/*
 * Fetches word fragments from a REST endpoint through a Retrofit interface and replaces the local
 * fragment table with the result. getInstance lazily builds one shared client. getWordFragments
 * runs the request on a background AsyncApiTask, whose onResult deletes every row behind the
 * content provider URI and then bulk-inserts the new list. A failed request is logged and
 * swallowed by the task before onResult runs, so the table is left as it was.
 */
package net.bralalio.wordbomb.api;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;

import net.bralalio.wordbomb.database.provider.WFragsContentProvider;
import net.bralalio.wordbomb.datatype.WordFragment;

import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Query;

public class HTTPClient {

    private static final String API_URL = "http://wordgame.example/mobile/get";

    /**
     * Issues GET /wfrags with a comma-separated size list and a count. For example,
     * sizes=2,4&amount=20.
     */
    public interface WordFragmentAPI {
        @GET("/wfrags")
        List<WordFragment> wordFragmentList(@Query("sizes") String sizes,
                                            @Query("amount") int amount);
    }

    private WordFragmentAPI mWordFragmentAPI;
    private static HTTPClient sApiInstance;

    public static HTTPClient getInstance() {
        if (sApiInstance == null) {
            synchronized (HTTPClient.class) {
                if (sApiInstance == null) {
                    sApiInstance = new HTTPClient();
                }
            }
        }
        return sApiInstance;
    }

    public HTTPClient() {

        // LogLevel.FULL logs each request and response in full. HttpErrorHandler decides which
        // exception a failure raises.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(API_URL)
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setErrorHandler(new HttpErrorHandler())
                .build();
        mWordFragmentAPI = restAdapter.create(WordFragmentAPI.class);
    }

    public void getWordFragments(final Context context, final int amount,
                                 final boolean getTwo,
                                 final boolean getThree,
                                 final boolean getFour) {

        AsyncApiTask<List<WordFragment>> apiCall = new AsyncApiTask<List<WordFragment>>() {
            @Override
            public List<WordFragment> doApiCall() {

                StringBuilder sizes = new StringBuilder();

                // For example, getTwo and getFour give "2,4,", which is trimmed to "2,4". With all
                // three false the builder is empty, and substring(0, -1) throws. The task then
                // logs the error and stores nothing.
                if(getTwo)
                    sizes.append("2,");
                if(getThree)
                    sizes.append("3,");
                if(getFour)
                    sizes.append("4,");

                // To remove last comma
                return mWordFragmentAPI.wordFragmentList(sizes.substring(0, sizes.length()-1), amount);
            }

            @Override
            public void onResult(List<WordFragment> wordFragmentList) {

                // Converts every fetched fragment to a row up front, so the array matches the list
                // size one to one.
                ContentValues[] wordFragmentInsertQueries = new ContentValues[wordFragmentList.size()];

                for(int i = 0; i < wordFragmentList.size(); i++) {
                    wordFragmentInsertQueries[i] = wordFragmentList.get(i).toContentValues();
                }

                // Deleting before inserting makes the table hold only this batch. Both calls run
                // on the task's background thread.
                context.getContentResolver().delete(WFragsContentProvider.CONTENT_URI, null, null);
                context.getContentResolver().bulkInsert(WFragsContentProvider.CONTENT_URI, wordFragmentInsertQueries);
            }
        };

        // Plain execute() posts no EventBus event, and nothing here overrides the main-thread
        // callback.
        apiCall.execute();
    }
}
