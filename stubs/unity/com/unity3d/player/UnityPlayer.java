// Stand-in for Unity's player (com.unity3d.player.UnityPlayer), the engine that hosts the
// SDK in a Unity game. Unity is not rebuilt: this holds only the members that the SDK's
// sources call, so that they compile and run outside the engine.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

	/**
	 * Unity delivers the message to the method of the game object. Here it is logged
	 * (tag "Unity"), so that a run shows what the game would receive.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.d("Unity", gameObject + "." + method + "(" + message + ")");
	}

	/** A task run on Unity's thread. */
	abstract class c {

		c(byte unused) {
		}

		public abstract void a();
	}

	static void access$8100(UnityPlayer player) {
	}

	void nativeSetInputString(String text) {
	}

	void nativeSoftInputClosed() {
	}
}
