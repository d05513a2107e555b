/*
 * Carries the outcome of an API call as a result type plus either a result of type R or the
 * exception that occurred, so callers check getResultType before reading the other field.
 */
package net.bralalio.wordbomb.api.event;

public class ApiEvent<R> {

    /**
     * Starts as SUCCESS, so an event counts as successful until EXCEPTION is set.
     */
    private ResultType mResultType = ResultType.SUCCESS;

    private R mResult;

    private Exception mException;

    public ResultType getResultType() {
        return mResultType;
    }

    public void setResultType(final ResultType resultType) {
        mResultType = resultType;
    }

    public R getResult() {
        return mResult;
    }

    public void setResult(final R result) {
        mResult = result;
    }

    public Exception getException() {
        return mException;
    }

    public void setException(final Exception exception) {
        mException = exception;
    }

    public enum ResultType {
        SUCCESS,

        EXCEPTION;
    }

}
