/*
 * Reads and adds Carte rows for the carte download check.
 */
package fr.brivevio.dorreria.dao.impl;

import fr.brivevio.dorreria.dao.config.DaoConfig;
import fr.brivevio.dorreria.dao.entities.Carte;

import java.util.List;

public class CarteInfoDao extends DaoConfig<Carte> {

	@Override
	protected Class<Carte> classType() {
		return Carte.class;
	}

	/** The carte with the latest last_update, or null when none was downloaded. */
	public Carte getLastCarteInfo() {
		if (!this.s.isOpen()) {
			this.openSession();
		}
		// Sorts newest first and keeps one row; the database breaks ties.
		List<Carte> result = this.s.createQuery("from Carte c order by c.last_update desc", Carte.class)
				.setMaxResults(1).list();
		return result.isEmpty() ? null : result.get(0);
	}

	public void addCarte(Carte mCarte) {
		this.save(mCarte);
	}
}
