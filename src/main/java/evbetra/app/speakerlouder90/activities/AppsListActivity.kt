package evbetra.app.speakerlouder90.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import evbetra.app.speakerlouder90.ApplicationGlobal
import evbetra.app.speakerlouder90.R
import evbetra.app.speakerlouder90.adapters.AppListAdapter
import evbetra.app.speakerlouder90.models.InstalledApp

/**
 * Lists the installed launchable apps; a tap adds the app to or removes it from the
 * "selected_packages" list that SoundService reads.
 */
class AppsListActivity : AppCompatActivity() {

    private val sharedPrefManager get() = ApplicationGlobal.instance.sharedPrefManager
    private val appListAdapter = AppListAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apps_list)

        val selected = sharedPrefManager.getListString("selected_packages")
        val launcherIntent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val apps = packageManager.queryIntentActivities(launcherIntent, 0)
            .distinctBy { it.activityInfo.packageName }
            .map {
                val packageName = it.activityInfo.packageName
                InstalledApp(packageName, it.loadLabel(packageManager).toString(), packageName in selected)
            }
            .sortedBy { it.appName.lowercase() }

        // Set before the rows are created, because each row keeps the listener it was created with.
        appListAdapter.setListener(object : AppListAdapter.ClickListener {
            override fun itemClicked(view: View, item: Any, position: Int) {
                val app = item as InstalledApp
                // Read again, as SoundService also trims this list.
                val list = sharedPrefManager.getListString("selected_packages")
                app.state = !list.remove(app.packageName)
                if (app.state) list.add(app.packageName)
                sharedPrefManager.putListString("selected_packages", list)
            }
        })
        appListAdapter.setData(ArrayList(apps))

        findViewById<RecyclerView>(R.id.recycler_apps)!!.apply {
            layoutManager = LinearLayoutManager(this@AppsListActivity)
            adapter = appListAdapter
        }
    }
}
