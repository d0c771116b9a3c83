/*
 * Carries response data as String key/value pairs in a Hashtable, which accepts no null keys or
 * values.
 */
package com.melviren.roleplayinggame.bo;

import java.io.Serializable;
import java.util.Hashtable;

public class ServerResponse implements Serializable {

	private static final long serialVersionUID = 6718139370432039793L;
	/**
	 * The field is public and also reachable through getResponseData and setResponseData.
	 */
	public Hashtable<String,String> Response;
	
	public Hashtable<String, String> getResponseData() {
		return Response;
	}
	public void setResponseData(Hashtable<String, String> responseData) {
		Response = responseData;
	}
	

}
