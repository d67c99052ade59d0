/*
 * Rewrites the licence and activation ids of one stored row, in a transaction of its own.
 */
package fr.brivevio.dorreria.dao.impl;

import fr.brivevio.dorreria.dao.config.DaoConfig;
import fr.brivevio.dorreria.dao.entities.InfoLicenceGenerated;

import org.hibernate.Transaction;

public class InfoLicenceGeneratedDao extends DaoConfig<InfoLicenceGenerated> {

	@Override
	protected Class<InfoLicenceGenerated> classType() {
		return InfoLicenceGenerated.class;
	}

	/** Writes the licence and activation ids on the row with this id. */
	public void updateLicence(InfoLicenceGenerated mInfoLicenceGenerated) {
		if (!this.s.isOpen()) {
			this.openSession();
		}
		Transaction tx = this.s.beginTransaction();
		// A bulk HQL update writes the columns directly, not through loaded entities; no row
		// changes when the id is null or absent.
		this.s.createQuery("update InfoLicenceGenerated i set i.licence_id = :licence_id, i.activation_id = :activation_id where i.id = :id")
				.setParameter("licence_id", mInfoLicenceGenerated.getLicence_id())
				.setParameter("activation_id", mInfoLicenceGenerated.getActivation_id())
				.setParameter("id", mInfoLicenceGenerated.getId()).executeUpdate();
		// The commit makes the change visible to other sessions, such as other DAOs' sessions.
		tx.commit();
	}
}
