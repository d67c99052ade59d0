/*
 * Declares the typed column reads a row reader must offer. DataLogicSales.JdbcDataRead implements
 * them over a JDBC result, and SerializerRead.readValues consumes one.
 */
package com.dorreria.db.metadata;

import com.telvozo.basic.BasicException;

import java.util.Date;

/**
 * One row of a query result, read by 1-based column index.
 */
public interface DataRead {

    Integer getInt(int columnIndex) throws BasicException;

    Double getDouble(int columnIndex) throws BasicException;

    Boolean getBoolean(int columnIndex) throws BasicException;

    Date getTimestamp(int columnIndex) throws BasicException;

    String getString(int columnIndex) throws BasicException;
}
