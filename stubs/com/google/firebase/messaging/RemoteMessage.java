/* Stand-in for the push service (Firebase Cloud Messaging): nothing is pushed here; tests hand messages to the service. */
package com.google.firebase.messaging;

import java.util.Map;

public final class RemoteMessage {
	private final Map<String, String> data;

	public RemoteMessage(Map<String, String> data) {
		this.data = data;
	}

	public Map<String, String> getData() {
		return data;
	}
}
