package com.taldavo.lwBle;

/**
 * In the fake OTA, onOtaProgress fires for steps 1-499 and onOtaCompleted fires once, at step 500.
 */
public interface LookitBleInteractionsListener {

	/**
	 * Callback to get OTA update.
	 * 
	 * @param percent
	 * 			The percent value of the current ota update
	 * @param byteCount
	 * 			the number of firmware blocks written to the remote device so far
	 * @param fileSize
	 * 			the total number of firmware blocks to be sent
	 */
	public void onOtaProgress(int percent, int byteCount, int fileSize);
	
	/**
	 * Callback to get completion of OTA update
	 * 
	 * @param percent the percent value of the current ota update 
	 */
	public void onOtaCompleted(int percent);
}
