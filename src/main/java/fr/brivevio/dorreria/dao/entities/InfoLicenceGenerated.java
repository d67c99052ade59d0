/*
 * Maps the row that holds the licence and activation ids. InfoLicenceGeneratedDao rewrites it in
 * place, matching on the generated id.
 */
package fr.brivevio.dorreria.dao.entities;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * This install's licence and activation ids.
 */
@Entity
@Table(name = "INFO_LICENCE_GENERATED")
public class InfoLicenceGenerated implements Serializable {

    /**
     * Generated on insert, with no setter; an object built in code holds null until saved or
     * loaded, and updateLicence then matches no row.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    /**
     * Primitive, so an unset id is 0 rather than null.
     */
    private long licence_id;

    private long activation_id;

    public Integer getId() {
        return id;
    }

    public long getLicence_id() {
        return licence_id;
    }

    public void setLicence_id(long licence_id) {
        this.licence_id = licence_id;
    }

    public long getActivation_id() {
        return activation_id;
    }

    public void setActivation_id(long activation_id) {
        this.activation_id = activation_id;
    }
}
