/*
 * Writes strings in modified UTF-8, optionally preceded by a presence flag so null survives a
 * round trip.
 */
package com.telnebex.iap;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

class StringSerializer implements Serializer {

	private final boolean nullable;

	public StringSerializer(boolean nullable) {
		this.nullable = nullable;
	}

	public StringSerializer() {
		this(true);
	}

	public void serialize(Object object, DataOutput out) throws IOException {
		String s = (String)object;
		if (nullable) {
			out.writeBoolean(s != null);
			if (s == null) return;
		}
		out.writeUTF(s);
	}

	public Object deserialize(DataInput in) throws IOException {
		// Reads the flag only when nullable, matching serialize, or every later byte would be
		// misread.
		if (nullable && !in.readBoolean()) return null;
		return in.readUTF();
	}
}
