/*
 * Turns one row read through DataRead into an object, which callers cast to its real type.
 */
package com.telvozo.data.loader;

import com.dorreria.db.metadata.DataRead;
import com.telvozo.basic.BasicException;

public interface SerializerRead {

    Object readValues(DataRead dr) throws BasicException;
}
