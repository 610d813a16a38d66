/*
 * Builds and updates the ongoing notification the VPN service shows, reusing one builder so each
 * update only swaps the content text.
 */
package unnamed

import android.app.NotificationManager
import android.app.Service
import androidx.core.app.NotificationCompat
import com.pelvetor.liapp.R

/** The VPN service's foreground notification (channel "vpn_service", id 1001). */
class Notifier(val service: Service) {
    var title: String = ""
    val notificationManager: NotificationManager? = service.getSystemService(NotificationManager::class.java)
    val builder: NotificationCompat.Builder = NotificationCompat.Builder(service, "vpn_service")
        .setSmallIcon(R.drawable.img_vpn_logo)
        .setOngoing(true)

    /** Shows [text] as the notification's content. */
    fun updateText(text: String) {
        // Skipped silently when the system gives no NotificationManager. Reusing id 1001 replaces
        // the notification already shown.
        notificationManager?.notify(1001, builder.setContentText(text).build())
    }
}
