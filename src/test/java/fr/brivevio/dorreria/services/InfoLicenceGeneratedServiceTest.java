/*
 * Runs the licence service on an install with a stored key, brand and caisse row, against a server
 * that refuses every licence. Checks go straight to the database through JDBC, and ids are
 * compared with the values published in AppLocal. Setup stores a caisse row marked blocked and
 * active, so checkLicence's effect on both flags can be seen. The service is one shared instance
 * for all tests.
 */
package fr.brivevio.dorreria.services;

import static org.junit.jupiter.api.Assertions.*;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DataLogicItems;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.util.SystemUtils;

import fr.brivevio.dorreria.dao.config.DaoConfig;
import fr.brivevio.dorreria.dao.entities.LicenceInfo;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The licence service on a new install whose key and brand are stored, against the refusing stand-in. */
class InfoLicenceGeneratedServiceTest {

    /**
     * TOKEN is both the caisse row's token and AppLocal.token, which ties the service to that row.
     */
    static final String KEY = "KEY-1", SIRET = "11122233300011", TOKEN = "AA:BB:CC:00:11:22";
    static InfoLicenceGeneratedService service;

    @BeforeAll
    static void install() throws Exception {
        SystemUtils.SYS_USER_HOME = Files.createTempDirectory("licence").toString();
        AppLocal.dlSales = new DataLogicSales();
        AppLocal.dlItems = new DataLogicItems();
        AppLocal.token = TOKEN;
        AppLocal.dlItems.updateUserKeenIo(KEY);
        MarqueNFC m = new MarqueNFC();
        m.setSiret(SIRET);
        m.setCompany("Chez Test");
        AppLocal.dlSales.addMarqueNF(m);
        // The row starts blocked and active. The refused checkLicence later leaves both false.
        sql("INSERT INTO CAISSE (FOND_CAISSE, TOKEN, OUVERTE, DATEOPEN, DISABLED, BLOCKED, ACTIVE) "
                + "VALUES (0, ?, FALSE, CURRENT_TIMESTAMP, FALSE, TRUE, TRUE)", TOKEN);
        service = InfoLicenceGeneratedService.getInstance();
    }

    static Connection db() throws Exception {
        // Direct JDBC on the same URL the DAOs use, so rows are checked without going through
        // them.
        return DriverManager.getConnection(DaoConfig.getUrl());
    }

    static void sql(String sql, String arg) throws Exception {
        try (Connection c = db(); PreparedStatement ps = c.prepareStatement(sql)) {
            // A null argument means the statement has no parameter.
            if (arg != null) ps.setString(1, arg);
            ps.executeUpdate();
        }
    }

    /** The stored [licence id, activation id]; fails unless exactly one row is stored. */
    static long[] storedIds() throws Exception {
        try (Connection c = db(); ResultSet rs = c.createStatement()
                .executeQuery("SELECT LICENCE_ID, ACTIVATION_ID FROM INFO_LICENCE_GENERATED")) {
            assertTrue(rs.next());
            long[] ids = {rs.getLong(1), rs.getLong(2)};
            assertFalse(rs.next(), "one stored row");
            return ids;
        }
    }

    static void assertPublished(long[] ids) {
        // The stored ids come first as the expected values, and must equal the published pair.
        assertArrayEquals(ids, new long[] {AppLocal.LICENCE_ID_GENERATED, AppLocal.ACTIVATION_ID_GENERATED});
    }

    @Test
    void idsMadeOnFirstUseKeptThenRenewedOnReset() throws Exception {
        File lic = new File(SystemUtils.SYS_USER_HOME, "dorreria_licence.lic");
        // setInfoLicenceGenerated takes 1234 from this file's text as the licence id, then deletes
        // the file.
        Files.writeString(lic.toPath(), "Licence (id: 1234) issued");
        service.setInfoLicenceGenerated();
        long[] first = storedIds();
        assertEquals(1234L, first[0]);
        assertTrue(first[1] > 0);
        assertPublished(first);
        assertFalse(lic.exists(), "licence file deleted once read");

        // A second call finds the stored row and keeps both ids.
        service.setInfoLicenceGenerated();
        assertArrayEquals(first, storedIds());
        assertPublished(first);

        // Reset replaces both ids and still leaves a single row, and the next call keeps the reset
        // pair.
        service.resetLicence();
        long[] reset = storedIds();
        assertNotEquals(first[0], reset[0]);
        assertNotEquals(first[1], reset[1]);
        assertPublished(reset);
        service.setInfoLicenceGenerated();
        assertPublished(reset);
    }

    @Test
    void refusedOrMissingLicenceAndCaisseFlags() throws Exception {
        // The refusal comes back as an inactive licence with the server's message. A null key or
        // an empty siret gives null instead.
        LicenceInfo refused = service.getInfoLicence(KEY, SIRET, true);
        assertFalse(refused.isActive());
        assertEquals("Informations saisies incorrectes", refused.getErrorMsg());
        assertNull(service.getInfoLicence(null, SIRET, true));
        assertNull(service.getInfoLicence(KEY, "", false));

        service.activateEquipment(KEY, SIRET, refused);
        assertFalse(refused.isActive(), "the refusing server activates nothing");

        // checkLicence uses the stored key and brand, gets the same refusal, and clears both flags
        // on the caisse row for TOKEN.
        LicenceInfo checked = service.checkLicence();
        assertFalse(checked.isActive());
        assertEquals("Informations saisies incorrectes", checked.getErrorMsg());
        try (Connection c = db(); PreparedStatement ps = c.prepareStatement("SELECT BLOCKED, ACTIVE FROM CAISSE WHERE TOKEN = ?")) {
            ps.setString(1, TOKEN);
            ResultSet rs = ps.executeQuery();
            assertTrue(rs.next());
            assertFalse(rs.getBoolean(1), "blocked");
            assertFalse(rs.getBoolean(2), "active");
        }
    }

    @Test
    void keyStoredWithBrandSiret() throws Exception {
        // With a brand stored, only its siret is replaced, and the company is kept.
        service.updateUserKeenIo("KEY-2", "99988877700022");
        assertEquals("KEY-2", AppLocal.dlItems.getUserKeenIo());
        MarqueNFC kept = AppLocal.dlSales.getMarqueNF();
        assertEquals("99988877700022", kept.getSiret());
        assertEquals("Chez Test", kept.getCompany(), "a stored brand is kept");

        // With the brand table empty, a new brand is built from the siret alone, and the refused
        // lookup leaves company and city null.
        sql("DELETE FROM MARQUE_NF", null);
        service.updateUserKeenIo("KEY-3", "55566677700033");
        assertEquals("KEY-3", AppLocal.dlItems.getUserKeenIo());
        MarqueNFC built = AppLocal.dlSales.getMarqueNF();
        assertEquals("55566677700033", built.getSiret());
        assertNull(built.getCompany(), "the refused lookup fills nothing else");
        assertNull(built.getCity());
    }
}
