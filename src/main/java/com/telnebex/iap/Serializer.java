/*
 * Pairs writing and reading one object; deserialize must consume exactly what serialize wrote.
 */
package com.telnebex.iap;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

interface Serializer {

	void serialize(Object object, DataOutput out) throws IOException;

	Object deserialize(DataInput in) throws IOException;

}
