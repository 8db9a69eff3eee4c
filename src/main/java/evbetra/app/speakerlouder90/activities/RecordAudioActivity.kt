/*
 * The button toggles on recorder. When recorder is null, a tap asks for RECORD_AUDIO, and
 * startRecording runs only after the permission is granted. When recorder is set, a tap stops the
 * recording. recorder, output and outputFile are set together after a successful start and cleared
 * together in stopRecording. onStop ends an open recording, so the microphone is not held while
 * the screen is hidden.
 */
package evbetra.app.speakerlouder90.activities

import android.Manifest
import android.media.MediaRecorder
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import evbetra.app.speakerlouder90.R
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Records the microphone into an AAC/MPEG-4 file in filesDir. One button starts and stops;
 * leaving the screen stops the recording too.
 */
class RecordAudioActivity : AppCompatActivity() {

    private val btnRecord by lazy { findViewById<Button>(R.id.btn_record)!! }
    private val tvStatus by lazy { findViewById<TextView>(R.id.tv_status)!! }
    private var recorder: MediaRecorder? = null
    /**
     * Stays open for the whole recording because the recorder writes through its descriptor.
     */
    private var output: FileOutputStream? = null
    private var outputFile: File? = null

    /**
     * Registered as a field initializer, before the activity reaches STARTED, as
     * registerForActivityResult requires.
     */
    private val micPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) startRecording()
            else tvStatus.text = "Microphone permission denied: recording needs the microphone."
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_record_audio)
        btnRecord.setOnClickListener {
            if (recorder == null) micPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
            else stopRecording()
        }
    }

    // MediaRecorder(Context) needs API 31; the plain constructor works everywhere.
    @Suppress("DEPRECATION")
    private fun startRecording() {
        // Names have one-second resolution. A second start within the same second gets the same
        // name, and FileOutputStream truncates that file.
        val time = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        val file = File(filesDir, "record_$time.m4a")
        // The stream creates the file; the recorder writes through its descriptor.
        val stream = FileOutputStream(file)
        // MediaRecorder needs this order: source, format, encoder, output, prepare, start. A call
        // out of order throws IllegalStateException.
        recorder = MediaRecorder().apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setOutputFile(stream.fd)
            prepare()
            start()
        }
        // The fields are stored only after start() returns, so together they always describe a
        // running recorder.
        output = stream
        outputFile = file
        btnRecord.text = "Stop"
        tvStatus.text = "Recording: ${file.name}"
    }

    private fun stopRecording() {
        val file = outputFile
        try {
            // stop() finishes the MPEG-4 file; the file only plays after stop() has returned.
            recorder?.stop()
            tvStatus.text = "Saved: ${file?.name}"
        } catch (e: RuntimeException) {
            // stop() throws when nothing was recorded yet; the file is then unusable.
            file?.delete()
            tvStatus.text = "Nothing recorded"
        }
        // Runs on both paths, so the microphone is freed even when nothing was recorded.
        recorder?.release()
        recorder = null
        // The stream is closed only after release, once the recorder no longer writes through its
        // descriptor.
        output?.close()
        output = null
        outputFile = null
        btnRecord.text = "Start"
    }

    override fun onStop() {
        if (recorder != null) stopRecording()
        super.onStop()
    }
}
