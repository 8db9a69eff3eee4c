package evbetra.app.speakerlouder90.services

import android.service.notification.NotificationListenerService

/**
 * Enabled by the user as a notification listener, which is what lets SystemVol read and control
 * other apps' media sessions (MediaSessionManager.getActiveSessions).
 */
class NotificationListener : NotificationListenerService()
