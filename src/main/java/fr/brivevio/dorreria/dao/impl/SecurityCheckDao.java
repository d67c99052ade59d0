/*
 * Keeps SecurityCheck rows. Adding goes through the inherited save, updating rewrites three fields
 * of one row by id, and getLastSecurityCheck returns the row with the highest id. Both methods
 * that use s reopen it with openSession when it is closed and close it before returning.
 */
package fr.brivevio.dorreria.dao.impl;

import fr.brivevio.dorreria.dao.config.DaoConfig;
import fr.brivevio.dorreria.dao.entities.SecurityCheck;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Transaction;

public class SecurityCheckDao extends DaoConfig<SecurityCheck>{

	@Override
	protected Class<SecurityCheck> classType() {
		return SecurityCheck.class;
	}
	
	public void addSecurityCheck(SecurityCheck mSecurityCheck) {
		this.save(mSecurityCheck);
	}
	
    public void updateSecurityCheck(SecurityCheck mSecurityCheck) {
        if (!this.s.isOpen()) {
            this.openSession();
        }

        // The validation date is written as the string the entity already holds, next to the
        // temporary-password flag and period.
        String hqlUpdate = "update SecurityCheck s set  s.lastValidationDateCrypted = :lastValidationDateCrypted , s.isTemporaryPasswordUsed = :isTemporaryPasswordUsed ,s.temporary_use_period = :temporary_use_period  " +
        		" where s.id = :id ";
        Transaction tx = this.s.beginTransaction();
        this.s.createQuery(hqlUpdate).setString("lastValidationDateCrypted", mSecurityCheck.getLastValidationDateCrypted()).setBoolean("isTemporaryPasswordUsed", mSecurityCheck.isTemporaryPasswordUsed())
        						.setInteger("temporary_use_period", mSecurityCheck.getTemporary_use_period())
                                .setInteger("id", mSecurityCheck.getId()).executeUpdate();
        tx.commit();
        this.s.close();
    }
    
    public SecurityCheck getLastSecurityCheck() {
    	if (!this.s.isOpen()) {
            this.openSession();
        }
    	// clear() detaches entities loaded earlier, so the returned objects carry the database
    	// state and not stale cached copies.
    	this.s.clear();
    	 // No transaction is begun here. The list is read before s is closed, and an empty table
    	 // yields null.
    	 Query q = this.s.createQuery(
                 "from SecurityCheck s  order by s.id desc");
    	 List<SecurityCheck> result = q.list();
    	 this.s.close();
    	 return  result.isEmpty() ? null : result.get(0);
    }

}
