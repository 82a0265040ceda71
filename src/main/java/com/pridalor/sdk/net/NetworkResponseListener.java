package com.pridalor.sdk.net;

import com.pridalor.sdk.model.NewAdSessionResponseData;

/**
 * Interface to be implemented by the listeners if they want to be informed of
 * the response.
 */
public interface NetworkResponseListener {

	/**
	 * Both methods are called on NetworkManager's request thread.
	 */
	void onStartNewAdSession(String appName, NewAdSessionResponseData newAdSessionResponseData );
    void onError(ErrorMessage errorMessage);
    
}
