/*
 * Reads and writes the brand row and reads caisse rows in the local database over plain JDBC. Each
 * method opens its own connection, closes it with try-with-resources and rethrows SQL errors as
 * BasicException. Caisse rows are handed to CaisseInfo's SerializerRead through JdbcDataRead,
 * which adapts the current JDBC row to DataRead.
 */
package com.telvozo.pos.forms;

import com.dorreria.db.metadata.DataRead;
import com.telvozo.basic.BasicException;
import com.telvozo.pos.ticket.MarqueNFC;

import fr.brivevio.dorreria.dao.config.DaoConfig;
import fr.brivevio.dorreria.dao.entities.CaisseInfo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * The sales data of the local database, through JDBC: the restaurant's brand and the caisses.
 */
public class DataLogicSales {

    /**
     * Shared by the select and the merge. getMarqueNF reads these columns by position 1 to 15, and
     * addMarqueNF fills its placeholders in the same order. Adding or moving a column means
     * changing the setters, the values array and the placeholder count together.
     */
    private static final String MARQUE_COLUMNS = "SIRET, COMPANY, ADRESSE1, ZIPCODE, CITY, EMAIL, TEL, INTRATVA, CODENAF, "
            + "COUNTRY, FORME_JURIDIQUE, CAPITAL_SOCIAL, RCS, GREFFE, METIER";

    /**
     * Opens a new connection on every call, and the caller must close it. The URL comes from
     * DaoConfig.
     */
    static Connection connect() throws SQLException {
        return DriverManager.getConnection(DaoConfig.getUrl());
    }

    public MarqueNFC getMarqueNF() throws BasicException {
        try (Connection c = connect();
                ResultSet rs = c.createStatement().executeQuery("SELECT " + MARQUE_COLUMNS + " FROM MARQUE_NF WHERE ID = 1")) {
            // When there is no brand row, the method returns null rather than an empty MarqueNFC.
            if (!rs.next()) {
                return null;
            }
            MarqueNFC m = new MarqueNFC();
            m.setSiret(rs.getString(1));
            m.setCompany(rs.getString(2));
            m.setAdresse1(rs.getString(3));
            m.setZipCode(rs.getString(4));
            m.setCity(rs.getString(5));
            m.setEmail(rs.getString(6));
            m.setTel(rs.getString(7));
            m.setIntraTVA(rs.getString(8));
            m.setCodeNAF(rs.getString(9));
            m.setCountry(rs.getString(10));
            m.setForme_juridique(rs.getString(11));
            m.setCapital_social(rs.getString(12));
            m.setRcs(rs.getString(13));
            m.setGreffe(rs.getString(14));
            m.setMetier(rs.getString(15));
            return m;
        } catch (SQLException ex) {
            throw new BasicException(ex.getMessage(), ex);
        }
    }

    /** Stores the brand, replacing the one stored before. */
    public void addMarqueNF(MarqueNFC m) throws BasicException {
        try (Connection c = connect();
                PreparedStatement ps = c.prepareStatement("MERGE INTO MARQUE_NF (ID, " + MARQUE_COLUMNS
                        + ") KEY (ID) VALUES (1, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
            // The array follows MARQUE_COLUMNS: fifteen values for the fifteen placeholders after
            // the literal ID 1.
            String[] values = {m.getSiret(), m.getCompany(), m.getAdresse1(), m.getZipCode(), m.getCity(), m.getEmail(),
                m.getTel(), m.getIntraTVA(), m.getCodeNAF(), m.getCountry(), m.getForme_juridique(),
                m.getCapital_social(), m.getRcs(), m.getGreffe(), m.getMetier()};
            // JDBC parameters count from 1, so values[0], the siret, goes to parameter 1, and
            // values[14], the metier, goes to parameter 15.
            for (int i = 0; i < values.length; i++) {
                ps.setString(i + 1, values[i]);
            }
            ps.executeUpdate();
        } catch (SQLException ex) {
            throw new BasicException(ex.getMessage(), ex);
        }
    }

    /** The latest caisse of this token, or null. */
    public CaisseInfo getCaisse(String token) throws BasicException {
        // Rows are sorted by ID, highest first, and only the first is read, so the caisse with the
        // largest ID for this token wins.
        try (Connection c = connect();
                PreparedStatement ps = c.prepareStatement("SELECT ID, FOND_CAISSE, OUVERTE, DATEOPEN, TOKEN, DATECLOSE, "
                        + "USER_OPEN, USER_CLOSE, FOND_CLOSE FROM CAISSE WHERE TOKEN = ? ORDER BY ID DESC")) {
            ps.setString(1, token);
            try (ResultSet rs = ps.executeQuery()) {
                // The serializer reads by position in this SELECT list, where 1 is ID and 9 is
                // FOND_CLOSE. Reordering the list changes what each of its reads returns.
                return rs.next() ? (CaisseInfo) CaisseInfo.getSerializerRead().readValues(new JdbcDataRead(rs)) : null;
            }
        } catch (SQLException ex) {
            throw new BasicException(ex.getMessage(), ex);
        }
    }

    /** The current row of a JDBC result; a NULL number or flag reads as 0 or false, as JDBC gives it. */
    private static class JdbcDataRead implements DataRead {

        /**
         * This interface exists because Supplier cannot throw SQLException; with it, each getter
         * passes a lambda that read wraps.
         */
        private interface Column<T> {
            T get() throws SQLException;
        }

        /**
         * Every read uses whatever row the result set points at. The reader never advances it, so
         * the caller must call next first.
         */
        private final ResultSet rs;

        JdbcDataRead(ResultSet rs) {
            this.rs = rs;
        }

        /**
         * Converts any SQLException from a column read into BasicException, keeping the original
         * as the cause.
         */
        private static <T> T read(Column<T> column) throws BasicException {
            try {
                return column.get();
            } catch (SQLException ex) {
                throw new BasicException(ex.getMessage(), ex);
            }
        }

        @Override
        public Integer getInt(int columnIndex) throws BasicException {
            // Boxing the primitive result means this never returns null.
            return read(() -> rs.getInt(columnIndex));
        }

        @Override
        public Double getDouble(int columnIndex) throws BasicException {
            return read(() -> rs.getDouble(columnIndex));
        }

        @Override
        public Boolean getBoolean(int columnIndex) throws BasicException {
            return read(() -> rs.getBoolean(columnIndex));
        }

        @Override
        public Date getTimestamp(int columnIndex) throws BasicException {
            // java.sql.Timestamp extends Date and is returned as it is; an SQL NULL gives null
            // here, unlike the number and flag reads.
            return read(() -> rs.getTimestamp(columnIndex));
        }

        @Override
        public String getString(int columnIndex) throws BasicException {
            return read(() -> rs.getString(columnIndex));
        }
    }
}
