/*
 * Maps one row of the SecurityCheck table: a last-validation value stored as a string, a flag
 * telling whether a temporary password was used, and a temporary use period. The class only stores
 * and returns these values; nothing here reads or checks them.
 */
package fr.brivevio.dorreria.dao.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "SecurityCheck")
@XmlRootElement
public class SecurityCheck implements Serializable {

    /**
     * This is a primitive int, so a new instance reads 0 until the database assigns a value on
     * insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private int id;

    @Column(name = "lastValidationDateCrypted")
    private String lastValidationDateCrypted;

    @Column(name = "isTemporaryPasswordUsed")
    private boolean isTemporaryPasswordUsed;

    /**
     * The Integer column can hold null, but the constructor takes an int, so instances built
     * through it always carry a value.
     */
    @Column(name = "temporary_use_period")
    private Integer temporary_use_period;

    /**
     * JPA needs this no-argument constructor to create instances when loading rows.
     */
    public SecurityCheck() {
    }

    public SecurityCheck(String lastValidationDateCrypted, boolean isTemporaryPasswordUsed,
            int temporary_use_period) {
        this.lastValidationDateCrypted = lastValidationDateCrypted;
        this.isTemporaryPasswordUsed = isTemporaryPasswordUsed;
        this.temporary_use_period = temporary_use_period;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLastValidationDateCrypted() {
        return lastValidationDateCrypted;
    }

    public void setLastValidationDateCrypted(String lastValidationDateCrypted) {
        this.lastValidationDateCrypted = lastValidationDateCrypted;
    }

    /**
     * Both accessor pairs, isTemporaryPasswordUsed/setTemporaryPasswordUsed and
     * isIsTemporaryPasswordUsed/setIsTemporaryPasswordUsed, read and write the same field, so bean
     * tools that expect either property name see a single value.
     */
    public boolean isTemporaryPasswordUsed() {
        return isTemporaryPasswordUsed;
    }

    public void setTemporaryPasswordUsed(boolean temporaryPasswordUsed) {
        isTemporaryPasswordUsed = temporaryPasswordUsed;
    }

    public boolean isIsTemporaryPasswordUsed() {
        return isTemporaryPasswordUsed;
    }

    public void setIsTemporaryPasswordUsed(boolean isTemporaryPasswordUsed) {
        this.isTemporaryPasswordUsed = isTemporaryPasswordUsed;
    }

    public Integer getTemporary_use_period() {
        return temporary_use_period;
    }

    public void setTemporary_use_period(Integer temporary_use_period) {
        this.temporary_use_period = temporary_use_period;
    }
}
