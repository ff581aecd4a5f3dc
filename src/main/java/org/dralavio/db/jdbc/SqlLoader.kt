/*
 * Loads an SQL template from a classpath resource, strips "|" margins and substitutes named
 * parameters.
 */
package org.dralavio.db.jdbc

object SqlLoader {
    val DOLLAR: (String) -> String = { key -> "${"$"}${key}" }
    val COLON: (String) -> String = { key -> "${":"}${key}" }

    /**
     * Each key is wrapped by escape before plain text replacement, so key "id" replaces "$id" with
     * DOLLAR or ":id" with COLON.
     */
    fun readSqlFile(javaClass: Class<*>, fileName: String, params: Map<String, String>, escape: (key: String) -> String = DOLLAR): String {
        var sqlTemplate = javaClass.getResourceAsStream(fileName)
                ?.bufferedReader()
                ?.use { it.readText().trimMargin() }
                ?: throw IllegalArgumentException("File not found: $fileName")

        // Replace placeholders with parameters using the provided escape function
        params.forEach { (key, value) ->
            sqlTemplate = sqlTemplate.replace(escape(key), value)
        }

        return sqlTemplate
    }
}
