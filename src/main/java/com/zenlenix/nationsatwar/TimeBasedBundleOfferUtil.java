/*
 * Fetches the preferred time-based bundle offer for the current gang and stores the parsed result
 * in CoreConstants.TIME_BASED_BUNDLE_OFFER. getTimeBasedBindleOffer runs the fetch on a new thread
 * and then posts the activity's updateTimeBasedBindleOfferUI runnable to its handler. The UI
 * refresh therefore runs only after the shared field has been written. The context must be an
 * RPGParentActivity.
 */
package com.zenlenix.nationsatwar;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.bl.XMLResponseParser;
import com.melviren.roleplayinggame.exception.GWException;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.activities.RPGParentActivity;
import com.zenlenix.nationsatwar.preferences.Constants;

import java.util.HashMap;

public class TimeBasedBundleOfferUtil {

    public final Handler uiHandler = new Handler();
    private Context cntx;

    public TimeBasedBundleOfferUtil(Context c) {
        this.cntx = c;
    }

    public void getTimeBasedBindleOffer(final boolean lastMaxPurchase) {
        final Thread t = new Thread() {
            @Override
            public void run() {
                getTimeBasedBindleOfferCall(lastMaxPurchase);
                ((RPGParentActivity) cntx).handlerRPGPActivty.post(((RPGParentActivity) cntx).updateTimeBasedBindleOfferUI);
            }
        };
        t.start();
    }


    /**
     * Makes a blocking network call, so it has to run off the UI thread, as it does in
     * getTimeBasedBindleOffer.
     */
    public void getTimeBasedBindleOfferCall(boolean lastMaxPurchase) {

        // Stays empty on a GWException, which skips parsing and leaves the earlier offer in place.
        String responseBundleOffer = "";
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("gangId", "" + CoreConstants.GANG_INFO.getId());
            params.put("screenBundle", "" + Constants.SCREEN_BUNDLE);
            Log.e("getTimeBasedBindleOfferCall", "bgetTimeBasedBindleOfferCall");
            responseBundleOffer = ConnectionManager.sendRequest("getPreferBundleOffer.aspx", params);
            Log.e("getTimeBasedBindleOfferCall", "agetTimeBasedBindleOfferCall");
        } catch (GWException e) {

        }
        // A parse error is swallowed before the assignment happens, so TIME_BASED_BUNDLE_OFFER
        // keeps its previous value.
        if (!responseBundleOffer.equals("")) {
            try {
                CoreConstants.TIME_BASED_BUNDLE_OFFER = XMLResponseParser.parseTimeBasedBundleOffers(responseBundleOffer);
            } catch (Exception e) {

            }
        }
    }
}
