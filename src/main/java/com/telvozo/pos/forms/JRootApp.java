/*
 * Starts the JavaFX program. start loads the settings into AppLocal, creates the data objects,
 * takes the MAC address as the token, opens the local database and then checks the licence. It
 * shows an empty window the size of the screen, then either goes straight on to
 * loadFirstViewAfterCheckKeyLicence or opens the licence key pop-up with the licence's error
 * message. loadFirstViewAfterCheckKeyLicence hides every other window and runs the Firebase steps
 * on a background thread.
 */
package com.telvozo.pos.forms;

import com.dorreria.db.connection.firebase.FirebaseService;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.StringUtils;

import fr.brivevio.dorreria.dao.config.DaoConfig;
import fr.brivevio.dorreria.dao.entities.LicenceInfo;
import fr.brivevio.dorreria.services.InfoLicenceGeneratedService;

import java.util.ArrayList;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * The program's start: settings, local database and licence, then the back end.
 */
public class JRootApp extends Application {

    private static JRootApp m_instance;

    private Stage stage;

    public static void main(String[] args) {
        launch(args);
    }

    public static JRootApp getInstance() {
        return m_instance;
    }

    @Override
    public void start(Stage stage) {
        // Set first, because getInstance returns null before start runs, and LazyModal.load passes
        // getInstance to the licence controller.
        m_instance = this;
        this.stage = stage;
        // Passing true forces a fresh read of the settings file, so AppLocal holds the file's
        // values before anything below reads them.
        AppConfig.getInstance(true, FilerUtils.getInstance().getFileProperties()).initAppLocal();
        AppLocal.dlSales = new DataLogicSales();
        AppLocal.dlItems = new DataLogicItems();
        AppLocal.token = StringUtils.getAddressMac();
        DaoConfig.openDatabase();

        InfoLicenceGeneratedService service = InfoLicenceGeneratedService.getInstance();
        service.setInfoLicenceGenerated();
        LicenceInfo licence = service.checkLicence();

        stage.setScene(new Scene(new StackPane(), AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight()));
        stage.show();
        // A null licence also leads to the pop-up, with a null message.
        if (licence != null && licence.isActive() && !licence.isBlocked()) {
            loadFirstViewAfterCheckKeyLicence();
        } else {
            service.loadPopUpKey(stage.getScene(), licence != null ? licence.getErrorMsg() : null);
        }
    }

    /** Closes the licence window and sets the back end going. */
    public void loadFirstViewAfterCheckKeyLicence() {
        // Hiding a window removes it from Window.getWindows, so the loop walks a copy; walking the
        // live list while hiding would break the iteration.
        for (Window window : new ArrayList<>(Window.getWindows())) {
            if (window != stage) {
                window.hide();
            }
        }
        // Running this off the JavaFX thread keeps the window responsive. The three steps run in
        // order, and an exception stops the remaining steps and is only logged.
        new Thread(() -> {
            try {
                FirebaseService firebase = FirebaseService.getInstance();
                firebase.saveCaisseProperties();
                firebase.bulkFilesDownload();
                firebase.DownloadCarte();
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }).start();
    }
}
