/*
 * Starts JavaFX once, runs JRootApp.start on a new temporary home, and checks the licence window
 * it opens: the stored ids, the mode radio buttons, when save is enabled, the error messages, a
 * form filled from a stored brand, and the handover to the back end. Every UI access goes through
 * fx, which queues the work on the FX thread and waits for it. Assertion failures inside that work
 * come back to the test thread. All tests share the static main stage and the one licence window,
 * which is why the test that closes it is ordered last. Exit ends a JVM, so that test runs it in a
 * child process.
 */
package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.*;

import com.telvozo.components.LazyModal;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.util.SystemUtils;

import fr.brivevio.dorreria.dao.impl.InfoLicenceGeneratedDao;

import java.awt.Dimension;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The program's start on a new home, and its licence window. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class JRootAppTest {

	/**
	 * The stage passed to JRootApp.start. licenceWindow skips it so that the other showing window
	 * is found.
	 */
	private static Stage main;

	@BeforeAll
	static void start() throws Exception {
		// Must be set before start, so that the local database and files are created under an
		// empty folder.
		SystemUtils.SYS_USER_HOME = Files.createTempDirectory("root").toString();
		// Starts the FX toolkit without an Application subclass. Nothing needs to run at startup,
		// hence the empty runnable.
		Platform.startup(() -> {
		});
		// start creates and shows stages, so it must run on the FX thread.
		main = fx(() -> {
			Stage stage = new Stage();
			new JRootApp().start(stage);
			return stage;
		});
	}

	/**
	 * Blocks the caller for up to 60 s and throws TimeoutException after that. An exception from
	 * the work, including a failed assertion, is rethrown wrapped in ExecutionException. Calling
	 * it from the FX thread would block that thread before the task could run, so it would always
	 * time out.
	 */
	static <T> T fx(Callable<T> work) throws Exception {
		FutureTask<T> task = new FutureTask<>(work);
		Platform.runLater(task);
		return task.get(60, TimeUnit.SECONDS);
	}

	private static Scene licenceWindow() throws Exception {
		// findFirst().get() throws NoSuchElementException when no window other than main is
		// showing.
		return fx(() -> Window.getWindows().stream().filter(w -> w != main && w.isShowing()).findFirst().get().getScene());
	}

	@Test
	void firstStartStoresIdsAndShowsLicenceWindow() throws Exception {
		// A positive id shows the database opened. When it cannot open, start publishes -1
		// instead.
		assertTrue(AppLocal.LICENCE_ID_GENERATED > 0);
		assertEquals(AppLocal.ACTIVATION_ID_GENERATED, new InfoLicenceGeneratedDao().list().get(0).getActivation_id());
		// pane_parent is the root id of the licence window's layout, so it proves which window was
		// found.
		assertEquals("pane_parent", licenceWindow().getRoot().getId());
		assertNotNull(AppLocal.token);
	}

	@Test
	void modeSwitchAndSaveEnabling() throws Exception {
		Scene scene = licenceWindow();
		Button save = (Button) scene.lookup("#btn_save");
		fx(() -> {
			// The franchise pane is absent at first, is added when check_franchise fires, and is
			// removed again by checkresto. The radio buttons exclude each other, so checkresto was
			// deselected by the first click.
			assertNull(scene.lookup("#Pane_franchiseId"));
			((RadioButton) scene.lookup("#check_franchise")).fire();
			assertNotNull(scene.lookup("#Pane_franchiseId"));
			assertFalse(((RadioButton) scene.lookup("#checkresto")).isSelected());
			((RadioButton) scene.lookup("#checkresto")).fire();
			assertNull(scene.lookup("#Pane_franchiseId"));

			// Save is enabled only while both key and siret hold text. K-1 alone keeps it
			// disabled, adding 111 enables it, and clearing the key disables it again.
			assertTrue(save.isDisabled());
			((TextField) scene.lookup("#key")).setText("K-1");
			assertTrue(save.isDisabled());
			((TextField) scene.lookup("#siret")).setText("111");
			assertFalse(save.isDisabled());
			((TextField) scene.lookup("#key")).setText("");
			assertTrue(save.isDisabled());
			// Callable must return a value, so null is returned for work done only for its effect.
			return null;
		});
	}

	@Test
	void saveShowsRefusalThenNetworkError() throws Exception {
		Scene scene = licenceWindow();
		Label message = (Label) scene.lookup("#message_error");
		fx(() -> {
			((TextField) scene.lookup("#key")).setText("K-2");
			((TextField) scene.lookup("#siret")).setText("222");
			((Button) scene.lookup("#btn_save")).fire();
			// With a direct connection the server answers, and its refusal text is shown with its
			// pane made visible.
			assertEquals("Informations saisies incorrectes", message.getText());
			assertTrue(scene.lookup("#pane_message_error").isVisible());

			// No answer: the licence server is reached through a proxy that is not there.
			ProxySelector direct = ProxySelector.getDefault();
			// fire runs the save call before it returns, because the assertion that follows
			// already sees the resulting message.
			ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("localhost", 9)));
			((Button) scene.lookup("#btn_save")).fire();
			// Restored before the assertion, so that a failing check does not leave every later
			// network call routed through the dead proxy.
			ProxySelector.setDefault(direct);
			assertEquals("Erreur réseau", message.getText());
			return null;
		});
	}

	@Test
	void storedBrandIsShownFilledIn() throws Exception {
		// The brand is only built in memory, not stored, and is passed straight to the modal with
		// key K-3.
		MarqueNFC brand = new MarqueNFC();
		brand.setSiret("333");
		brand.setCompany("Chez Test");
		brand.setCity("Lyon");
		Scene scene = fx(() -> {
			// Opens a second licence window over main, filled from the brand and key.
			new LazyModal(StageStyle.UNDECORATED, main.getScene(), "/fxml/popUp_licence.fxml", new Dimension(800, 600))
					.load(brand, "K-3", null);
			// The first licence window is also showing with the same node ids, so the window is
			// chosen by the company name shown in name_restaurant.
			return Window.getWindows().stream().filter(w -> w.isShowing() && w.getScene().lookup("#name_restaurant") != null
					&& "Chez Test".equals(((Label) w.getScene().lookup("#name_restaurant")).getText())).findFirst().get().getScene();
		});
		assertEquals("K-3", ((TextField) scene.lookup("#key")).getText());
		assertEquals("333", ((TextField) scene.lookup("#siret")).getText());
		assertEquals("Lyon", ((Label) scene.lookup("#city")).getText());
		// Key and siret arrive filled in, so save starts enabled.
		assertFalse(((Button) scene.lookup("#btn_save")).isDisabled());
	}

	/** Runs last: it closes the licence window the other tests use. */
	@Test
	@Order(Integer.MAX_VALUE)
	void firstViewClosesLicenceWindowAndStartsBackEnd() throws Exception {
		MarqueNFC brand = new MarqueNFC();
		brand.setSiret("444");
		// A stored brand with a siret and a franchise id unique to this run, so the parameters
		// document looked up below can only have been created by this run.
		AppLocal.dlSales.addMarqueNF(brand);
		AppLocal.FRANCHISE_ID = "root-" + System.nanoTime();
		// What an accepted licence sets before the first view (LicenceKeyController.save).
		AppLocal.licenceActivated = true;
		fx(() -> {
			// Closes windows and starts the back end, so it runs on the FX thread.
			JRootApp.getInstance().loadFirstViewAfterCheckKeyLicence();
			return null;
		});
		// Only main remains, so both licence windows, this one and the one opened by
		// storedBrandIsShownFilledIn, were closed.
		assertEquals(1, fx(() -> Window.getWindows().size()));
		// The missing parameters document is created from the local config by saveCaisseProperties.
		for (int i = 0; i < 100 && (AppLocal.firedb == null
				|| !AppLocal.firedb.collection("Caisse_Parameters").document(AppLocal.FRANCHISE_ID).get().get().exists()); i++) {
			// Polls at most 100 times at 200 ms, about 20 s, because firedb is set and the
			// document written after the call returns. get().get() blocks on each read.
			Thread.sleep(200);
		}
		// Repeats the check, so the test fails when the polling ran out.
		assertTrue(AppLocal.firedb.collection("Caisse_Parameters").document(AppLocal.FRANCHISE_ID).get().get().exists());
	}

	@Test
	void exitWritesStopEventAndEnds() throws Exception {
		// A home of its own for the child, so the parent can read the journal file it writes.
		File home = Files.createTempDirectory("exit").toFile();
		// Same java binary and classpath. Monocle headless with software rendering lets FX start
		// without a display, and inheritIO puts the child's output in the test log.
		Process child = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "-Dglass.platform=Monocle", "-Dmonocle.platform=Headless",
				"-Dprism.order=sw", ExitInChild.class.getName(), home.getPath()).inheritIO().start();
		assertTrue(child.waitFor(60, TimeUnit.SECONDS));
		// A 0 exit means the Exit button ended the JVM itself. If fire returned instead, main
		// would reach System.exit(3).
		assertEquals(0, child.exitValue());
		String jet = Files.readString(new File(home, "journal/jet.log").toPath());
		// The stop event must be the journal's first line. jet is passed as the message so a
		// failure shows the file content.
		assertTrue(jet.startsWith("40;Arret de l'application;"), jet);
	}

	/** The licence window's Exit, fired in a JVM of its own. */
	public static class ExitInChild {

		/**
		 * args[0] is the home folder chosen by the parent.
		 */
		public static void main(String[] args) throws Exception {
			SystemUtils.SYS_USER_HOME = args[0];
			Platform.startup(() -> {
			});
			fx(() -> {
				Stage stage = new Stage();
				// An empty shown stage serves as the owner scene the modal needs.
				stage.setScene(new Scene(new javafx.scene.layout.StackPane()));
				stage.show();
				new LazyModal(StageStyle.UNDECORATED, stage.getScene(), "/fxml/popUp_licence.fxml", new Dimension(800, 600))
						.load(null, null, null);
				((Button) Window.getWindows().get(1).getScene().lookup("#btn_exit")).fire();
				return null;
			});
			// Reached only if Exit did not end the JVM. Exit code 3 makes the parent's check fail.
			System.exit(3);
		}
	}
}
