/*
 * Occupies the database folder's path with a regular file so that opening the local database
 * fails, then checks that start still publishes -1 for both ids and shows the licence window,
 * using JRootAppTest.fx for the FX thread.
 */
package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.*;

import com.telvozo.pos.util.SystemUtils;

import java.nio.file.Files;
import java.nio.file.Path;

import javafx.application.Platform;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

/** The start when the local database cannot be opened (its folder is a file). */
class JRootAppWithoutDatabaseTest {

	@Test
	void minusOneIdsPublishedAndLicenceWindowShown() throws Exception {
		SystemUtils.SYS_USER_HOME = Files.createTempDirectory("nodb").toString();
		// A file named database can't also be a directory, so creating the database under it
		// fails.
		Files.writeString(Path.of(SystemUtils.SYS_USER_HOME, "database"), "not a folder");
		Platform.startup(() -> {
		});
		Stage main = JRootAppTest.fx(() -> {
			Stage stage = new Stage();
			new JRootApp().start(stage);
			return stage;
		});
		assertEquals(-1, AppLocal.LICENCE_ID_GENERATED);
		assertEquals(-1, AppLocal.ACTIVATION_ID_GENERATED);
		// Window.getWindows is read on the FX thread. Any showing window other than main is the
		// licence window.
		assertTrue(JRootAppTest.fx(() -> Window.getWindows().stream().anyMatch(w -> w != main && w.isShowing())));
	}
}
