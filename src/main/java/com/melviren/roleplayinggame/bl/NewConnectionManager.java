/*
 * Posts a parameter map to CoreConstants.SERVER_URL over HTTPS in a JSON-based format. sendRequest
 * passes the map to callServerAction, which wraps it in a CallParamsBO, serializes it with Gson
 * and scrambles the JSON with CoreConstants.CHABI. It then sends the result as the form fields
 * callParams and buildType, and reads and unscrambles the reply with the same key. Connection
 * setup, headers, timeouts and trust checks match ConnectionManager, and the trust manager reuses
 * ConnectionManager.RPGTrustManager.defaultTrustManager.
 */
package com.melviren.roleplayinggame.bl;

import com.melviren.roleplaying.dto.CallParamsBO;
import com.melviren.roleplayinggame.exception.GWException;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class NewConnectionManager {
	/**
	 * To send request.
	 * 
	 * @param pParameters
	 *            the parameters
	 * @return the string
	 * @throws GWException
	 *             the GW exception
	 */
	public static String sendRequest(
			final HashMap<String, String> pParameters) throws GWException {
		// No action name is sent, so the map itself must carry whatever the server needs to choose
		// the operation.
		return callServerAction(CoreConstants.SERVER_URL,
				pParameters);
	}

	/**
	 * Call server action.
	 * 
	 * @param pServerUrl
	 *            the server url
	 * @param pParameters
	 *            the parameters
	 * @return the string
	 * @throws GWException
	 *             the GW exception
	 */
	private static String callServerAction(
			final String pServerUrl,
			final HashMap<String, String> pParameters) throws GWException {

		HttpsURLConnection conn = null;
		String xmlResponse = "";
		BufferedReader in = null;
		BufferedWriter out = null;
		try {
			final URL url = new URL(pServerUrl);
			conn = getSecureConnection(url);
			conn.connect();
			// si POST
			out = new BufferedWriter(new OutputStreamWriter(
					conn.getOutputStream(), "UTF-8"));

			// Two steps: the map becomes scrambled JSON under callParams next to buildType, and
			// that pair is then form-encoded, giving callParams=...&buildType=... in HashMap
			// order.
			out.write(parseParamToString(parseParamToJsonAndEncrypt(pParameters)));
			out.flush();
			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			
			final char[] buffer = new char[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				xmlResponse += new String(buffer, 0, read);
			}
			// The whole reply is unscrambled with the same key after the stream ends.
			xmlResponse = decreptParameters(xmlResponse);
		} catch (final MalformedURLException e) {
			// Each catch keeps only the message. Unlike ConnectionManager, Errors are not caught
			// and reach the caller unchanged.
			throw new GWException(e.getMessage());
		} catch (final UnknownHostException e) {
			throw new GWException(e.getMessage());
		} catch (final SocketException e) {
			throw new GWException(e.getMessage());
		} catch (final IOException e) {
			throw new GWException(e.getMessage());
		} catch (final Exception e) {
			throw new GWException(e.getMessage());
		} finally {
			// Separate try blocks let each resource close even if closing an earlier one fails.
			try {
				if (out != null) {
					out.close();
				}
			} catch (final Exception e) {
				// no close silentemente el stream
			}
			try {
				if (in != null) {
					in.close();
				}
			} catch (final Exception e) {
				// no close silentemente el stream
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return xmlResponse;
	}

	private static HashMap<String, String> parseParamToJsonAndEncrypt(
			HashMap<String, String> params) {
		CallParamsBO paramsObject = new CallParamsBO();
		paramsObject.call_params = params;
		
		// serializeNulls keeps null map values as JSON null instead of dropping them; the
		// pretty-printing newlines and indentation are scrambled along with the rest.
		Gson gsonObj = new GsonBuilder().serializeNulls().setPrettyPrinting().create();
		String jSonStr = gsonObj.toJson(paramsObject);
		
		jSonStr = encreptParameters(jSonStr);

		HashMap<String, String> encryptedParams = new HashMap<String, String>();
		
		encryptedParams.put("callParams", jSonStr);
		// Concatenating with an empty string turns BUILD_TYPE into text whatever its type, so the
		// value is never null and URLEncoder.encode below cannot fail on it.
		encryptedParams.put("buildType", CoreConstants.BUILD_TYPE + "");
		
		return encryptedParams;
		
	}

	/**
	 * Parameters to string.
	 * 
	 * @param pParameters
	 *            the parameters
	 * @return the string
	 */
	private static String parseParamToString(
			
			final HashMap<String, String> pParameters) {
		final StringBuffer lSBuffer = new StringBuffer("");
		String value;

		// UTF-8 is a charset every Java platform must support, so the empty catch keeps the
		// signature free of checked exceptions.
		try {
			final String[] fKeyNames = pParameters.keySet().toArray(
					new String[0]);
			for (int i = 0; i < fKeyNames.length; i++) {
				value = URLEncoder.encode(pParameters.get(fKeyNames[i]),
						"UTF-8");
				lSBuffer.append(fKeyNames[i] + "=" + value);
				// The ampersand is added only between pairs, never after the last one.
				if (i < (fKeyNames.length - 1)) {
					lSBuffer.append("&");
				}
			}
		} catch (UnsupportedEncodingException e) {

		}

		return lSBuffer.toString();
	}

	/**
	 * Gets the secure connection.
	 * 
	 * @param url
	 *            the url
	 * @return the secure connection
	 * @throws Exception
	 *             the exception
	 */
	private static HttpsURLConnection getSecureConnection(final URL url)
			throws Exception {

		try {
			final SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, new TrustManager[] { new RPGTrustManager() },
					new SecureRandom());
			// Overwrites the process-wide defaults, including any that ConnectionManager
			// installed; both sets delegate to the same system checks.
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
			HttpsURLConnection
					.setDefaultHostnameVerifier(new RPGHostnameVerifier());
			// A non-https URL fails this cast with ClassCastException, which callServerAction
			// wraps in GWException.
			final HttpsURLConnection conn = (HttpsURLConnection) url
					.openConnection();
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			conn.addRequestProperty("VerificationKey",
					CoreConstants.VERIFICATION_KEY);
			conn.addRequestProperty("uniqueIMSI",
					CoreConstants.DEVICE_IDENTIFIER);
			if (CoreConstants.DEVICE_ID != null) {
				conn.addRequestProperty("deviceid", CoreConstants.DEVICE_ID);
			}

			conn.setConnectTimeout(8000);

			// RESET_TIME_OUT is read on every call, giving a 90-second read timeout when true and
			// 30 seconds otherwise.
			if (CoreConstants.RESET_TIME_OUT) {
				conn.setReadTimeout(90000);
			} else {
				conn.setReadTimeout(30000);
			}

			conn.setDoInput(true);
			conn.setDoOutput(true);
			return conn;
		} catch (final Exception pException) {
			throw pException;
		}
	}
	
	/**
	 * clase que valida el nombre del host con el verificador del sistema.
	 */
	private static class RPGHostnameVerifier implements HostnameVerifier {
		/**
		 * Captured when this class is first initialized, which happens before the
		 * setDefaultHostnameVerifier call that follows it.
		 */
		private static final HostnameVerifier DEFAULT_VERIFIER =
				HttpsURLConnection.getDefaultHostnameVerifier();

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.net.ssl.HostnameVerifier#verify(java.lang.String,
		 * javax.net.ssl.SSLSession)
		 */
		public boolean verify(final String hostname, final SSLSession session) {
			return DEFAULT_VERIFIER.verify(hostname, session);
		}
	}

	/**
	 * clase que valida el certificado con los certificados de confianza del sistema.
	 */
	private static class RPGTrustManager implements X509TrustManager {
		/**
		 * Built once per instance, and so once per request, using ConnectionManager's
		 * package-private helper.
		 */
		private final X509TrustManager mDefault = ConnectionManager.RPGTrustManager.defaultTrustManager();

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * javax.net.ssl.X509TrustManager#checkClientTrusted(java.security.cert
		 * .X509Certificate[], java.lang.String)
		 */
		public void checkClientTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			mDefault.checkClientTrusted(chain, authType);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * javax.net.ssl.X509TrustManager#checkServerTrusted(java.security.cert
		 * .X509Certificate[], java.lang.String)
		 */
		public void checkServerTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			// A chain not anchored in the system CA store throws CertificateException, and the
			// request fails.
			mDefault.checkServerTrusted(chain, authType);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
		 */
		public X509Certificate[] getAcceptedIssuers() {
			return mDefault.getAcceptedIssuers();
		}
	}
	
	/**
	 * Public so other code can use the same scrambling; it behaves exactly like
	 * ConnectionManager's private version.
	 */
	public static String encreptParameters(String request){
    	StringBuilder outSb = new StringBuilder(request.length());
    	
		for (int i = 0; i < request.length(); i++) {
			char c = request.charAt(i);
			for (int j = 0; j < CoreConstants.CHABI.length(); j++)
				c ^= CoreConstants.CHABI.charAt(j);
			outSb.append(c);
		}
		request = outSb.toString();
    	return request; 	
    }
	
	/**
	 * A null argument throws NullPointerException from the StringBuilder constructor, since this
	 * version has no outer catch.
	 */
	public static String decreptParameters(String xmlResponse){
    	
    	StringBuilder inSb = new StringBuilder(xmlResponse);
    	StringBuilder outSb = new StringBuilder(xmlResponse.length());
    	
    	try {
    		
		
		for (int i = 0; i < xmlResponse.length(); i++) {
			char c = inSb.charAt(i);
			for (int j = CoreConstants.CHABI.length()-1; j >=0 ; j--)
				c ^= CoreConstants.CHABI.charAt(j);
			outSb.append(c);
		}
    	} catch (Exception e) {
    		// The exception is only printed, and the characters decoded before the failure are
    		// returned.
    		e.printStackTrace();
			}
		xmlResponse = outSb.toString();
    	
    	return xmlResponse;
    }
}
