/*
 * Callback that receives the in-app billing helper once it is ready.
 */
package net.bralalio.wordbomb.inapp;

import net.bralalio.wordbomb.inapp.util.IabHelper;

public interface OnInAppReadyAction {
    void run(IabHelper helper);
}
