/*
 * Holds a restaurant's legal and contact details as plain string properties, read and written
 * through DataLogicSales. fetchOrStore loads the stored record and also places it in BasicStorage,
 * so other code can reach it without another database read. No field is validated, and every value
 * is kept exactly as set.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.basic.BasicStorage;
import com.telvozo.pos.forms.DataLogicSales;

/**
 * The restaurant's identity (brand), stored in the local database by DataLogicSales.
 */
public class MarqueNFC {

    /**
     * InfoUserLog sends this as the siret extra; the tests key publication ids, carte file names
     * and upload folders on it.
     */
    private String siret;
    /**
     * InfoUserLog sends this as the restaurant extra.
     */
    private String company;
    private String adresse1;
    private String zipCode;
    private String city;
    private String email;
    private String tel;
    private String intraTVA;
    private String codeNAF;
    private String country;
    private String forme_juridique;
    private String capital_social;
    private String rcs;
    private String greffe;
    private String metier;

    /**
     * The stored brand, also kept in BasicStorage under MARQUE_NF_INSTANCE; null while none is stored.
     */
    public static MarqueNFC fetchOrStore(DataLogicSales dlSales) throws BasicException {
        // Reads the database on every call rather than reusing BasicStorage, so a record saved
        // since the last call is picked up. A BasicException from the read propagates before
        // BasicStorage is touched.
        MarqueNFC marqueNF = dlSales.getMarqueNF();
        // BasicStorage is only written when a record exists; a null result leaves whatever the key
        // held untouched while null is returned.
        if (marqueNF != null) {
            BasicStorage.put("MARQUE_NF_INSTANCE", marqueNF);
        }
        return marqueNF;
    }

    /**
     * The accessors below neither check nor trim, so null and empty values pass through unchanged.
     */
    public String getSiret() {
        return siret;
    }

    public void setSiret(String siret) {
        this.siret = siret;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getAdresse1() {
        return adresse1;
    }

    public void setAdresse1(String adresse1) {
        this.adresse1 = adresse1;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getIntraTVA() {
        return intraTVA;
    }

    public void setIntraTVA(String intraTVA) {
        this.intraTVA = intraTVA;
    }

    public String getCodeNAF() {
        return codeNAF;
    }

    public void setCodeNAF(String codeNAF) {
        this.codeNAF = codeNAF;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getForme_juridique() {
        return forme_juridique;
    }

    public void setForme_juridique(String forme_juridique) {
        this.forme_juridique = forme_juridique;
    }

    public String getCapital_social() {
        return capital_social;
    }

    public void setCapital_social(String capital_social) {
        this.capital_social = capital_social;
    }

    public String getRcs() {
        return rcs;
    }

    public void setRcs(String rcs) {
        this.rcs = rcs;
    }

    public String getGreffe() {
        return greffe;
    }

    public void setGreffe(String greffe) {
        this.greffe = greffe;
    }

    public String getMetier() {
        return metier;
    }

    public void setMetier(String metier) {
        this.metier = metier;
    }
}
