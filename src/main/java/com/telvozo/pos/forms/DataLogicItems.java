/*
 * Reads and writes a single text value in the USER_KEENIO table, always in the row with ID 1. Each
 * call opens and closes its own connection through DataLogicSales.connect, and SQL errors are
 * rethrown as BasicException.
 */
package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The items data of the local database, through JDBC: the licence key (keen io) of this install.
 */
public class DataLogicItems {

    public String getUserKeenIo() throws BasicException {
        try (Connection c = DataLogicSales.connect();
                ResultSet rs = c.createStatement().executeQuery("SELECT KEENIO FROM USER_KEENIO WHERE ID = 1")) {
            // When no row exists, the method returns null rather than throwing.
            return rs.next() ? rs.getString(1) : null;
        } catch (SQLException ex) {
            throw new BasicException(ex.getMessage(), ex);
        }
    }

    /**
     * The MERGE with KEY (ID) updates row 1 if it exists and inserts it otherwise, so repeated
     * calls never add a second row.
     */
    public void updateUserKeenIo(String keenio) throws BasicException {
        try (Connection c = DataLogicSales.connect();
                PreparedStatement ps = c.prepareStatement("MERGE INTO USER_KEENIO (ID, KEENIO) KEY (ID) VALUES (1, ?)")) {
            ps.setString(1, keenio);
            ps.executeUpdate();
        } catch (SQLException ex) {
            throw new BasicException(ex.getMessage(), ex);
        }
    }
}
