/*
 * Billing stand-in (see IabHelper): a failed billing call.
 */
package net.bralalio.wordbomb.inapp.util;

public class IabException extends Exception {

    public IabException(String message) {
        super(message);
    }
}
