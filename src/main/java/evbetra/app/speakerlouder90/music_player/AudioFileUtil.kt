package evbetra.app.speakerlouder90.music_player

import android.content.Context
import android.provider.MediaStore
import evbetra.app.speakerlouder90.models.AudioDetailsModel

/**
 * The device's music from MediaStore, sorted by title. A load with refresh = false returns the
 * list of the last load when there is one, so positions taken from one list stay valid in the
 * other. Blocking: call it off the main thread.
 */
object AudioFileUtil {

    @Volatile
    private var cached: List<AudioDetailsModel>? = null

    @Suppress("DEPRECATION") // DATA: the file path the player and the rows show
    fun getAudioList(context: Context, refresh: Boolean): ArrayList<AudioDetailsModel> {
        if (!refresh) cached?.let { return ArrayList(it) }
        val projection = arrayOf(
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DURATION,
        )
        val list = ArrayList<AudioDetailsModel>()
        context.contentResolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            projection,
            "${MediaStore.Audio.Media.IS_MUSIC} != ?",
            arrayOf("0"),
            "${MediaStore.Audio.Media.TITLE} ASC",
        )?.use { cursor ->
            val id = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)
            val title = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)
            val artist = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)
            val album = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM)
            val albumId = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID)
            val data = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)
            val duration = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)
            while (cursor.moveToNext()) {
                list.add(
                    AudioDetailsModel(
                        cursor.getLong(id),
                        cursor.getString(title),
                        cursor.getString(artist),
                        cursor.getString(album),
                        if (cursor.isNull(albumId)) null else cursor.getLong(albumId),
                        cursor.getString(data),
                        if (cursor.isNull(duration)) null else cursor.getLong(duration),
                    )
                )
            }
        }
        cached = ArrayList(list)
        return list
    }
}
