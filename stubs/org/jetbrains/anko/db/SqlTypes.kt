// Stand-in for Anko SQLite (org.jetbrains.anko.db), which no registry serves: the column types and
// modifiers that ScoreDbHelper's createTable calls use, written from those calls.
package org.jetbrains.anko.db

class SqlType(val definition: String) {
    operator fun plus(modifier: SqlTypeModifier) = SqlType("$definition ${modifier.definition}")
}

class SqlTypeModifier(val definition: String)

/**
 * Only INTEGER and TEXT exist here; Anko also defines REAL, BLOB and NULL.
 */
val INTEGER = SqlType("INTEGER")
val TEXT = SqlType("TEXT")
val PRIMARY_KEY = SqlTypeModifier("PRIMARY KEY")
val AUTOINCREMENT = SqlTypeModifier("AUTOINCREMENT")
val NOT_NULL = SqlTypeModifier("NOT NULL")

fun DEFAULT(value: String) = SqlTypeModifier("DEFAULT $value")
