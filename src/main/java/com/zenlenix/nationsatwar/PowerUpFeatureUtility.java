/*
 * Sends a gang's power-up order and its on/off flag to the server and, unless the reply is
 * "success", shows a short failure toast on the screen's UI thread.
 */
package com.zenlenix.nationsatwar;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.exception.GWException;

import java.util.HashMap;

public class PowerUpFeatureUtility {
    Context context;

    public PowerUpFeatureUtility(Context c) {
        this.context = c;
    }

    public void powerUpChangeCall(long gangId, String powerupOrder , boolean isPowerUpEnable) {


        // Starts as an empty string, so a GWException leaves it non-null and the check below still
        // treats the call as failed.
        String response = "";
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("gangId", "" + gangId);
            params.put("poweruporder", "" + powerupOrder);
            params.put("enable", "" + isPowerUpEnable);
            response = ConnectionManager.sendRequest("updatePowerUpOption.aspx", params);
        } catch (GWException e) {

        }
        // The match ignores case; any other reply, including an empty one, leads to the toast.
        if (!response.equalsIgnoreCase("success")) {
            {
                // The context must be an Activity; if the cast fails, the exception is swallowed
                // and no toast appears.
                try {
                    // Called on a worker thread: the toast is shown on the screen's UI thread.
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(context, "Fail to update powerup setting. Please try again", Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {

                }
            }
        }
    }
}
