/*
 * Runs the CaisseInfo, publication, security check and file change DAOs against a new local
 * database, reading rows back with fresh DAO or DataLogicSales instances so that values come from
 * the database rather than from the objects passed in. Tests share one database for the class, so
 * each uses its own tokens and names.
 */
package fr.brivevio.dorreria.dao.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.ticket.UserInfo;
import com.telvozo.pos.util.SystemUtils;

import fr.brivevio.dorreria.dao.entities.CaisseInfo;
import fr.brivevio.dorreria.dao.entities.FilesChanges;
import fr.brivevio.dorreria.dao.entities.PublicationBorne;
import fr.brivevio.dorreria.dao.entities.SecurityCheck;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The DAOs and CaisseInfo on a new local database. */
class DaoTest {

	@BeforeAll
	static void newHome() throws Exception {
		// A new home means the DAOs create an empty database, shared by all tests here.
		SystemUtils.SYS_USER_HOME = Files.createTempDirectory("dao").toString();
	}

	private static Date day(int day) {
		return java.sql.Date.valueOf(LocalDate.of(2026, 1, day));
	}

	private static CaisseInfo newCaisse(String token) {
		// Saved at once so it has an id and can be found by its token.
		CaisseInfo caisse = new CaisseInfo(null, 100.0, false, new Date(), false);
		caisse.setToken(token);
		caisse.setBlocked(false);
		caisse.setActive(true);
		new CaisseInfoDao().save(caisse);
		return caisse;
	}

	@Test
	void caisseFoundOpenedClosedAndBlocked() throws Exception {
		CaisseInfoDao dao = new CaisseInfoDao();
		assertNull(dao.findByToken("T-1"));
		CaisseInfo caisse = newCaisse("T-1");

		// 120.456 is stored rounded to two places and reads back as 120.46.
		caisse.setFondCaisse(120.456);
		// without an opening user the update throws and is rolled back; the thread's next call works
		assertThrows(NullPointerException.class, () -> dao.doOpenCaisse(caisse));
		// After the failed call the same object, now with an opening user, updates exactly one
		// row.
		caisse.setUser_open(new UserInfo("u1"));
		assertEquals(1, dao.doOpenCaisse(caisse));
		// Read through DataLogicSales, a different path from the DAO that wrote it.
		CaisseInfo open = new DataLogicSales().getCaisse("T-1");
		assertEquals(120.46, open.getFondCaisse());
		assertTrue(open.isOuverte());
		assertEquals("u1", open.getUser_open_id());

		caisse.setDateClose(new Date());
		caisse.setFondClose(80.004);
		assertThrows(NullPointerException.class, () -> dao.doCloseCaisse(caisse));
		caisse.setUser_close(new UserInfo("u2"));
		assertEquals(1, dao.doCloseCaisse(caisse));
		CaisseInfo closed = new DataLogicSales().getCaisse("T-1");
		assertFalse(closed.isOuverte());
		// 80.004 rounds to 80.00 on close.
		assertEquals(80.0, closed.getFondClose());
		assertEquals("u2", closed.getUser_close_id());

		caisse.setBlocked(true);
		caisse.setActive(false);
		assertEquals(1, dao.updateStatusBlocked(caisse));
		CaisseInfo blocked = new CaisseInfoDao().findByToken("T-1");
		assertTrue(blocked.isBlocked());
		assertFalse(blocked.isActive());
		// Id -5 matches no row, so zero rows are updated.
		assertEquals(0, dao.updateStatusBlocked(new CaisseInfo(-5)));
	}

	@Test
	void openCaisseReadThroughSerializerRead() throws Exception {
		CaisseInfo caisse = newCaisse("T-2");
		CaisseInfo read = new DataLogicSales().getCaisse("T-2");
		// The read object exposes the saved id as getKey and the token as getAddressMac.
		assertEquals(caisse.getId(), read.getKey());
		assertEquals("T-2", read.getAddressMac());
		assertNull(read.getDateClose());
		assertNull(read.getUser_close_id());
		// The French currency text may use either a narrow or a plain no-break space before the
		// euro sign, so both are mapped to the plain one.
		assertEquals("100,00\u00a0\u20ac", read.printFondCaisse().replace('\u202f', '\u00a0'));
		// An unknown token gives null, not an exception.
		assertNull(new DataLogicSales().getCaisse("none"));
	}

	@Test
	void publicationsSavedUpdatedExpiredFoundAndDeleted() {
		PublicationBorneDao dao = new PublicationBorneDao();
		PublicationBorne pub = new PublicationBorne("promo", "photo", 1L, 2L, 3L, 4L);
		dao.save(pub);
		// updateExpired marks the row expired, and findByName reads that back.
		dao.updateExpired(pub);
		assertTrue(new PublicationBorneDao().findByName("promo").isExpired());

		pub.setPublication_type("video");
		dao.update(pub);
		PublicationBorne updated = new PublicationBorneDao().findByType("video");
		assertEquals("video", new PublicationBorneDao().findByName("promo").getPublication_type());
		// After update the row reads as not expired, so update writes that flag along with the
		// type.
		assertFalse(updated.isExpired());
		// No row keeps the old type.
		assertNull(new PublicationBorneDao().findByType("photo"));

		dao.deletePub(updated);
		assertNull(new PublicationBorneDao().findByName("promo"));
	}

	@Test
	void securityCheckAddedUpdatedAndLastRead() {
		SecurityCheckDao dao = new SecurityCheckDao();
		// An empty table gives null.
		assertNull(dao.getLastSecurityCheck());
		dao.addSecurityCheck(new SecurityCheck("a", false, 1));
		dao.addSecurityCheck(new SecurityCheck("b", false, 2));
		SecurityCheck last = dao.getLastSecurityCheck();
		// The later of the two added checks is returned as the last.
		assertEquals("b", last.getLastValidationDateCrypted());

		last.setLastValidationDateCrypted("c");
		last.setTemporaryPasswordUsed(true);
		last.setTemporary_use_period(7);
		dao.updateSecurityCheck(last);
		SecurityCheck read = new SecurityCheckDao().getLastSecurityCheck();
		assertEquals("c", read.getLastValidationDateCrypted());
		assertTrue(read.isTemporaryPasswordUsed());
		assertEquals(7, read.getTemporary_use_period());
	}

	@Test
	void filesChangesAddedUpdatedLatestAndFirst() throws Exception {
		FilesChangesDao dao = new FilesChangesDao();
		assertNull(dao.getLastFilesChangesInfo());
		assertNull(dao.firstElement());
		FilesChanges older = new FilesChanges(day(1));
		dao.addFilesChangesInfo(older);
		Thread.sleep(5);
		FilesChanges newer = new FilesChanges(day(2));
		dao.addFilesChanges(newer);
		assertEquals(day(2), dao.getLastFilesChangesInfo().getLast_update());
		// firstElement returns the row added second.
		assertEquals(newer.getId(), dao.firstElement().getId());

		// Nothing in the program builds an update: the row's id is set on a new date by reflection.
		FilesChanges moved = new FilesChanges(new Date(day(3).getTime() + (17 * 3600 + 45 * 60 + 30) * 1000L));
		Field id = FilesChanges.class.getDeclaredField("id");
		id.setAccessible(true);
		id.set(moved, older.getId());
		dao.updateFilesChangesInfo(moved);
		// After the update the older row holds the latest date, while firstElement still returns
		// the row added second, so the two methods order rows differently.
		assertEquals(older.getId(), new FilesChangesDao().getLastFilesChangesInfo().getId());
		assertEquals(moved.getLast_update().getTime(), new FilesChangesDao().getLastFilesChangesInfo().getLast_update().getTime());
		assertEquals(newer.getId(), new FilesChangesDao().firstElement().getId());
	}
}
