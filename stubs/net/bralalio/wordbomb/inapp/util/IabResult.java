/*
 * Billing stand-in (see IabHelper): the response code and message of a billing call.
 */
package net.bralalio.wordbomb.inapp.util;

public class IabResult {

    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public boolean isFailure() {
        return mResponse != IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public String getMessage() {
        return mMessage;
    }
}
