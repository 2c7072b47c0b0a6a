// Stand-in for the library's copy of the support library's NotificationCompat: a builder that
// hands on to android.app.Notification.Builder.
package mobi.drasatix.android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * Hands each call to android.app.Notification.Builder, so unlike the support library's builder it
 * needs the platform one (API 11, build from API 16).
 */
public class NotificationCompat {

    public static class Builder {

        private final Notification.Builder builder;

        public Builder(final Context context) {
            builder = new Notification.Builder(context);
        }

        public Builder setContentTitle(final CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(final CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder setSmallIcon(final int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setAutoCancel(final boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setLargeIcon(final Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        public Builder setContentIntent(final PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }
}
