package com.pridalor.sdk.net;

import android.util.Log;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This bean manages the request that will be used by the NetworkManager for
 * executing the request.
 */
public class NetworkRequest {

    private static final String TAG = "NetworkRequest";
    private final int requestCode;

	
    private RequestMethod requestMethod;
    private Hashtable<String, Object> returnValuesStore = null;
	private StringBuilder requestURL = null;
	private Hashtable<String, String> urlParamsStore = null;
	private Hashtable<Object, Object> postParamsStore = null;
	private String contentType = null;
	private final NetworkResponseListener networkResponseListener;
	
	
	public NetworkRequest(int requestCode, NetworkResponseListener networkResponseListener) {
		this.requestCode = requestCode;
		this.networkResponseListener = networkResponseListener;
		// The endpoint path is fixed here from requestCode; an unknown code leaves only serverURL.
		uriSetup();
	}
	/**
	 * @return the requestCode
	 */
	public int getRequestCode() {
		return requestCode;
	}
	
	/**
	 * @return the networkResponseListener
	 */
	public NetworkResponseListener getNetworkResponseListener() {
		return networkResponseListener;
	}
	

	/**
     * @return the requestMethod
     */
    public RequestMethod getRequestMethod() {
        return requestMethod;
    }

    /**
     * @param requestMethod
     *            the requestMethod to set
     */
    public void setRequestMethod(RequestMethod requestMethod) {
        this.requestMethod = requestMethod;
	}
	
	private void uriSetup() {
		requestURL = new StringBuilder(NetworkConstants.serverURL);
		switch(requestCode) {
		case NetworkConstants.REQUESTCODE_START_NEW_AD_SESSION :
			
		
			requestURL.append("startNewAdSession_2");
			
			break;
		}
	}
	
	/**
     * @return the completeQueryURL
	 * @throws NetworkException 
     */
    public String getRequestURL() throws NetworkException {
        // Query parameters are appended to requestURL itself, so each call with parameters adds
        // them again.
        if (urlParamsStore != null) {
        	getQueryParameters();
        }
        return requestURL.toString();
    }
    
    /**
     * Add a return value.
     * 
     * @param key
     *            used to get the value.
     * @param value
     *            required value.
     */
    public void addReturnValue(String key, Object value) {
        if (returnValuesStore == null) {
            returnValuesStore = new Hashtable<String, Object>();
        }
        returnValuesStore.put(key, value);
    }

    /**
     * 
     * @param key
     *            used to get the value.
     * @return value mapped to the key.
     */
    public Object getReturnValue(String key) {
        if (returnValuesStore == null) {
            return null;
        } else {
            return returnValuesStore.get(key);
        }
    }
 
	
	/**
     * Append the path to the url.<br>
     * <b>Note</b>: It is important to add the parameters sequentially. Append
     * the relative path that you wish to send in the query.
     * 
     * @param param
     * @throws NetworkException 
     */
    public void appendPathParam(String param) throws NetworkException {
        if (param != null) {
            try {
				// Path segments must be added before the query string is built. URLEncoder uses
				// form encoding, e.g. "a b/c" becomes "a+b%2Fc".
				requestURL.append("/").append(URLEncoder.encode(param, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
			    throw new NetworkException(e.getMessage());
			}
        }
    }
    
    /**
     * Add the post parameter. This method is only used in case of POST request
     * 
     * @param key
     *            param name
     * @param value
     *            param value
     */
    public void addPostParameter(Object key, Object value) {
        // Null values are ignored, a repeated key replaces the earlier value, and a null key
        // throws NullPointerException.
        if (value != null) {
            if (postParamsStore == null) {
                postParamsStore = new Hashtable<Object, Object>();
            }
            postParamsStore.put(key, value);
		}
	}
	/**
	 * Builds the JSON body by hand and sets contentType as a side effect, so getContentType is
	 * null until this runs. Hashtable order is unspecified, so field order can vary. With no
	 * parameters it returns an empty string, not {}.
	 */
	public String getPostData ( ) throws UnsupportedEncodingException{
		
		StringBuilder data = null;
        if (postParamsStore != null) {
            data = new StringBuilder();
            Enumeration<Object> e = postParamsStore.keys();
            contentType = "application/json";
            data.append("{");
            while (e.hasMoreElements()) {
                	Object key = e.nextElement();
                    Object value = postParamsStore.get(key);
                    // stats is copied raw and width/height as bare numbers; other values are
                    // quoted and keys are never escaped, e.g. {"width":720,"appKey":"k"}.
                    if("stats".equals(key) ) {
                    	data.append("\"").append(key).append("\":").append(value);
                    }
					else if("height".equals(key) || "width".equals(key) ){
                    	data.append("\"").append(key).append("\":")
						.append(value);
					}
					else data.append("\"").append(key).append("\":")
							.append(JSONObject.quote(String.valueOf(value)));

                
                if (e.hasMoreElements()) {
                    data.append(',');
                }
            }
            data.append("}");
						Log.d("ConsoliMy", "NetworkRequest getPostData() length = " + data.length());

        } else {
            data = new StringBuilder("");
        }
        return data.toString();
    }
    
	/**
     * Add the query parameters to the request. These parameters will be
     * URLEncoded.
     * 
     * @param key
     * @param value
     */
    public void addQueryParameter(String key, String value) {
        if (key != null && value != null) {
            if (urlParamsStore == null) {
                urlParamsStore = new Hashtable<String, String>();
            }
            urlParamsStore.put(key, value);
        }
	}
    
    private void getQueryParameters() throws NetworkException {

		if (urlParamsStore != null) {

			try {
				Enumeration<String> e = urlParamsStore.keys();

				// Keys are appended unencoded; only values go through URLEncoder, e.g. q="x y"
				// gives "/?q=x+y".
				requestURL.append("/?");

				while (e.hasMoreElements()) {

					String key = e.nextElement();

					String value = urlParamsStore.get(key);

					requestURL.append(key).append("=")
							.append(URLEncoder.encode(value, "UTF-8"));
					if (e.hasMoreElements()) {

						requestURL.append('&');
					}

				}

			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				throw new NetworkException(e1.getMessage());
			}

		}

	}
    
    public String getContentType() {
        return contentType;
    }
    
    /**
     * This enum represents different HTTP Request Methods.
     */
    protected enum RequestMethod {
        /**
         * name() is sent as the HTTP method string.
         */
        GET, POST, PUT, DELETE
    }
    
   

}
