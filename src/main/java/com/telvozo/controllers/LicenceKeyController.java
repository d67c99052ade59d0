/*
 * Drives the licence-key activation screen. initialize sets up the form in one of two layouts. If
 * a brand record (marqueNF) is given, it shows a prefilled read-only layout. Otherwise it shows a
 * franchise/restaurant selector whose two listeners refill the Container pane with the matching
 * fields. save checks the key and SIRET through InfoLicenceGeneratedService. For an active,
 * unblocked licence, save writes the licence status, cash-register settings and an encrypted daily
 * date, records the key with the service, loads the first application view, and then creates the
 * backup account and auto-start task on a background thread. The class shares state with the rest
 * of the program through the static AppLocal fields and the AppConfig properties file; initialize
 * must run before save, because it installs the listeners that enable the save button.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.BackupUtils;
import com.telvozo.pos.util.DateEncryptor;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.Hashcypher;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.SystemUtils;

import fr.brivevio.dorreria.dao.entities.CaisseInfo;
import fr.brivevio.dorreria.dao.entities.LicenceInfo;
import fr.brivevio.dorreria.dao.entities.SecurityCheck;
import fr.brivevio.dorreria.dao.impl.CaisseInfoDao;
import fr.brivevio.dorreria.dao.impl.SecurityCheckDao;
import fr.brivevio.dorreria.services.InfoLicenceGeneratedService;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.effect.DropShadow;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Font;

/**
 * FXML controller whose injected panes are reparented at runtime, so which nodes are visible
 * depends on the branch taken in initialize and on later radio-button changes.
 */
public class LicenceKeyController {

    /**
     * When non-null, the form is filled from this record and the franchise/restaurant selector is
     * never added to main_pane.
     */
    private MarqueNFC marqueNF;
    /**
     * Initial licence key text; when non-null it is copied into the key field during initialize.
     */
    private String keenio;
    /**
     * Returned by getResult; exit sets it to false just before the process stops.
     */
    private boolean closed;
    private JRootApp jRootApp;
    @FXML
    TextField siret;
    @FXML
    TextField id_franchise;
    @FXML
    TextField key;
    @FXML
    TextField ipmaitre;
    @FXML
    GridPane main_pane, pane_title, pane_parent;
    @FXML
    GridPane pane_form, valid_pane, pane_key, pane_siret, pane_name_restaurant,
            pane_address, pane_zip_code, pane_city, pane_email, pane_phone;
    @FXML
    Label name_restaurant, address, zipCode,
            city, email, phone, message_error;
    @FXML
    GridPane pane_message_error;
    @FXML
    Label your, title_line1, title_line2;
    @FXML
    Button btn_save, btn_exit;
    @FXML
    GridPane paneMode;
    @FXML
    GridPane Pane_franchiseId, pane_ipAdress;
    @FXML
    RadioButton check_franchise, checkresto;
    @FXML
    Label labelidfranchise, key_label, siret_label;
    
    /**
     * Built in code rather than injected; it sits under paneMode in the selector layout and is
     * emptied and refilled by displayFranchiseForm and displayRestoForm.
     */
    GridPane Container = new GridPane();
    
    private String selectedValue;
    /**
     * Assigned in setInfoCaisse each time settings are written; it is null before the first call.
     */
    AppConfig config;
    final FilerUtils m_FilerUtils = FilerUtils.getInstance();
    private SecurityCheckDao mSecurityCheckDao;

    /**
     * Must run on the JavaFX thread after FXML injection, since it reads and reparents the
     * injected nodes; the height captured here is also reused later by the radio listeners.
     */
    public void initialize(JRootApp jRootApp,
            String message_error_value, MarqueNFC marqueNF, String keenio) {
        this.jRootApp = jRootApp;
        this.marqueNF = marqueNF;
        this.keenio = keenio;
        ipmaitre.setPromptText("192.xxx.xxx.xxx");
        key.setPromptText("xxxx-xxxx-xxxx-xxxx");

        double height = AppVarUtils.getScreenDimension().getHeight();
        labelidfranchise.setWrapText(true);

        System.out.println("+++++++++ marqueNF : " + marqueNF);
        // Registers the bundled fonts with JavaFX so styles that name these families can resolve;
        // a missing resource stream would make loadFont fail rather than throw.
        Font.loadFont(getClass().getResourceAsStream("/fonts/MonumentExtended.ttf"), 24);
        Font.loadFont(getClass().getResourceAsStream("/fonts/SF-Pro-Text-BoldItalic.ttf"), 24);
        changeButtonStyle(btn_save);
        changeButtonStyle(btn_exit);
        // Save starts disabled and becomes usable only once both key and SIRET contain text.
        setActiveBtnAction(btn_save);
        
        if (keenio != null) {
            key.setText(keenio);
        }
        
        // Applies whichever radio button the FXML preselected, so the Container already holds
        // fields before any user change.
        if (check_franchise.isSelected()) {
            displayFranchiseForm(height);
        }

        if(checkresto.isSelected()){
            displayRestoForm(height);
        }

        // Keeps the two radio buttons opposite. For example, when checkresto is selected, its
        // listener clears check_franchise, which fires this listener and runs
        // displayFranchiseForm. checkresto's listener then finishes with displayRestoForm, so the
        // restaurant rows are the ones left in Container.
        check_franchise.selectedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                checkresto.setSelected(!newValue);
                pane_message_error.setVisible(false);
                displayFranchiseForm(height);
            }
        });

        checkresto.selectedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                pane_message_error.setVisible(false);
                check_franchise.setSelected(!newValue);
                displayRestoForm(height);
            }
        });

        // Brand layout: the SIRET and company details come from marqueNF, and the key and SIRET
        // labels get the orange style class.
        if (marqueNF != null) {
            main_pane.getChildren().clear();
            main_pane.setVgap(5);
            key_label.getStyleClass().add("text-orange");
            siret_label.getStyleClass().add("text-orange");

            // Sizes rows from screen height; on a 1080-pixel screen main_pane gets 756 and the key
            // and SIRET rows about 98 each.
            main_pane.setPrefHeight((height * 0.7));
            pane_key.setPrefHeight(main_pane.getPrefHeight() * 0.13);
            pane_siret.setPrefHeight(main_pane.getPrefHeight() * 0.13);
            siret.setText(marqueNF.getSiret());
            name_restaurant.setText(marqueNF.getCompany());
            address.setText(marqueNF.getAdresse1());
            zipCode.setText(marqueNF.getZipCode());
            city.setText(marqueNF.getCity());
            email.setText(marqueNF.getEmail());
            phone.setText(marqueNF.getTel());
            // The rows are added in this fixed order, one per grid row; the zip-code pane is
            // filled with text but not added.
            main_pane.add(pane_key, 0, 0);
            main_pane.add(pane_siret, 0, 1);
            main_pane.add(pane_name_restaurant, 0, 2);
            main_pane.add(pane_address, 0, 3);
            main_pane.add(pane_city, 0, 4);
            main_pane.add(pane_email, 0, 5);
            main_pane.add(pane_phone, 0, 6);

        } else {
            // Selector layout: only paneMode and the Container are shown, and the displayed fields
            // depend on the selected radio button.
            main_pane.getChildren().clear();
            main_pane.setPrefHeight((height * 0.4));
            your.setAlignment(Pos.CENTER);
            paneMode.setHgap(40);
            paneMode.setVgap(40);
            paneMode.setPrefHeight(main_pane.getPrefHeight() * 0.9);
            main_pane.setAlignment(Pos.CENTER);
            // Container is collapsed to zero height until a display method gives it a real size;
            // those methods run before this line, so a form chosen in the FXML is shrunk here as
            // well.
            Container.setPrefHeight(0);
            Container.setPrefWidth(main_pane.getPrefWidth());
            main_pane.add(paneMode, 0, 0);
            main_pane.add(Container, 0, 1);
        }

        // The error pane starts hidden whichever branch ran; save makes it visible only when it
        // has something to report.
        pane_message_error.setVisible(false);
        // The form goes on the left and the screenshot pane on the right, replacing whatever the
        // FXML put in pane_parent.
        pane_parent.getChildren().clear();
        GridPane rightPane = setPaneImagePos();
        pane_parent.add(pane_form, 0, 0);
        pane_parent.add(rightPane, 1, 0);
    }

    /**
     * Only sets the text and red rounded background; callers must still make pane_message_error
     * visible.
     */
    private void setMessageError(String message_error_value) {
        message_error.setText(message_error_value);
        pane_message_error.setStyle("-fx-background-color: #fb3e3e; "
                + "-fx-background-radius: 1em;");
    }

    /**
     * Bound to the save button; an empty key or SIRET makes it return without any message, and any
     * exception is only logged.
     */
    public void save() {
        try {
            System.out.println("+++++++++++++++save()");
            String key_value = key.getText();
            String siret_value = siret.getText();
            // Both fields are re-checked here even though the button is disabled while either one
            // is empty.
            if (!key_value.isEmpty() && !siret_value.isEmpty()) {
                InfoLicenceGeneratedService infoLicenceGeneratedService = InfoLicenceGeneratedService.getInstance();
                LicenceInfo licence = infoLicenceGeneratedService.getInfoLicence(key_value, siret_value, true);
                System.out.println("+++++++++++++++++++++++++licenceActivated" + (licence != null && licence.isActive()));
                if (licence != null) {

                    // Blocked is tested before active, so a licence that is both blocked and
                    // inactive shows the blocked path's error text.
                    if (licence.isBlocked() == true) {
                        setMessageError(licence.getErrorMsg());
                        pane_message_error.setVisible(true);
                    } else {
                        if (licence.isActive() == false) {
                            setMessageError(licence.getErrorMsg());
                            pane_message_error.setVisible(true);
                        } else {
                            // Swaps the error pane to a green launching message before the heavier
                            // work is queued.
                            setTextStart();

                            // The new thread only posts the work back to the JavaFX thread with
                            // runLater, so the database writes and view loading below run on the
                            // UI thread.
                            new Thread(() -> Platform.runLater(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Writes the licence status first, so the cash-register
                                        // row reflects the licence before settings are saved and
                                        // the view changes.
                                        updateLocalInfoLicence(licence);

                                        setInfoCaisse(
                                                licence.getTypeDisplay(),
                                                licence.getIpMaster(),
                                                licence.getType()
                                        );

                                        // Set here unconditionally, because this branch runs only
                                        // for an active, unblocked licence.
                                        AppLocal.licenceActivated = true;

                                        // Save daily date encrypted to local database
                                        SecurityCheck mSecurity = new SecurityCheck(DateEncryptor.encryptDate(licence.getDailyDate()),
                                                false, licence.getTemporaryUsePeriod());
                                        // Reuses the latest stored security record when one
                                        // exists, overwriting its encrypted date, temporary flag
                                        // and period; a new record is inserted only when none is
                                        // found.
                                        mSecurityCheckDao = new SecurityCheckDao();

                                        if (mSecurityCheckDao.getLastSecurityCheck() != null) {
                                            SecurityCheck mLastmSecurity = mSecurityCheckDao.getLastSecurityCheck();
                                            mLastmSecurity.setLastValidationDateCrypted(mSecurity.getLastValidationDateCrypted());
                                            mLastmSecurity.setTemporaryPasswordUsed(mSecurity.isTemporaryPasswordUsed());
                                            mLastmSecurity.setTemporary_use_period(licence.getTemporaryUsePeriod());
                                            mSecurityCheckDao.updateSecurityCheck(mLastmSecurity);
                                        } else {
                                            mSecurityCheckDao.addSecurityCheck(mSecurity);
                                        }

                                        // Reports the accepted key and SIRET to the licence
                                        // service only after the local writes above have
                                        // succeeded.
                                        infoLicenceGeneratedService.updateUserKeenIo(key_value, siret_value);

                                        // The first application view is loaded before the backup
                                        // and auto-start setup, so the user is not kept waiting on
                                        // them.
                                        jRootApp.loadFirstViewAfterCheckKeyLicence();
                                        System.out.println("+++++++++++++++ initBackup 0");
                                        // creation du compte FTP

                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Runs on a plain background thread, off the UI
                                                // thread. The auto-start task is created after
                                                // initBackup returns, even when the account creation
                                                // fails.
                                                initBackup(key_value);
                                                createTaskAutoRestart();
                                            }
                                        }).start();

                                    } catch (Exception ex) {
                                        // A failure anywhere in this block is only logged; the
                                        // launching message stays on screen and no error is shown.
                                        LogToFile.log("severe", null, ex);
                                    }
                                }

                            })).start();
                        }

                    }
                } else {

                    // A null licence from the service is reported with this fixed message instead
                    // of the licence's own error text.
                    String erreurMsg = "Erreur réseau";
                    setMessageError(erreurMsg);
                    pane_message_error.setVisible(true);
                }
            }
        } catch (Exception ex) {
            LogToFile.log("severe", null, ex);
        }
    }

    /**
     * Writes an application-stop event to the journal, then terminates the JVM; a journal failure
     * is logged and the process still exits.
     */
    public void exit() {
        closed = false;
        try {
            Journal.writeToJET(new Event(40, "Arret de l'application", "", "", new Date().getTime(), "licence indisponible"));
        } catch (Exception ex) {
            LogToFile.log("severe", null, ex);

        }
        System.exit(0);

    }

    public boolean getResult() {
        return closed;
    }

    /**
     * Writes the display mode, model, master IP, franchise flag and franchise id to the properties
     * file. It then copies the same values into AppLocal so the rest of the program sees them
     * without reloading.
     */
    public void setInfoCaisse(String modelCaisse, String ipMaitre, String type) {

        config = AppConfig.getInstance(true, m_FilerUtils.getFileProperties());
        config.setProperty("mode.display", type);
        System.out.println("++++++++++++++++++++AppLocal.MODEL_CAISSE " + AppLocal.MODEL_CAISSE);

        // An empty or null model leaves any existing model.caisse value unchanged, while ip.master
        // is always overwritten, even with null.
        if (modelCaisse != null && !modelCaisse.isEmpty()) {
            config.setProperty("model.caisse", modelCaisse);
        }
        config.setProperty("ip.master", ipMaitre);
        // The franchise flag comes from the radio button's state when this runs, not from the
        // licence.
        if (check_franchise.isSelected()){
            config.setProperty("mode.franchise", "yes");
        }else{
            config.setProperty("mode.franchise", "no");
        }
        // The franchise id is stored whatever mode is selected, so restaurant mode may save an
        // empty string.
        config.setProperty("franchise.id", id_franchise.getText());
        config.save();
        AppLocal.modeCaisse = type;
        AppLocal.MODEL_CAISSE = modelCaisse;
        AppLocal.IP_MASTER = ipMaitre;
        // Read back from config after saving, so AppLocal gets the same boolean the properties
        // file now holds.
        AppLocal.MODE_FRANCHISE = config.getBooleanAndDefaultProperty("mode.franchise");
        AppLocal.FRANCHISE_ID = id_franchise.getText();
    }

    /**
     * Mirrors the licence's blocked and active flags onto the cash-register record found by
     * AppLocal.token. When no record is found, only the global activation flag changes.
     */
    public void updateLocalInfoLicence(LicenceInfo licence) {
        if (licence != null) {
            System.out.println("+++++++++++++++++++++++blocked" + licence.isBlocked());

            try {
                boolean blocked = licence.isBlocked();
                boolean active = licence.isActive();
                // Depends only on blocked; an inactive but unblocked licence would still set the
                // flag to true here.
                AppLocal.licenceActivated = !blocked;
                CaisseInfo caisseInfo = AppLocal.dlSales.getCaisse(AppLocal.token);
                if (caisseInfo != null) {
                    System.out.println("++++++++++++++++++++++++caisseInfo" + caisseInfo.toString());
                    caisseInfo.setBlocked(blocked);
                    caisseInfo.setActive(active);
                    CaisseInfoDao mCaisseInfoDao = new CaisseInfoDao();
                    mCaisseInfoDao.updateStatusBlocked(caisseInfo);
                }
            } catch (BasicException ex) {
                Logger.getLogger(LicenceKeyController.class.getName()).log(Level.SEVERE, null, ex);
            }

        }
    }

    /**
     * Removes every child of the error pane and its red style, then puts message_error back alone
     * with green classes. Later error messages therefore show without the red background unless
     * setMessageError restores it.
     */
    public void setTextStart() {
        pane_message_error.getChildren().clear();
        pane_message_error.setStyle("");
        message_error.getStyleClass().clear();
        message_error.setText("Lancement de l'application en cours ...");
        message_error.getStyleClass().addAll("text_green1", "text-size-20");
        pane_message_error.add(message_error, 0, 0);
        pane_message_error.setVisible(true);
        System.out.println("++++++++++++++++is Done");

    }

    /**
     * Builds the right-hand screenshot panel. On a 1920x1080 screen, the pane is 884 wide and 1080
     * tall, and the image fits into about 700 by 1004.
     */
    public GridPane setPaneImagePos() {

        GridPane gridPanePosImage = new GridPane();
        try {
            double heigtPane = AppVarUtils.getScreenDimension().getHeight();
            double heightImg = heigtPane * 0.93;
            double width = AppVarUtils.getScreenDimension().getWidth() * 0.45;
            double widthImg = width * 0.9;
            // Définir les marges pour centrer l'image avec un écart
            gridPanePosImage.setAlignment(Pos.CENTER);
            gridPanePosImage.setPrefHeight(heigtPane);
            gridPanePosImage.setPrefWidth(width + 20);

            // Loads the image at 70% of screen width and full height without keeping its ratio or
            // smoothing; the view's fit sizes then scale it again.
            Image img = new Image(getClass().getResource("/com/telvozo/images/pos_capture.png").toURI().toString(), AppVarUtils.getScreenDimension().getWidth() * 0.70, AppVarUtils.getScreenDimension().getHeight(), false, false);
            ImageView imgView = new ImageView(img);

            imgView.setFitWidth(widthImg * 0.9);
            imgView.setFitHeight(heightImg);

            // The clip matches the fit size exactly and uses a 20-pixel arc, so the corners are
            // rounded on the displayed area.
            Rectangle clip = new Rectangle(imgView.getFitWidth(), imgView.getFitHeight());
            clip.setArcWidth(20); // Rayon de coin arrondi en largeur
            clip.setArcHeight(20);
            imgView.setClip(clip);
            // Deferred until the next pulse so the view can be snapshotted with its clip. The
            // rounded snapshot then replaces the image and the clip is removed, letting the drop
            // shadow draw outside the former clip bounds.
            Platform.runLater(() -> {
                SnapshotParameters parameters = new SnapshotParameters();
                parameters.setFill(Color.TRANSPARENT);
                WritableImage roundedImage = imgView.snapshot(parameters, null);
                imgView.setClip(null);
                DropShadow dropShadow = new DropShadow(25, Color.ORANGERED);
                imgView.setEffect(dropShadow); // Ajouter un ombre portée
                imgView.setImage(roundedImage);

            });
            StackPane root = new StackPane(imgView);

            gridPanePosImage.add(root, 0, 0);

        } catch (Exception ex) {
            // Any failure, including a missing image resource, is only logged, and the grid is
            // returned empty.
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        return gridPanePosImage;
    }

    /**
     * Applies an inline idle style and swaps to the orange hover style on mouse enter and exit.
     * This replaces any mouse enter/exit handlers the button had and overrides stylesheet rules
     * for the same properties.
     */
    public void changeButtonStyle(Button btn) {
        // Style CSS pour l'état de base du bouton
        final String IDLE_BUTTON_STYLE_KEY = "-fx-font-family: 'SF Pro Display';"
                + "-fx-font-weight: normal;"
                + "-fx-font-size: 20pt;"
                + "-fx-padding: 1px 0px 1px 0px;"
                + "-fx-background-radius: 14px;"
                + "-fx-border-radius: 14px;"
                + "-fx-border-width: 1px;"
                + "-fx-border-color: #7680AC;"
                + "-fx-spacing: 10px;"
                + "-fx-text-fill: black;"
                + "-fx-background-color: white;";

        // Style CSS lorsque la souris survole le bouton
        final String HOVERED_BUTTON_STYLE = "-fx-font-family: 'SF Pro Display';"
                + "-fx-font-weight: normal;"
                + "-fx-font-size: 20pt;"
                + "-fx-padding: 1px 0px 1px 0px;"
                + "-fx-background-radius: 14px;"
                + "-fx-border-radius: 14px;"
                + "-fx-border-width: 1px;"
                + "-fx-border-color: #FF7039;"
                + "-fx-spacing: 10px;"
                + "-fx-text-fill: white;"
                + "-fx-background-color: #FF7039;";

        // Appliquer le style CSS de base au bouton
        btn.setStyle(IDLE_BUTTON_STYLE_KEY);

        // Ajouter un écouteur d'événements pour le survol de la souris
        btn.setOnMouseEntered(event -> {
            // Appliquer le style CSS lorsque la souris survole le bouton
            btn.setStyle(HOVERED_BUTTON_STYLE);
        });

        // Ajouter un écouteur d'événements pour la sortie de la souris
        btn.setOnMouseExited(event -> {
            btn.setStyle(IDLE_BUTTON_STYLE_KEY);
        });
    }

    /**
     * Franchise layout: SIRET, franchise id and key rows. With height 1080, main_pane is 756,
     * paneMode 226.8, Container 378, and each row about 113.
     */
    public void displayFranchiseForm(double height) {

        main_pane.setPrefHeight((height * 0.7));

        Container.getChildren().clear();
        Container.setVgap(15);

        paneMode.setPrefHeight(main_pane.getPrefHeight() * 0.3);
        Container.setPrefHeight(main_pane.getPrefHeight() * 0.5);
        // Container width follows paneMode's preferred width, so both columns line up.
        Container.setPrefWidth(paneMode.getPrefWidth());

        pane_key.setPrefHeight(Container.getPrefHeight() * 0.3);
        pane_siret.setPrefHeight(Container.getPrefHeight() * 0.3);
        Pane_franchiseId.setPrefHeight(Container.getPrefHeight() * 0.3);

        Container.add(pane_siret, 0, 0);
        Container.add(Pane_franchiseId, 0, 1);
        Container.add(pane_key, 0, 2);

    }

    /**
     * Same sizing as the franchise layout, but only SIRET and key are added; the franchise-id pane
     * is resized yet stays out of the Container.
     */
    public void displayRestoForm(double height) {
        main_pane.setPrefHeight((height * 0.7));

        Container.getChildren().clear();
        Container.setVgap(15);

        paneMode.setPrefHeight(main_pane.getPrefHeight() * 0.3);
        Container.setPrefHeight(main_pane.getPrefHeight() * 0.5);
        Container.setPrefWidth(paneMode.getPrefWidth());

        pane_key.setPrefHeight(Container.getPrefHeight() * 0.3);
        pane_siret.setPrefHeight(Container.getPrefHeight() * 0.3);
        Pane_franchiseId.setPrefHeight(Container.getPrefHeight() * 0.3);

        Container.add(pane_siret, 0, 0);
        Container.add(pane_key, 0, 1);
    }

    /**
     * The parameter shadows the field of the same name; only key and SIRET gate the button, so the
     * franchise id is never required.
     */
    public void setActiveBtnAction(Button btn_save) {
        btn_save.setDisable(true);

        key.textProperty().addListener((observable, oldValue, newValue) -> {
            // Reads both fields directly instead of using newValue, so either listener decides
            // from the current text of both fields.
            if(key.getText().isEmpty() || siret.getText().isEmpty()) {
                btn_save.setDisable(true);
            } else { 
                btn_save.setDisable(false);
            }
        });

        siret.textProperty().addListener((observable, oldValue, newValue) -> {
            if(key.getText().isEmpty() || siret.getText().isEmpty()) {
                btn_save.setDisable(true);
            } else { 
                btn_save.setDisable(false); 
            }
        });

    }

    /**
     * Keeps only the key's digits, so "12ab-34cd" becomes "1234". The username is the hash of
     * those digits, and the password is the hash of the same digits with a fixed suffix appended.
     * Only a successful FTP account creation leads to the credentials being stored and the backup
     * task being scheduled.
     */
    private void initBackup(String key_value) {
        System.out.println("initBackup ****************** 1");
        // Remove any character that is not a number
        String cleanedKeenIo = key_value.replaceAll("[^0-9]", "");

        // Print the cleaned keenIo
        System.out.println("cleanedKeenIo : " + cleanedKeenIo);
        String userName = Hashcypher.hashAccessBackUp(cleanedKeenIo);
        String userPassword = Hashcypher.hashAccessBackUp(cleanedKeenIo + "pa42");

        System.out.println("userName ******************: " + userName);
        System.out.println("userPassword ***************** : ****");

        BackupUtils backupUtils = new BackupUtils();

        boolean result = backupUtils.createUserFTP(userName, userPassword);
        System.out.println("result : " + result);
        if (result) {
            backupUtils.addInfosAccessToConfig(userName, userPassword);

            backupUtils.createBackupTask();
        }
    }

    // creation de la tache auto restart
    private void createTaskAutoRestart() {
        // Logs the current mode and then registers the system auto-start task; it is called from
        // save's background thread right after initBackup.
        System.out.println("AppLocal.modeCaisse : " + AppLocal.modeCaisse);

        SystemUtils.createAutoStartTask();

    }

}
