package com.solmetix.extras;

public class Parameters {

	/**
	 * Static and mutable, so a value set once holds for the whole process.
	 */
	public static class Constants {

		/**
		 * How the interstitial's frame is drawn: "B" (both) and "P" (portrait) show
		 * it as it is, "L" (landscape) rotates it. The host app may set it.
		 */
		public static String creativeOrientation = "B";
	}
}
