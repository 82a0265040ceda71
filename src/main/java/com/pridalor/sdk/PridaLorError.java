package com.pridalor.sdk;

public final class PridaLorError
{
	/**
	 * Codes take the range 102001 to 102004; the Description_ strings below are matched by name.
	 */
	public static int Code_NullValuesProvided 		  = 102001;
	public static int Code_GoogleAdvertisingId 		  = 102002;
	public static int Code_InvalidAppKeySecretKey     = 102003;
	public static int Code_InternetConnectivityError  = 102004;

	public static String Description_GoogleAdvertisingId = "Error while getting Google AdvertisingId.";
	public static String Description_NullValuesProvided = "Provided Context, Application IS or Secret Key is null.";
	public static String Description_InternetConnectivityError = "Internet connection is not avaialbe.";

	/**
	 * Reasons a click could fail to open its target.
	 */
	public static enum ClickError
	{
        AGE_GATE_FAILURE,
        INTERNAL,
        NO_HOST_ACTIVITY,

        // You are trying to open an invalid URI
        URI_INVALID,

        // You are trying to open a URI not recognised by the SDK
        URI_UNRECOGNIZED
	}

	/**
	 * Reasons an impression could fail to be shown.
	 */
	public static enum ImpressionError
	{
	    INTERNAL,

	    // The phone has no access to the internets
	    INTERNET_UNAVAILABLE,

	    // There is no ad to be shown
	    NO_AD_FOUND,

	    // Something has gone wrong with the network
	    NETWORK_FAILURE;
	}
}
