/*
 * Plays a raw sound resource by starting a new TonePlayback on each call.
 */
package com.aldafen.lightwaverearview.common;

import android.content.Context;

import unnamed.TonePlayback;

public class ToneSoundPlayer {

	public static void play(Context context, int rawId) {
		new TonePlayback(context, rawId).start();
	}
}
