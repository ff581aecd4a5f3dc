package org.dralavio.db.jdbc

import java.math.BigDecimal
import java.sql.Date
import java.sql.Time
import java.sql.Timestamp
import java.sql.Types
import kotlin.reflect.KClass

/**
 * Maps JDBC column type codes to Kotlin classes; used when building typed columns from result set
 * metadata.
 */
object JDBCTypes {
    /**
     * Return the class for a given JDBC column type.
     *
     * @param type the JDBC column type, as defined in [java.sql.Types]
     * @param precision the column precision; a BIT or BOOLEAN column with a precision above 1 maps to [Int]
     * @return The class of the values of a column of the given type, [Any] for unknown types
     */
    fun getType(type: Int, precision: Int): KClass<*> {
        return when (type) {
            Types.VARCHAR, Types.CHAR, Types.LONGVARCHAR, Types.NVARCHAR, Types.NCHAR, Types.LONGNVARCHAR ->
                String::class
            Types.INTEGER -> Int::class
            Types.DOUBLE, Types.FLOAT -> Double::class
            Types.SMALLINT -> Short::class
            Types.DECIMAL, Types.NUMERIC -> BigDecimal::class
            Types.BIT, Types.BOOLEAN -> {
                // A BIT or BOOLEAN column wider than one bit cannot fit a Boolean, so its value is
                // read as an Int instead.
                if (precision>1)
                    Int::class
                else
                    Boolean::class
            }
            Types.BIGINT -> Long::class
            Types.REAL -> Float::class
            Types.TINYINT -> Byte::class
            Types.BINARY, Types.VARBINARY, Types.LONGVARBINARY, Types.BLOB ->
                ByteArray::class

            // These types have no single value class, so values stay untyped as Any.
            Types.ARRAY, Types.JAVA_OBJECT, Types.NULL, Types.OTHER, Types.STRUCT,
            Types.REF, Types.DATALINK, Types.DISTINCT ->
                Any::class
            // CLOB maps to a character array rather than String, unlike the VARCHAR family.
            Types.CLOB -> CharArray::class
            Types.DATE -> Date::class
            Types.TIME -> Time::class
            Types.TIMESTAMP -> Timestamp::class
            else -> {
                // Unknown codes do not fail; they log to stderr and fall back to Any, so callers
                // must accept untyped values.
                System.err.println("Unsupported JDBC type; type is unknown, so mapping to Object.class. Type value was $type")
                Any::class
            }
        }
    }
}
