// Part of the stand-in for the app's HTTPS server: feedback.
package standin;

import java.util.ArrayList;
import java.util.List;

/**
 * Feedback: PUT /feedback/feedback keeps the type, the text and the names of the uploaded images
 * (comma-separated, as uploaded through FileRoutes) with the account the token names.
 */
public class FeedbackRoutes {

    /** One feedback as the server keeps it. */
    public static class Feedback {
        public String phone;
        public String type;
        public String content;
        public List<String> imageNames = new ArrayList<>();
    }

    private final ApiServer server;
    public final List<Feedback> feedbacks = new ArrayList<>();

    FeedbackRoutes(ApiServer server) {
        this.server = server;
    }

    void register() {
        server.route("PUT /feedback/feedback", 103, (r, account) -> {
            Feedback feedback = new Feedback();
            feedback.phone = account.phone;
            feedback.type = r.params.get("type");
            feedback.content = r.params.get("content");
            String names = r.params.get("imageName");
            if (names != null && !names.isEmpty()) {
                for (String name : names.split(",")) {
                    feedback.imageNames.add(name);
                }
            }
            synchronized (feedbacks) {
                feedbacks.add(feedback);
            }
            System.out.println("feedback from " + feedback.phone + ": type " + feedback.type + ", images "
                    + feedback.imageNames + ", content " + feedback.content);
            return ApiServer.ok();
        });
    }
}
