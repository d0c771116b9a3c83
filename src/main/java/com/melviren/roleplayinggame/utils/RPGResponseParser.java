/*
 * Turns a JSON server reply into an RPGServerResponse using one Gson instance that also writes
 * null fields.
 */
package com.melviren.roleplayinggame.utils;

import com.melviren.roleplayinggame.bo.RPGServerResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class RPGResponseParser {

    private Gson gson =null;

    public RPGResponseParser() {
        gson = new GsonBuilder().serializeNulls().create(); // gson with null
    }


    /**
     * Returns null for a null reply and also when Gson throws, because the exception is printed
     * and swallowed, so callers must check for null.
     */
    public RPGServerResponse parseRequestResponse(String serverResponse) throws Exception{
        RPGServerResponse response=null;
        if(serverResponse!=null){
            try {
                response = gson.fromJson(serverResponse, RPGServerResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }
}
