/*
 * Hands a soft-keyboard result to the player, either clearing its input or sending the text to
 * native code, then signals the closed state.
 */
package com.unity3d.player;

final class UnityPlayerClosure10 extends UnityPlayer.c {

	final UnityPlayer player;
	final boolean clearInput;
	final String text;
	final int state;

	UnityPlayerClosure10(UnityPlayer player, boolean clearInput, String text, int state) {
		player.super((byte)0);
		this.player = player;
		this.clearInput = clearInput;
		this.text = text;
		this.state = state;
	}

	@Override
	public final void a() {
		// Clearing takes precedence over text, and a null text sends nothing.
		if (clearInput)
			UnityPlayer.access$8100(player);
		else if (text != null)
			player.nativeSetInputString(text);
		// state 1 means the soft keyboard was closed
		if (state == 1)
			player.nativeSoftInputClosed();
	}
}
