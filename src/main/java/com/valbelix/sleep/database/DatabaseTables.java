/*
 * Declares no fields or methods; the schemas live in AlarmSchema and RecordSchema.
 */
package com.valbelix.sleep.database;

public final class DatabaseTables {
}
