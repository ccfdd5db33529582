/*
 * Stand-in for an ad network's consent service (the form that asks the user to agree to
 * personalized ads where the law requires it). No such service can be reached here: it shows no
 * form and answers at once that personalized ads are not agreed to.
 */
package com.garsarix.stubs;

import android.app.Activity;

public class AdConsent {

    public interface ConsentListener {
        void onConsentResult(boolean personalized);
    }

    public static void request(Activity activity, ConsentListener listener) {
        listener.onConsentResult(false);
    }
}
