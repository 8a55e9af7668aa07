// Stand-in for the support library's NotificationCompat; its Builder hands on to android.app.Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public class NotificationCompat {

    /** Notification builder. */
    public static class Builder {
        /** Channel for the app's notifications (API 26+). */
        static final String CHANNEL = "default";
        private final Context context;
        private final Notification.Builder builder;
        private int priority = Notification.PRIORITY_DEFAULT;

        public Builder(Context context) {
            this.context = context;
            // On API 26+ every notification goes to the fixed channel "default", unlike the
            // support library's Builder(Context), which sets no channel.
            builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, CHANNEL) : new Notification.Builder(context);
        }

        /** Priority. */
        public Builder setPriority(int priority) {
            this.priority = priority;
            builder.setPriority(priority);
            return this;
        }

        /** Delete intent. */
        public Builder setDeleteIntent(PendingIntent intent) {
            builder.setDeleteIntent(intent);
            return this;
        }

        /** Content text. */
        public Builder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** Content title. */
        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** Small icon. */
        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** Action button. */
        public Builder addAction(int icon, CharSequence title, PendingIntent intent) {
            builder.addAction(icon, title, intent);
            return this;
        }

        /** Content intent. */
        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** Build; on API 26+ the channel is made first, its importance from the priority. */
        public Notification build() {
            // Only this stub creates a channel inside build(); the support library's build never
            // does. The channel's importance comes from the first build's priority, so a HIGH
            // build followed by a LOW one still posts on the HIGH channel.
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager.getNotificationChannel(CHANNEL) == null) {
                    int importance = priority <= Notification.PRIORITY_MIN ? NotificationManager.IMPORTANCE_MIN
                            : priority < Notification.PRIORITY_DEFAULT ? NotificationManager.IMPORTANCE_LOW
                            : priority > Notification.PRIORITY_DEFAULT ? NotificationManager.IMPORTANCE_HIGH
                            : NotificationManager.IMPORTANCE_DEFAULT;
                    CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
                    manager.createNotificationChannel(new NotificationChannel(CHANNEL, name, importance));
                }
            }
            return builder.build();
        }
    }
}
