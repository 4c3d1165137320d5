/*
 * Shows the Google Play in-app review dialog. One shared helper creates a ReviewManager on first
 * use and keeps it for later calls. It asks Play for review info asynchronously, then launches the
 * review flow once that request succeeds. A failed request is only logged, and nothing is reported
 * back to callers.
 */
package syrenix.studio.sdk.google.review;

import android.app.Activity;
import android.util.Log;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

public class SyrenixGoogleReviewHelper {
    private static final String Tag = "SyrenixGoogleReviewHelper";
    private static SyrenixGoogleReviewHelper instance;
    ReviewManager reviewMgr;

    private SyrenixGoogleReviewHelper() {
    }

    public static SyrenixGoogleReviewHelper GetInstance() {
        if (instance == null) instance = new SyrenixGoogleReviewHelper();
        return instance;
    }

    public void Review(Activity activity) {
        Log.i(Tag, "Start Google PlayStore Review");
        // Created from the first activity passed in and reused afterwards, even when a later call
        // passes a different activity.
        if (reviewMgr == null) reviewMgr = ReviewManagerFactory.create(activity);

        Task<ReviewInfo> mgrInfo = reviewMgr.requestReviewFlow();
        mgrInfo.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {

            @Override
            public void onComplete(Task<ReviewInfo> task) {
                // We can get the ReviewInfo object
                if (task.isSuccessful()) {
                    ReviewInfo reviewInfo = task.getResult();
                    // Runs in the completion callback, after the info request has finished; the
                    // dialog opens on the activity given to Review.
                    reviewMgr.launchReviewFlow(activity, reviewInfo).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            // The task result is Void, so only the end of the flow is logged.
                            Log.i(Tag, "Complete Google PlayStore Review");
                        }
                    });
                } else {
                    Log.e(Tag, "Get ReviewInfo Error " + task.getException());
                    // There was some problem, continue regardless of the result.
                }
            }
        });
    }

}
