/* Stand-in for the push service (Firebase Cloud Messaging): nothing is pushed here; tests hand messages to the service. */
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public final class FirebaseMessaging {
	private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
	public final Set<String> topics = new LinkedHashSet<>();

	public static FirebaseMessaging getInstance() {
		return INSTANCE;
	}

	public void subscribeToTopic(String topic) {
		// Only records the topic; the SDK returns a Task.
		topics.add(topic);
	}
}
