package evbetra.app.speakerlouder90.util

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.JsonParser
import java.lang.reflect.Type

/**
 * The app's one preference file. Lists are stored as JSON arrays (Gson); a missing list reads as
 * an empty one.
 */
class SharedPrefManager(context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
    private val gson = Gson()

    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun getBoolean(key: String, default: Boolean): Boolean = prefs.getBoolean(key, default)

    fun contain(key: String): Boolean = prefs.contains(key)

    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    fun getLong(key: String, default: Long): Long = prefs.getLong(key, default)

    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    fun getInt(key: String, default: Int = 0): Int = prefs.getInt(key, default)

    /** Each element of the stored JSON array is read back as an instance of clazz. */
    fun getListObject(key: String, clazz: Class<*>): ArrayList<Any> {
        val json = prefs.getString(key, null) ?: return ArrayList()
        val type: Type = clazz
        return JsonParser.parseString(json).asJsonArray.mapTo(ArrayList()) { gson.fromJson<Any>(it, type) }
    }

    fun putListObject(key: String, list: ArrayList<Any>) =
        prefs.edit().putString(key, gson.toJson(list)).apply()

    fun getListString(key: String): ArrayList<String> {
        val json = prefs.getString(key, null) ?: return ArrayList()
        return JsonParser.parseString(json).asJsonArray.mapTo(ArrayList()) { it.asString }
    }

    fun putListString(key: String, list: ArrayList<String>) =
        prefs.edit().putString(key, gson.toJson(list)).apply()

    /** SharedPreferences keeps listeners weakly, so callers must hold their own reference. */
    fun setListener(l: SharedPreferences.OnSharedPreferenceChangeListener) =
        prefs.registerOnSharedPreferenceChangeListener(l)

    fun removeListener(l: SharedPreferences.OnSharedPreferenceChangeListener) =
        prefs.unregisterOnSharedPreferenceChangeListener(l)
}
