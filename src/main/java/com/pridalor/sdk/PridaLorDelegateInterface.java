/*
 * Callbacks reporting interstitial close, display and click per scene, plus error messages.
 */
package com.pridalor.sdk;

public interface PridaLorDelegateInterface
{
        void didCloseInterstitial(String scene);
        void didDisplayInterstitial(String scene);
        void didClickInterstitial(String scene);
        void onError(String message);
}
