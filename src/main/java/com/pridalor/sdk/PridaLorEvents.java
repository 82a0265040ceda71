/*
 * Static interstitial event hooks, one per event: received, shown, clicked, closed, and failed to
 * show or receive. Each takes the scene id, and the failure hooks also take a message.
 */
package com.pridalor.sdk;

public class PridaLorEvents
{
   private static String GameObjectName		= "PridaLorAdListener";

    public  static void onInterstitialAdReceived(String scene)
   {
   }

    public static void onInterstitialAdShown(String scene)
   {
   }

    public static void onInterstitialAdClicked(String scene)
   {
   }

   public static void onInterstitialAdClosed(String scene)
   {
   }

   public static void onInterstitialAdFailedToShow(String scene, String message)
   {
   }

   public static void onInterstitialAdFailedToReceive(String scene, String message)
   {
   }
}
