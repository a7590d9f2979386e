package com.library.zomato.ordering.db;

import android.content.Context;

/**
 * Holds the process-wide UploadDBManager; OrderSDK.Initialize sets it up.
 */
public class UploadDBWrapper {

	/**
	 * This stays null until Initialize runs; each call replaces it with a new manager.
	 */
	public static UploadDBManager helper;

	public static void Initialize(Context context) {
		helper = new UploadDBManager(context);
	}
}
