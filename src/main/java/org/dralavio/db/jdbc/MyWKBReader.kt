package org.dralavio.db.jdbc

import java.nio.ByteBuffer
import java.nio.ByteOrder

import org.locationtech.jts.geom.Geometry
import org.locationtech.jts.geom.GeometryFactory
import org.locationtech.jts.geom.PrecisionModel
import org.locationtech.jts.io.ParseException
import org.locationtech.jts.io.WKBReader

/**
 * Reads MySQL's internal geometry value: a 4-byte little-endian SRID followed by WKB.
 */
class MyWKBReader {
	/**
	 * Reads a geometry value.
	 *
	 * @param bytes
	 * SRID and WKB, as MySQL and MariaDB give a geometry column.
	 * @return The geometry, carrying the SRID.
	 * @throws ParseException if the bytes are no geometry value.
	 */
	@Throws(ParseException::class)
	fun read(bytes: ByteArray): Geometry {
		if (bytes.size < 4) {
			throw ParseException("Geometry value shorter than its SRID: ${bytes.size} bytes")
		}
		val srid = ByteBuffer.wrap(bytes, 0, 4).order(ByteOrder.LITTLE_ENDIAN).int
		return WKBReader(GeometryFactory(PrecisionModel(), srid)).read(bytes.copyOfRange(4, bytes.size))
	}
}
