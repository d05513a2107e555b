/*
 * Wraps errors that carry an HTTP status of 400 or above in a RuntimeException. Failures with no
 * response, or with a lower status, pass through unchanged.
 */
package net.bralalio.wordbomb.api;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HttpErrorHandler implements ErrorHandler {

    @Override
    public Throwable handleError(RetrofitError retrofitError) {
        Response r = retrofitError.getResponse();
        if(r != null && r.getStatus() >= 400) {
            return new RuntimeException(retrofitError);
        }
        return retrofitError;
    }
}
