/*
 * Subclasses declare properties delegated to bindToPreferenceField, and all of them share one
 * private SharedPreferences file named "PreferenceHolder". String, Int, Long, Float and Boolean
 * use the typed getters and putters. Any other type is stored as a JSON string through Gson with
 * the given Type. setContext must run before any property is read or written.
 */
package com.calvonex.zwf.okpreference

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import java.lang.reflect.Type
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

/**
 * 属性存进 SharedPreferences：基本类型直接存，对象转成 json 存
 */
open class PreferenceHolder {

    companion object {
        /**
         * Reading or writing any property before setContext throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var preferences: SharedPreferences
        private val gson = Gson()

        fun setContext(context: Context) {
            preferences = context.getSharedPreferences("PreferenceHolder", Context.MODE_PRIVATE)
        }
    }

    /**
     * key 为空时用属性名；读过一次后留在内存里
     */
    protected fun <T : Any> bindToPreferenceField(clazz: KClass<T>, default: T, type: Type, key: String? = null) =
            object : ReadWriteProperty<PreferenceHolder, T> {
                // Per-delegate cache: after the first read or any write the file is not read
                // again, so later changes to the same key from elsewhere are not seen.
                private var value: T? = null

                override fun getValue(thisRef: PreferenceHolder, property: KProperty<*>): T {
                    value?.let { return it }
                    val name = key ?: property.name
                    @Suppress("UNCHECKED_CAST")
                    val read = if (!preferences.contains(name)) default else when (clazz) {
                        String::class -> preferences.getString(name, default as String)
                        Int::class -> preferences.getInt(name, default as Int)
                        Long::class -> preferences.getLong(name, default as Long)
                        Float::class -> preferences.getFloat(name, default as Float)
                        Boolean::class -> preferences.getBoolean(name, default as Boolean)
                        else -> gson.fromJson<T>(preferences.getString(name, null), type) ?: default
                    } as T
                    value = read
                    return read
                }

                override fun setValue(thisRef: PreferenceHolder, property: KProperty<*>, value: T) {
                    this.value = value
                    val name = key ?: property.name
                    val editor = preferences.edit()
                    // The branch is chosen by the runtime type of value, not by clazz. A Double,
                    // for example, takes the JSON route.
                    when (value) {
                        is String -> editor.putString(name, value)
                        is Int -> editor.putInt(name, value)
                        is Long -> editor.putLong(name, value)
                        is Float -> editor.putFloat(name, value)
                        is Boolean -> editor.putBoolean(name, value)
                        else -> editor.putString(name, gson.toJson(value, type))
                    }
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background.
                    editor.apply()
                }
            }
}
