// Stand-in for Firebase Cloud Messaging's FirebaseMessaging, whose push service can't be reached
// here: it issues a device token and records topic subscriptions, answering through the real Task
// API of play-services-tasks. Like the real one offline, the token fetch fails while the system
// property "firebase.messaging.unreachable" is "true".
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static final Pattern TOPIC = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");

    private final Executor executor = Executors.newSingleThreadExecutor();
    private final Set<String> topics = Collections.synchronizedSet(new LinkedHashSet<>());
    private String token;

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** The device's token, issued on the first successful fetch and kept after. */
    public Task<String> getToken() {
        return Tasks.call(executor, () -> {
            reachService();
            synchronized (this) {
                if (token == null) {
                    byte[] bytes = new byte[96];
                    new SecureRandom().nextBytes(bytes);
                    token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
                }
                return token;
            }
        });
    }

    public Task<Void> subscribeToTopic(String topic) {
        return Tasks.call(executor, () -> {
            if (topic == null || !TOPIC.matcher(topic).matches()) {
                throw new IllegalArgumentException("Invalid topic name: " + topic);
            }
            reachService();
            topics.add(topic);
            return null;
        });
    }

    /** The topics subscribed so far. */
    public Set<String> getSubscribedTopics() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(topics));
    }

    private static void reachService() throws IOException {
        if (Boolean.getBoolean("firebase.messaging.unreachable")) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
    }
}
