package evbetra.app.speakerlouder90.activities

import android.os.Bundle
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import evbetra.app.speakerlouder90.ApplicationGlobal
import evbetra.app.speakerlouder90.R

/**
 * Sets the boost limit (SystemBoost.maxBoost). The label shows it as total loudness, e.g. 50 as
 * "Max boost: 150%". Each change is written at once; the sound services listen to the key.
 */
class SettingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        val tvMaxBoost = findViewById<TextView>(R.id.tv_max_boost)!!
        val seekMaxBoost = findViewById<SeekBar>(R.id.seek_max_boost)!!

        // Set before the listener, so opening the screen writes nothing.
        seekMaxBoost.progress = ApplicationGlobal.instance.systemBoost.maxBoost
        tvMaxBoost.text = "Max boost: ${seekMaxBoost.progress + 100}%"
        seekMaxBoost.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                tvMaxBoost.text = "Max boost: ${progress + 100}%"
                ApplicationGlobal.instance.sharedPrefManager.putInt("boost_limit_per", progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }
}
