/*
 * Converts objects to and from byte arrays by wrapping in-memory data streams around a Serializer,
 * so callers never handle streams or checked exceptions.
 */
package com.telnebex.iap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

class Serialization {

	private Serialization() {
	}

	public static byte[] toBytes(Object object, Serializer serializer) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutput out = new DataOutputStream(baos);
		try {
			serializer.serialize(object, out);
		} catch (IOException ioe) {
			// Only the message carries over to the unchecked exception; the original IOException
			// is not kept as its cause.
			throw new IllegalStateException(ioe.getMessage()); // pretend checked exception never occurs
		}
		return baos.toByteArray();
	}

	public static Object fromBytes(byte[] bytes, Serializer serializer) {
		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
		DataInput in = new DataInputStream(bais);
		try {
			// Stops once the serializer has read what it needs, so any extra bytes left in the
			// array are ignored.
			return serializer.deserialize(in);
		} catch (IOException ioe) {
			throw new IllegalStateException(ioe.getMessage()); // pretend checked exception never occurs
		}
	}
}
