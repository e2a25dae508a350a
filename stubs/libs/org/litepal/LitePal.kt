// Stand-in for LitePal (org.litepal): rows of model classes kept in SQLite, one table per class.
package org.litepal

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import java.lang.reflect.Field
import java.lang.reflect.Modifier

object LitePal {
    private var helper: SQLiteOpenHelper? = null
    private val tables = HashSet<Class<*>>()

    fun initialize(context: Context) {
        // The database name and version are fixed here and no litepal.xml is read, unlike LitePal,
        // which takes both from that file.
        helper = object : SQLiteOpenHelper(context.applicationContext, "litepal.db", null, 1) {
            override fun onCreate(db: SQLiteDatabase) {}
            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
    }

    /** All rows of the class, in insertion order. */
    fun <T> findAll(modelClass: Class<T>): List<T> {
        val fields = fields(modelClass)
        val list = ArrayList<T>()
        db(modelClass).query(table(modelClass), null, null, null, null, null, "id").use { c ->
            while (c.moveToNext()) {
                val row = newInstance(modelClass)
                for (f in fields) {
                    val i = c.getColumnIndex(f.name)
                    if (i < 0 || c.isNull(i)) continue
                    f.set(row, when (f.type) {
                        String::class.java -> c.getString(i)
                        Int::class.javaPrimitiveType, Int::class.javaObjectType -> c.getInt(i)
                        Long::class.javaPrimitiveType, Long::class.javaObjectType -> c.getLong(i)
                        else -> c.getInt(i) != 0
                    })
                }
                list.add(row)
            }
        }
        return list
    }

    /** Deletes the rows matching conditions[0] (a where clause with ?) bound to the rest; all rows if none. */
    fun deleteAll(modelClass: Class<*>, vararg conditions: String?): Int =
        db(modelClass).delete(table(modelClass), conditions.firstOrNull(), conditions.drop(1).toTypedArray())

    internal fun insert(model: Any): Long {
        val values = ContentValues()
        for (f in fields(model.javaClass)) {
            when (val v = f.get(model)) {
                null -> values.putNull(f.name)
                is String -> values.put(f.name, v)
                is Int -> values.put(f.name, v)
                is Long -> values.put(f.name, v)
                is Boolean -> values.put(f.name, if (v) 1 else 0)
            }
        }
        return db(model.javaClass).insert(table(model.javaClass), null, values)
    }

    private fun table(cls: Class<*>) = cls.simpleName.lowercase()

    private fun fields(cls: Class<*>): List<Field> = cls.declaredFields.filter {
        !Modifier.isStatic(it.modifiers) && !it.isSynthetic && it.type in TYPES
    }.onEach { it.isAccessible = true }

    /** The database, with the class's table created on first use. */
    @Synchronized
    private fun db(cls: Class<*>): SQLiteDatabase {
        val db = (helper ?: throw IllegalStateException("LitePal.initialize not called")).writableDatabase
        // A table is made on first use and never altered, so a field added once the table exists
        // gets no column; LitePal builds and upgrades tables from the litepal.xml mapping.
        if (tables.add(cls)) {
            val cols = fields(cls).joinToString("") { ", " + it.name + if (it.type == String::class.java) " TEXT" else " INTEGER" }
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table(cls) + " (id INTEGER PRIMARY KEY AUTOINCREMENT" + cols + ")")
        }
        return db
    }

    /** A no-argument constructor if there is one, else the first, given zero values; fields are set after. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> newInstance(cls: Class<T>): T {
        val ctor = cls.declaredConstructors.minByOrNull { it.parameterTypes.size }!!
        ctor.isAccessible = true
        return ctor.newInstance(*ctor.parameterTypes.map {
            when (it) {
                String::class.java -> ""
                Int::class.javaPrimitiveType -> 0
                Long::class.javaPrimitiveType -> 0L
                Boolean::class.javaPrimitiveType -> false
                else -> null
            }
        }.toTypedArray()) as T
    }

    /**
     * Fields of other types are neither stored nor read, though LitePal also maps float, double
     * and Date fields.
     */
    private val TYPES = setOf(String::class.java, Int::class.javaPrimitiveType, Int::class.javaObjectType,
        Long::class.javaPrimitiveType, Long::class.javaObjectType, Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType)
}
