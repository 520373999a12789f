/*
 * Volley retry policy that reports each retry attempt to a response listener before handing over
 * to DefaultRetryPolicy. The one-argument form uses a 15-second timeout, no retries and a backoff
 * multiplier of 1.
 */
package net.fenberen.android.lib_core.network.http;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;

import net.fenberen.android.lib_core.network.http.response.ResponseListener;

public class HttpRetryPolicy extends DefaultRetryPolicy {
	private static final int TIMEOUT_MS = 15000;
	private static final int MAX_RETRIES = 0;

	private static final float BACKOFF_MULT = 1f;

	private ResponseListener<?> mListener;

	public HttpRetryPolicy(ResponseListener<?> listener) {
		this(TIMEOUT_MS, MAX_RETRIES, listener);
	}

	public HttpRetryPolicy(int initialTimeoutMs, int maxNumRetries, ResponseListener<?> listener) {
		super(initialTimeoutMs, maxNumRetries, BACKOFF_MULT);

		mListener = listener;
	}

	@Override
	public void retry(VolleyError error) throws VolleyError {
		if (mListener != null) {
			mListener.onRetry(com.android.volley.error.VolleyError.from(error));
		}

		// super.retry throws once the retries are used up. With MAX_RETRIES at 0, the first call
		// notifies the listener and then throws.
		super.retry(error);
	}
}
