/*
 * Server settings: serverRoot comes from the pridalor.serverRoot system property when it is set,
 * and serverURL appends apiVersion plus a trailing slash.
 */
package com.pridalor.sdk.net;

/**
 * Server related constants.
 */
public interface NetworkConstants
{
	 String serverRoot 
			 = System.getProperty("pridalor.serverRoot", "https://sdk-server.example/admin");
	 int port = 80;

	
	 String apiVersion = "api_v1";
	 
	 String serverURL = serverRoot + "/" + apiVersion + "/";
	
	int REQUESTCODE_START_NEW_AD_SESSION = 5;
    
}
