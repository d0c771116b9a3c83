/*
 * Sends requests to a game server over HTTPS POST. The sendRequest overloads choose a URL (the
 * main server URL, the shoutout URL, or one the caller passes) and hand off to callServerAction.
 * That method opens a connection prepared by getSecureConnection, writes the parameters as a Data
 * XML document XOR-scrambled with CoreConstants.CHABI, reads the whole reply and unscrambles it
 * with the same key. Certificate and hostname checks go to the platform defaults through two small
 * wrapper classes. callAction is a separate plain GET, and failures from either path reach callers
 * as GWException carrying only the cause's message.
 */
package com.melviren.roleplayinggame.bl;

import android.util.Log;

import com.melviren.roleplayinggame.exception.GWException;
import com.melviren.roleplayinggame.utils.CoreConstants;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The Class ConnectionManager.
 */
public class ConnectionManager {
	 
    	/**
    	 * To send request.
    	 * 
    	 * @param pActionName
    	 *            the action name
    	 * @param pParameters
    	 *            the parameters
    	 * @return the string
    	 * @throws GWException
    	 *             the GW exception
    	 */
	    public static String sendRequest(final String pActionName,
	                                     final HashMap<String, String> pParameters) throws GWException {
	        // Equivalent to the three-argument overload with Shoutout_server set to false.
	        return callServerAction(CoreConstants.SERVER_URL, pActionName, pParameters);
	    }
	    
	    /**
    	 * To send request.
    	 * 
    	 * @param pActionName
    	 *            the action name
    	 * @param pParameters
    	 *            the parameters
    	 * @return the string
    	 * @throws GWException
    	 *             the GW exception
    	 */
	    public static String sendRequest(final String pActionName,
	                                     final HashMap<String, String> pParameters,
	                                     Boolean Shoutout_server) throws GWException {
	        // Shoutout_server is a boxed Boolean, so null throws NullPointerException on unboxing
	        // here, outside callServerAction, and so it is not turned into GWException; true
	        // targets URL_SHOUTOUT and false targets SERVER_URL.
	        if(Shoutout_server)
	        return callServerAction(CoreConstants.URL_SHOUTOUT, pActionName, pParameters);
	        else
	        	return callServerAction(CoreConstants.SERVER_URL, pActionName, pParameters);
	    }
	 
	    /**
    	 * To send request.
    	 * 
    	 * @param pServerUrl
    	 *            the server url
    	 * @param pActionName
    	 *            the action name
    	 * @param pParameters
    	 *            the parameters
    	 * @return the string
    	 * @throws GWException
    	 *             the GW exception
    	 */
	    public static String sendRequest(final String pServerUrl,
	                                     final String pActionName,
	                                     final HashMap<String, String> pParameters)
	            throws GWException {
	        // A malformed pServerUrl is reported by callServerAction as GWException, not here.
	        return callServerAction(pServerUrl, pActionName, pParameters);
	    }
	 
	    /**
    	 * Call server action.
    	 * 
    	 * @param pServerUrl
    	 *            the server url
    	 * @param pActionName
    	 *            the action name
    	 * @param pParameters
    	 *            the parameters
    	 * @return the string
    	 * @throws GWException
    	 *             the GW exception
    	 */
	    private static String callServerAction(final String pServerUrl,
	                                           final String pActionName,
	                                           final HashMap<String, String> pParameters)
	            throws GWException {
	 
	        // The connection and both streams are declared before the try so the finally block can
	        // release whatever was opened before a failure.
	        HttpsURLConnection conn = null;
	        String inputLine;
	        String xmlResponse = "";
	        BufferedReader in = null;
	        BufferedWriter out = null;
	        try {
	            final URL url = new URL(pServerUrl);
	            conn = getSecureConnection(url);
	            conn.connect();
	            // si POST
	            out = new BufferedWriter(new OutputStreamWriter(conn
	                    .getOutputStream(), "UTF-8"));
	            
	            // CoreConstants.ACTION_PREFIX is prepended to the action name, which becomes the
	            // PageName element; the body is the scrambled text as-is, with no name=value form
	            // encoding.
	            out.write(parseParametersToXML(CoreConstants.ACTION_PREFIX + pActionName,
	                                     pParameters));
	            // The flush pushes the whole buffered body out before getInputStream, which is
	            // where the reply is awaited.
	            out.flush();
	            Log.d("after flush","after flush");
	            in = new BufferedReader(
	                    new InputStreamReader(conn.getInputStream()));
	            Log.d("after reader","after reader");
	            // readCount counts read() calls rather than characters and is used only in the log
	            // line below.
	            int readCount = 0;
	            final char[] buffer = new char[1024];
	            int read;
	            // Reads 1024-char chunks until end of stream; a 2500-char reply delivered in full
	            // reads gives chunks of 1024, 1024 and 452 and logs readCount 3, though read may
	            // return fewer characters per call.
	            while ((read = in.read(buffer)) != -1) {
	            	readCount++;
	                xmlResponse += new String(buffer, 0, read);
	            }
	            Log.d("after read while","after read while ="+readCount);
	            // The reply is scrambled with the same key as the request, so it is decoded only
	            // after the whole stream has been read.
	            xmlResponse = decreptParameters(xmlResponse);
	            Log.d("after decreptParameters","after decreptParameters");
	        } catch (final MalformedURLException e) {
	            // Every catch below does the same: it keeps only the message, which may be null,
	            // and drops the original exception and its stack trace.
	            throw new GWException(e.getMessage());
	        } catch (final UnknownHostException e) {
	            throw new GWException(e.getMessage());
	        } catch (final SocketException e) {
	            throw new GWException(e.getMessage());
	        } catch (final IOException e) {
	            throw new GWException(e.getMessage());
	        } catch (final Exception e) {
	            throw new GWException(e.getMessage());
	        } catch (final Error e) {
	            // Errors such as OutOfMemoryError are also converted to GWException, so callers
	            // see only GWException from this method.
	            throw new GWException(e.getMessage());
	        } finally {
	            // Each close has its own try, so a failure closing the writer still lets the
	            // reader close and the connection disconnect.
	            try {
	                if (out != null) out.close();
	            } catch (final Exception e) {
	                // no close silentemente el stream
	            }
	            try {
	                if (in != null) in.close();
	            } catch (final Exception e) {
	                // no close silentemente el stream
	            }
	            if (conn != null) conn.disconnect();
	        }
	        return xmlResponse;
	    }
	 
	    /**
    	 * Gets the secure connection.
    	 * 
    	 * @param url
    	 *            the url
    	 * @return the secure connection
    	 * @throws Exception
    	 *             the exception
    	 * @throws Error
    	 *             the error
    	 */
	    private static HttpsURLConnection getSecureConnection(final URL url)
	            throws Exception, Error {
	 
	        try {
	            // Builds a TLS context whose only trust manager is RPGTrustManager.
	            final SSLContext sc = SSLContext.getInstance("TLS");
	            sc.init(null, new TrustManager[]{new RPGTrustManager()},
	                    new SecureRandom());
	            // This replaces the process-wide default, so every HttpsURLConnection created
	            // afterwards, anywhere in the app, uses this factory; it is reinstalled on each
	            // request.
	            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
	            // The verifier is constructed before it is installed, so RPGHostnameVerifier's
	            // static default is captured from the previous default verifier.
	            HttpsURLConnection
	                    .setDefaultHostnameVerifier(new RPGHostnameVerifier());
	            // For a non-https URL the cast throws ClassCastException, which callServerAction
	            // converts to GWException.
	            final HttpsURLConnection conn = (HttpsURLConnection) url
	                    .openConnection();
	            conn.setRequestMethod("POST");
	            conn.setRequestProperty("Content-Type",
	                                    "application/x-www-form-urlencoded");
	            // VerificationKey and uniqueIMSI are sent on every request, and deviceid only when
	            // CoreConstants.DEVICE_ID is set.
	            conn.addRequestProperty("VerificationKey",
	                                    CoreConstants.VERIFICATION_KEY);
	            conn.addRequestProperty("uniqueIMSI", CoreConstants.DEVICE_IDENTIFIER);
	            if (CoreConstants.DEVICE_ID != null)
	                conn.addRequestProperty("deviceid", CoreConstants.DEVICE_ID);
	 
	            // The connect timeout is 8 seconds.
	            conn.setConnectTimeout(8000);
	            
	            // RESET_TIME_OUT is read on each call, so changing it affects the next request: 90
	            // seconds of read timeout when true, 30 otherwise.
	            if (CoreConstants.RESET_TIME_OUT)
	                conn.setReadTimeout(90000);
	            else
	                conn.setReadTimeout(30000);
	 
	            conn.setDoInput(true);
	            // setDoOutput must be true before callServerAction can call getOutputStream to
	            // write the body.
	            conn.setDoOutput(true);
	            return conn;
	        } catch (final Exception pException) {
	            // Both catches rethrow unchanged, leaving the conversion to callServerAction.
	            throw pException;
	        } catch (final Error pException) {
	            throw pException;
	        }
	    }
	 
	    /**
    	 * clase que valida el certificado con los certificados de confianza del sistema.
    	 */
	    static class RPGTrustManager implements X509TrustManager {
	        /**
	         * Resolved once per instance, so once per request; if no system X509 trust manager
	         * exists, construction throws IllegalStateException, which becomes GWException.
	         */
	        private final X509TrustManager mDefault = defaultTrustManager();
	 
	        /*
	         * (non-Javadoc)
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
	         * @see
	         * javax.net.ssl.X509TrustManager#checkServerTrusted(java.security.cert
	         * .X509Certificate[], java.lang.String)
	         */
	        public void checkServerTrusted(X509Certificate[] chain, String authType)
	                throws CertificateException {
	            // Throws CertificateException when the server's chain does not lead to a CA in the
	            // system store; the handshake then fails with an IOException.
	            mDefault.checkServerTrusted(chain, authType);
	        }
	 
	        /*
	         * (non-Javadoc)
	         * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
	         */
	        public X509Certificate[] getAcceptedIssuers() {
	            return mDefault.getAcceptedIssuers();
	        }

	        /**
	         * Package-private and static, so NewConnectionManager's trust manager reuses it.
	         */
	        static X509TrustManager defaultTrustManager() {
	            try {
	                final TrustManagerFactory tmf = TrustManagerFactory
	                        .getInstance(TrustManagerFactory.getDefaultAlgorithm());
	                // A null KeyStore makes the factory load the platform's default trusted CA
	                // certificates.
	                tmf.init((KeyStore) null);
	                // Returns the first X509TrustManager the factory offers and ignores any
	                // others.
	                for (final TrustManager tm : tmf.getTrustManagers()) {
	                    if (tm instanceof X509TrustManager) {
	                        return (X509TrustManager) tm;
	                    }
	                }
	            } catch (final GeneralSecurityException e) {
	                throw new IllegalStateException(e);
	            }
	            throw new IllegalStateException("No X509TrustManager");
	        }
	    }
	 
	    /**
    	 * clase que valida el nombre del host con el verificador del sistema.
    	 */
	    private static class RPGHostnameVerifier implements HostnameVerifier {
	        /**
	         * Set once when this class is initialized, which happens before
	         * setDefaultHostnameVerifier first runs, so it holds the earlier default and never an
	         * instance of this class.
	         */
	        private static final HostnameVerifier DEFAULT_VERIFIER =
	                HttpsURLConnection.getDefaultHostnameVerifier();
	 
	        /*
	         * (non-Javadoc)
	         * @see
	         * javax.net.ssl.HostnameVerifier#verify(java.lang.String,
	         * javax.net.ssl.SSLSession)
	         */
	        public boolean verify(final String hostname, final SSLSession session) {
	            return DEFAULT_VERIFIER.verify(hostname, session);
	        }
	    }
	 
	    /**
    	 * Parameters to xml.
    	 * 
    	 * @param pActionName
    	 *            the action name
    	 * @param pParameters
    	 *            the parameters
    	 * @return the string
    	 * @throws UnsupportedEncodingException
    	 *             the unsupported encoding exception
    	 */
	    private static String parseParametersToXML(final String pActionName,
	                                                     final HashMap<String, String> pParameters)
	            throws UnsupportedEncodingException {
	        final StringBuffer         lSBuffer      = new StringBuffer();
	        lSBuffer.append("<Data>");
	        // Key order follows HashMap iteration, so element order in the XML is not fixed.
	        final String[] fKeyNames = pParameters.keySet().toArray(
	                new String[0]);
	 
	        if (!pActionName.equals("")) {
	        	 lSBuffer.append("<PageName>" + pActionName + "</PageName>");
	        }
	        for (int i = 0; i < fKeyNames.length; i++) {
	            // Keys become element names and values are inserted verbatim: the entry id→7 adds
	            // <id>7</id>, and a null value adds the text null.
	            lSBuffer.append("<"+fKeyNames[i]+">" + pParameters.get(fKeyNames[i])+"</"+fKeyNames[i]+">");
	            
	        }
	        lSBuffer.append("</Data>");
	        
	        
	        // Only the complete XML string is scrambled, including the Data wrapper and PageName.
	        String encreptyReq = encreptParameters(lSBuffer.toString());
	        
	        return encreptyReq;
	    }
	    
	    /**
	     * XORs each character with every CHABI character in reverse order. XOR is commutative and
	     * its own inverse, so the order makes no difference and this exactly undoes
	     * encreptParameters. A null input makes the StringBuilder constructor throw, and the outer
	     * catch then returns an empty string.
	     */
	    private static String decreptParameters(String xmlResponse){
	    	String s = "";
	    	try {
	    		
	    	StringBuilder inSb = new StringBuilder(xmlResponse);
	    	StringBuilder outSb = new StringBuilder(xmlResponse.length());
	    	
	    	try {
	    		
			
			for (int i = 0; i < xmlResponse.length(); i++) {
				char c = inSb.charAt(i);
				// With a two-character key k0,k1, a received character c becomes c^k1^k0, which is
				// the value that was sent before encreptParameters scrambled it.
				for (int j = CoreConstants.CHABI.length()-1; j >=0 ; j--)
					c ^= CoreConstants.CHABI.charAt(j);
				outSb.append(c);
			}
	    	} catch (Exception e) {
	    		// Any exception inside the loop is printed, and the characters decoded so far are
	    		// still returned.
	    		e.printStackTrace();
				}
			s = outSb.toString();
			
	    	} catch (Exception e) {
				}
	    	
	    	return s;
	    }
	    
	    /**
	     * Each character is XORed with every CHABI character in turn, which equals one XOR with
	     * the combined value of the key, so length is preserved and applying it twice restores the
	     * input.
	     */
	    private static String encreptParameters(String request){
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
    	 * Parameters to string.
    	 * 
    	 * @param pActionName
    	 *            the action name
    	 * @param pParameters
    	 *            the parameters
    	 * @return the string
    	 * @throws UnsupportedEncodingException
    	 *             the unsupported encoding exception
    	 */
	    private static String parseParameters(final String pActionName,
	                                          final HashMap<String, String> pParameters)
	            throws UnsupportedEncodingException {
	        // Builds a URL-encoded form body; URLEncoder with UTF-8 turns a b into a+b, and a null
	        // value makes encode throw NullPointerException.
	        final StringBuffer         lSBuffer      = new StringBuffer("");
	        final String[] fKeyNames = pParameters.keySet().toArray(
	                new String[0]);
	        String         value;
	 
	        if (!pActionName.equals("")) {
	            // The PageName value is appended without URL encoding, unlike the parameter
	            // values.
	            lSBuffer.append("PageName=" + pActionName + "&");
	        }
	        for (int i = 0; i < fKeyNames.length; i++) {
	            value = URLEncoder.encode(pParameters.get(fKeyNames[i]), "UTF-8");
	            lSBuffer.append(fKeyNames[i] + "=" + value);
	            // An ampersand goes only between parameters: action X with a=1 and b=2 gives
	            // PageName=X&a=1&b=2 in HashMap order, and with no parameters the result is
	            // PageName=X& with a trailing ampersand.
	            if (i < (fKeyNames.length - 1)) {
	                lSBuffer.append("&");
	            }
	        }
	        return lSBuffer.toString();
	    }
	 
	    /**
    	 * Connects to the specified server and performs a GET.
    	 * 
    	 * @param pServerUrl
    	 *            the server url
    	 * @return the string
    	 * @throws GWException
    	 *             the GW exception
    	 */
	    public static String callAction(final String pServerUrl) throws GWException {
	 
	        String xmlResponse = "";
	        try {
	            final URL url = new URL(pServerUrl);
	            // A plain GET with no TLS setup of its own; for https URLs it still gets whatever
	            // default factory and verifier getSecureConnection last installed.
	            final URLConnection conn = url.openConnection();
	            String inputLine;
	            // Only a 10-second connect timeout is set, and no read timeout.
	            conn.setConnectTimeout(10000);
	            final BufferedReader in = new BufferedReader(new InputStreamReader(
	                    conn.getInputStream()));
	 
	            try {
	                while ((inputLine = in.readLine()) != null) {
	                    // readLine strips line terminators, so lines are joined with nothing
	                    // between them: a reply of a, newline, b returns ab. The reply is not
	                    // unscrambled.
	                    xmlResponse += inputLine;
	                }
	            } finally {
	                in.close();
	            }
	        } catch (final MalformedURLException e) {
	            throw new GWException(e.getMessage());
	        } catch (final IOException e) {
	            // Only MalformedURLException and IOException are converted; runtime exceptions
	            // reach the caller unchanged.
	            throw new GWException(e.getMessage());
	        }
	        return xmlResponse;
	    }
	}
