/*
 * Collects identity and version details and flattens them into a map of report extras, taking the
 * restaurant's siret and company from MarqueNFC.
 */
package fr.brivevio.dorreria.log;

import com.telvozo.pos.ticket.MarqueNFC;

import java.util.HashMap;
import java.util.Map;

/**
 * Who and what sends a log event: the extras of a Sentry report.
 */
public class InfoUserLog {

    private MarqueNFC marqueNFC;
    /**
     * The version and phone fields have setters only; asMap alone reads them.
     */
    private String databaseVersion;
    private String softwareVersion;
    private String phoneTicket;

    public MarqueNFC getMarqueNFC() {
        return marqueNFC;
    }

    public void setMarqueNFC(MarqueNFC marqueNFC) {
        this.marqueNFC = marqueNFC;
    }

    public void setDatabaseVersion(String databaseVersion) {
        this.databaseVersion = databaseVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public void setPhoneTicket(String phoneTicket) {
        this.phoneTicket = phoneTicket;
    }

    /**
     * Every key is always present, and a missing value is stored as null, which HashMap allows.
     * With no MarqueNFC, both siret and restaurant map to null.
     */
    public Map<String, Object> asMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("siret", marqueNFC != null ? marqueNFC.getSiret() : null);
        map.put("restaurant", marqueNFC != null ? marqueNFC.getCompany() : null);
        map.put("database_version", databaseVersion);
        map.put("software_version", softwareVersion);
        map.put("phone_ticket", phoneTicket);
        return map;
    }
}
