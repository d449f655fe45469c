// Stand-in for Anko SQLite (org.jetbrains.anko.db), which no registry serves: the helpers that
// BDDManager and ScoreDbHelper call, on android.database.sqlite. Values are always bound as
// arguments: a {name} placeholder in a where clause becomes "?" bound to the named value.
package org.jetbrains.anko.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Here use holds the lock for its whole block and never closes the database; Anko's use locks only
 * while opening and closing, and closes the database when the last running call ends.
 */
abstract class ManagedSQLiteOpenHelper(
    context: Context, name: String?, factory: SQLiteDatabase.CursorFactory?, version: Int
) : SQLiteOpenHelper(context, name, factory, version) {

    /** Runs f on the open database; the helper keeps the connection for the next call. */
    @Synchronized
    fun <T> use(f: SQLiteDatabase.() -> T): T = writableDatabase.f()
}

private val placeholder = Regex("\\{([^}]+)\\}")

/** Turns "a = {x}" with x to 1 into "a = ?" and the bound argument "1". */
private fun bind(clause: String, args: Array<out Pair<String, Any>>): Pair<String, Array<String>> {
    val values = args.toMap()
    val bound = ArrayList<String>()
    val sql = placeholder.replace(clause) { match ->
        val value = values[match.groupValues[1]]
            ?: throw IllegalArgumentException("No value for ${match.value} in: $clause")
        bound.add(if (value is Boolean) (if (value) "1" else "0") else value.toString())
        "?"
    }
    return sql to bound.toTypedArray()
}

private fun contentValues(values: Array<out Pair<String, Any?>>) = ContentValues().apply {
    for ((column, value) in values) {
        when (value) {
            null -> putNull(column)
            is Boolean -> put(column, if (value) 1 else 0)
            is Int -> put(column, value)
            is Long -> put(column, value)
            is Short -> put(column, value)
            is Byte -> put(column, value)
            is Float -> put(column, value)
            is Double -> put(column, value)
            is ByteArray -> put(column, value)
            else -> put(column, value.toString())
        }
    }
}

fun SQLiteDatabase.createTable(tableName: String, ifNotExists: Boolean, vararg columns: Pair<String, SqlType>) {
    val definitions = columns.joinToString(", ") { "${it.first} ${it.second.definition}" }
    // The table name goes in unquoted here; Anko's createTable wraps it in backticks.
    execSQL("CREATE TABLE ${if (ifNotExists) "IF NOT EXISTS " else ""}$tableName ($definitions)")
}

fun SQLiteDatabase.createIndex(
    indexName: String, tableName: String, unique: Boolean, ifNotExists: Boolean, vararg columns: String
) {
    execSQL(
        "CREATE ${if (unique) "UNIQUE " else ""}INDEX ${if (ifNotExists) "IF NOT EXISTS " else ""}" +
            "$indexName ON $tableName (${columns.joinToString(", ")})"
    )
}

fun SQLiteDatabase.insert(tableName: String, vararg values: Pair<String, Any?>): Long =
    insert(tableName, null, contentValues(values))

fun SQLiteDatabase.delete(tableName: String, whereClause: String = "", vararg args: Pair<String, Any>): Int {
    val (sql, bound) = bind(whereClause, args)
    return delete(tableName, sql.ifEmpty { null }, bound)
}

fun SQLiteDatabase.select(tableName: String, vararg columns: String) = SelectQueryBuilder(this, tableName, columns)

fun SQLiteDatabase.update(tableName: String, vararg values: Pair<String, Any?>) =
    UpdateQueryBuilder(this, tableName, values)

class SelectQueryBuilder(
    private val db: SQLiteDatabase, private val tableName: String, private val columns: Array<out String>
) {
    private var selection: String? = null
    private var selectionArgs: Array<String>? = null
    private var orderBy: String? = null

    fun whereArgs(select: String, vararg args: Pair<String, Any>): SelectQueryBuilder {
        val (sql, bound) = bind(select, args)
        selection = sql
        selectionArgs = bound
        return this
    }

    // Takes no direction; Anko's orderBy also appends ASC or DESC.
    fun orderBy(value: String): SelectQueryBuilder {
        orderBy = if (orderBy == null) value else "$orderBy, $value"
        return this
    }

    fun <T> exec(f: Cursor.() -> T): T =
        db.query(tableName, columns, selection, selectionArgs, null, null, orderBy).use { it.f() }
}

class UpdateQueryBuilder(
    private val db: SQLiteDatabase, private val tableName: String, private val values: Array<out Pair<String, Any?>>
) {
    private var selection: String? = null
    private var selectionArgs: Array<String>? = null

    fun whereArgs(select: String, vararg args: Pair<String, Any>): UpdateQueryBuilder {
        val (sql, bound) = bind(select, args)
        selection = sql
        selectionArgs = bound
        return this
    }

    fun exec(): Int = db.update(tableName, contentValues(values), selection, selectionArgs)
}
