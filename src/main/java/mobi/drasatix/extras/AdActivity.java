package mobi.drasatix.extras;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Target of a push notification: opens the banner's url in the browser and closes at once.
 */
public class AdActivity extends Activity {

    protected static final String Param_Url = "url";

    /**
     * NEW_TASK, because the notification that starts this comes from a service, not an activity.
     */
    public static Intent makeIntent(final Context context, final String url) {
        Intent intent = new Intent(context, AdActivity.class);
        intent.putExtra(Param_Url, url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(Param_Url);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        finish();
    }

}
