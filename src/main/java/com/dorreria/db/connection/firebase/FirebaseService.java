/*
 * Keeps this application's local settings and media in step with Firebase. Settings travel as a
 * flat map between the local AppConfig properties and the Firestore document
 * Caisse_Parameters/<FRANCHISE_ID>. getLocalHashParams builds the outgoing map, and
 * saveProperties, through readParams, copies the remote values back and saves them. Other
 * Firestore documents are read as JSON through the recursive mapToJSON and listToJSONArray
 * converters. Files come from Cloud Storage: DownloadCarte fetches the carte file named after
 * siret, and downloadJsonManifest compares a Firestore manifest with the saved
 * manifests/manifest.json to download, refresh or delete images through DownloadOneFile. The
 * constructor captures siret, config and the Firestore handle once for every method, and
 * CarteInfoDao and FilesChangesDao keep the last applied dates so unchanged data is not fetched
 * again.
 */
package com.dorreria.db.connection.firebase;

import com.google.api.core.ApiFuture;
import com.google.api.gax.paging.Page;
import com.google.auth.oauth2.GoogleCredentials;
import com.google.cloud.Timestamp;
import com.google.cloud.firestore.CollectionReference;
import com.google.cloud.firestore.DocumentReference;
import com.google.cloud.firestore.DocumentSnapshot;
import com.google.cloud.firestore.Firestore;
import com.google.cloud.firestore.QuerySnapshot;
import com.google.cloud.firestore.WriteResult;
import com.google.cloud.storage.Blob;
import com.google.cloud.storage.Storage;
import com.google.cloud.storage.StorageOptions;
import com.google.firebase.FirebaseApp;
import com.google.firebase.cloud.StorageClient;
import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.SystemUtils;

import fr.brivevio.dorreria.dao.entities.Carte;
import fr.brivevio.dorreria.dao.entities.FilesChanges;
import fr.brivevio.dorreria.dao.impl.CarteInfoDao;
import fr.brivevio.dorreria.dao.impl.FilesChangesDao;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.time.Instant;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Instances normally come from getInstance, which creates one on the first call and returns that
 * one afterwards. The constructor is public as well, and every instance it makes reads the
 * AppLocal state anew.
 */
public class FirebaseService {

    /**
     * Created on the first getInstance call and returned by every later call. When the constructor
     * throws, it stays null, and the next call tries again.
     */
    private static FirebaseService m_instance = null;

    /**
     * Every Firestore read and write below goes through this handle, which the constructor copies
     * from AppLocal.firedb.
     */
    Firestore firedb = null;

    FirebaseApp fireApp = null;

    FireBaseInstance mFireBaseInstance = FireBaseInstance.getInstance();
    /**
     * Passed as the bucket name both to storage.list in DownloadCarte and to storage.get in
     * DownloadOneFile, so both methods read objects from the same bucket.
     */
    String URL_DATABASE = "pos-backend.example";

    MarqueNFC marqueNF;
    /**
     * Read once in the constructor. It names the upload folder in uploadWithDirectory, selects
     * publications in getJsonPubBySiret and names the publication_change document. It also makes
     * up the carte file name siret + ".json", which DownloadCarte, DownloadOneFile and the
     * manifest path filters all test for.
     */
    String siret;
    /**
     * Filled from AppLocal.dlItems when that is set. A null result becomes "-", while a
     * BasicException is only logged and leaves the field null.
     */
    String keenio;
    /**
     * Loaded in the constructor. getLocalHashParams reads from it, and saveProperties writes into
     * it, saves it and then calls initAppLocal on it.
     */
    AppConfig config;
    final FilerUtils m_FilerUtils = FilerUtils.getInstance();
    /**
     * Holds the update time of the last carte that DownloadCarte applied. The carte is downloaded
     * again only when the bucket object is newer than this record.
     */
    private CarteInfoDao mCarteInfoDao;
    /**
     * Holds the infos_update date of the last manifest run. downloadJsonManifest compares it with
     * the Firestore value to choose between the first full download, an incremental update and
     * doing nothing.
     */
    private FilesChangesDao mFilesChanesDao;
    /**
     * Firestore collection that holds, under the franchise id, both the "files" manifest that
     * getJonManifest reads and the infos_update date that getinfos_update reads.
     */
    private final String MANIFEST = "MANIFEST";

    /**
     * Builds the shared instance on first use. A BasicException from the constructor reaches the
     * caller and leaves m_instance null.
     */
    public static FirebaseService getInstance() throws BasicException {
        if (m_instance == null) {
            m_instance = new FirebaseService();
        }
        return m_instance;
    }

    /**
     * Captures the state that the other methods share, in this order: config, siret, keenio, the
     * Firebase handles and the two DAOs. AppLocal.dlSales and its getMarqueNF() result are
     * dereferenced directly, so both must be non-null. AppLocal.dlItems may be null, and then
     * keenio stays null.
     */
    public FirebaseService() throws BasicException {
        // This one AppConfig object is what both the upload map and the restore in saveProperties
        // work on.
        config = AppConfig.getInstance(true,m_FilerUtils.getFileProperties());
        siret = AppLocal.dlSales.getMarqueNF().getSiret();
        if (AppLocal.dlItems != null) {
            try {
                keenio = AppLocal.dlItems.getUserKeenIo();
                 if(keenio == null ) {
                  keenio = "-";
              }
            } catch (BasicException ex) {
                LogToFile.log("severe", null, ex);
            }
        }
        // Both references are copied once. Firebase must therefore be set up in AppLocal before
        // the first instance is created, and a later change to those AppLocal fields is not seen
        // by an existing instance.
        fireApp = AppLocal.fireApp;
        firedb = AppLocal.firedb;
        mCarteInfoDao = new CarteInfoDao();
        mFilesChanesDao = new FilesChangesDao();
    }

    /**
     * Replaces the whole Caisse_Parameters/<FRANCHISE_ID> document with the current local settings
     * map, since set without merge options overwrites every field. future.get() blocks until
     * Firestore confirms the write. Any failure is logged and not thrown, so callers cannot tell
     * whether the upload happened.
     */
    public void UpdateFireBaseParams() {
        try {
            ApiFuture<WriteResult> future = firedb.collection("Caisse_Parameters").document(AppLocal.FRANCHISE_ID).set(getLocalHashParams());
            System.out.println("+++++++++++succes added" + future.get().getUpdateTime());
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Blocks until the document <collection>/<nameDocument> has been read. When it exists, its
     * fields are mapped onto a Params_Caisse by property name and returned. When it does not, the
     * local settings are written to Firestore and null is returned. The first run therefore seeds
     * the remote document from local values and leaves the local ones unchanged. Read failures are
     * thrown as ExecutionException.
     */
    public Params_Caisse readParams(String collection, String nameDocument) throws InterruptedException, ExecutionException {
        Params_Caisse param = null;
        // Reference to the parameters document
        DocumentReference documentReference = firedb.collection(collection).document(nameDocument);
        ApiFuture<DocumentSnapshot> future = documentReference.get();

        DocumentSnapshot document = future.get();

        if (document.exists()) {
            //convert document to POJO
            param = document.toObject(Params_Caisse.class);
            System.out.println("Paramatrs  exist in Firebase");
        } else {
            System.out.println("Paramatrs Not exist in Firebase");
            // The seed write always targets Caisse_Parameters/<FRANCHISE_ID>, whatever collection
            // and document were read. That is the same pair that saveCaisseProperties passes in.
            addParamsToPostgre();
        }
        return param;
    }

    /**
     * Blocks until the full local settings map has replaced Caisse_Parameters/<FRANCHISE_ID>, the
     * same write UpdateFireBaseParams makes. A failure is logged instead of thrown.
     */
    public void addParamsToPostgre() {
        try {

            ApiFuture<WriteResult> future = firedb.collection("Caisse_Parameters").document(AppLocal.FRANCHISE_ID).set(getLocalHashParams());
            System.out.println("+++++++++++succes added" + future.get().getUpdateTime());
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Deletes <name_resto>/<nameDocument>, using the first argument as the collection name. The
     * call returns only after writeResult.get() confirms the delete, so a failure reaches the
     * caller as ExecutionException. The first message is printed before that wait.
     */
    public void deleteParams(String name_resto, String nameDocument) throws InterruptedException,
            ExecutionException {
        ApiFuture<WriteResult> writeResult = firedb
                .collection(name_resto)
                .document(nameDocument)
                .delete();
        System.out.println("Documents :" + nameDocument + " du Resto :" + name_resto + " Has been deleted succefuly");
        System.out.println("+++++++++++succes deleted" + writeResult.get().getUpdateTime());
    }

    /**
     * Builds the map uploaded to Firestore, one entry per setting. Each key is the Firestore field
     * name and each value is whatever config.getProperty returns. A value survives a round trip
     * only if its key matches a Params_Caisse property and saveProperties writes that property
     * back, so adding a setting means changing all three places.
     */
    public HashMap<String, String> getLocalHashParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("customer_loyalty", config.getProperty("customer.loyalty"));
        params.put("id_customer_loyalty", config.getProperty("customer.loyalty.id"));
        params.put("send_sms", config.getProperty("send.sms"));
        params.put("api_key_sms", config.getProperty("sms.api.key"));
        params.put("prefix", config.getProperty("api.sms.prefix"));
        params.put("api_key_secret", config.getProperty("sms.api.secret"));
        params.put("name_resto", config.getProperty("restaurant.name"));
        params.put("franchise_mode", config.getProperty("mode.franchise"));
        params.put("id_franchise", config.getProperty("franchise.id"));
        params.put("table_obligatoire", config.getProperty("mandatory.table"));
        params.put("check_orderTable", config.getProperty("order.table"));
        params.put("checkBip", config.getProperty("mandatory.bip"));
        params.put("checkblocBip", config.getProperty("bloc.bip"));
        params.put("hideTypeOrder", config.getProperty("cache.typeOrder"));
        params.put("checkPlan", config.getProperty("deactive.plan"));
        params.put("checkJunior", config.getProperty("product.junior.enabled"));
        params.put("checkMega", config.getProperty("product.mega.enabled"));
        params.put("checkSenior", config.getProperty("product.senior.enabled"));
        params.put("checksize1", config.getProperty("product.size1.enabled"));//Taille 1 
        params.put("checksize2", config.getProperty("product.size2.enabled"));//Taille 2
        params.put("checksize3", config.getProperty("product.size3.enabled"));//Taille 3
        params.put("checksize4", config.getProperty("product.size4.enabled"));//Taille 4
        params.put("checksize5", config.getProperty("product.size5.enabled"));//Taille 5
        params.put("checksize6", config.getProperty("product.size6.enabled"));//Taille 6
        params.put("checksize7", config.getProperty("product.size7.enabled"));//Taille 7
        params.put("textJunior", config.getProperty("product.size.junior"));
        params.put("textSenior", config.getProperty("product.size.senior"));
        params.put("textMega", config.getProperty("product.size.mega"));
        params.put("textSize1", config.getProperty("product.size1"));
        params.put("textSize2", config.getProperty("product.size2"));
        params.put("textSize3", config.getProperty("product.size3"));
        params.put("textSize4", config.getProperty("product.size4"));
        params.put("textSize5", config.getProperty("product.size5"));
        params.put("textSize6", config.getProperty("product.size6"));
        params.put("textSize7", config.getProperty("product.size7"));
        // The Junior, Senior and Mega description fields carry the product.size1, size2 and size3
        // description properties. saveProperties maps them back to the same three properties, so
        // the pairing holds in both directions.
        params.put("descriptionJunior", config.getProperty("product.size1.description"));
        params.put("descriptionSenior", config.getProperty("product.size2.description"));
        params.put("descriptionMega", config.getProperty("product.size3.description"));
        params.put("descriptionSize4", config.getProperty("product.size4.description"));
        params.put("descriptionSize5", config.getProperty("product.size5.description"));
        params.put("descriptionSize6", config.getProperty("product.size6.description"));
        params.put("descriptionSize7", config.getProperty("product.size7.description"));
        params.put("descriptionSize8", config.getProperty("product.size8.description"));
        params.put("descriptionSize9", config.getProperty("product.size9.description"));
        params.put("descriptionSize10", config.getProperty("product.size10.description"));
        params.put("checkFondNoir", config.getProperty("print.fondNoir"));
        params.put("blackBackgroundNumOrder", config.getProperty("black.background.num.order"));
        params.put("checkTicketCuisine", config.getProperty("print.ticketCuisine"));
        params.put("printTotalRecap", config.getProperty("total.recap"));
        params.put("shiftOption", config.getProperty("shift.option"));
        params.put("imageCategory", config.getProperty("image.category"));
        params.put("checkQtt", config.getProperty("deactive.quantity"));
        params.put("checkGroupeOption", config.getProperty("option.groupe"));
        params.put("listColor", config.getProperty("color.options"));
        params.put("separateOption", config.getProperty("separate.option"));
        params.put("ingredientExclusAtLabel1", config.getProperty("label.printIngredientExclus"));
        params.put("ingredientAtLabel", config.getProperty("label.printIngredient"));
        params.put("noteAtLabel", config.getProperty("label.printnote"));
        params.put("checkAutoCutter", config.getProperty("label.autocutter"));
        params.put("printIngredientKitchen", config.getProperty("print.ingredient.kitchen"));
        params.put("cash", config.getProperty("payment.cash"));
        params.put("cb", config.getProperty("payment.cb"));
        params.put("ticketResto", config.getProperty("payment.ticketResto"));
        params.put("debit", config.getProperty("payment.debit"));
        params.put("free", config.getProperty("payment.free"));
        params.put("cheque_vacances", config.getProperty("payment.cheque.vacances"));
        params.put("twint", config.getProperty("payment.twint"));
        params.put("cashDro", config.getProperty("payment.cashDro"));
        params.put("cheque", config.getProperty("payment.cheque"));
        params.put("cbDrawer", config.getProperty("cb.drawer"));
        params.put("checkPaymentRapid", config.getProperty("encaisse.rapide"));
        params.put("paymentSepare", config.getProperty("payment.separe")); //payer separement
        params.put("checkRendMonnaie", config.getProperty("ticket.rendMonnaie"));
        params.put("checkAvoir", config.getProperty("print.avoir"));
        params.put("delaiText", config.getProperty("print.avoir.delai"));
        params.put("delayUnit", config.getProperty("print.avoir.unit"));
        params.put("scannQR", config.getProperty("scan.qr"));
        params.put("scannBarCodeBorne", config.getProperty("scan.barcode.order"));
        params.put("openDrawer", config.getProperty("open.drawer"));
        params.put("displayNameServeur", config.getProperty("display.nameServeur"));
        params.put("printTicketAttente", config.getProperty("pending.ticket"));
        params.put("sourceOrder", config.getProperty("source.order"));
        params.put("fondCaisse", config.getProperty("show.fondCaisse"));
        params.put("sizeProduct", config.getProperty("size.product"));
        params.put("sizeSupplement", config.getProperty("size.supplement"));
        params.put("displayNumberOrder", config.getProperty("display.numberOrder"));
        params.put("writeFondCaisse", config.getProperty("write.fondCaisse"));
        params.put("calculFondCaisse", config.getProperty("cacul.fondCaisse"));
        params.put("textPlusTrad", config.getProperty("text.later"));
        params.put("identifiantCaisse", config.getProperty("identifiant.caisse"));
        params.put("plan_table", config.getProperty("plan.table"));
        params.put("select_customer", config.getProperty("select.customer"));
        params.put("facture", config.getProperty("button.facture"));
        params.put("display_time", config.getProperty("display.time"));
        params.put("master_payment", config.getProperty("master.payment"));
        params.put("modeOrder", config.getProperty("default.modeOrder"));
        params.put("spinnerFitlter", config.getProperty("filter.number"));
        params.put("prefix_phone", config.getProperty("prefix.phone"));
        params.put("countRapelTicketHour", config.getProperty("rappelTicket.limited.count"));
        params.put("checkRapelTicket", config.getProperty("rappelTicket.limited"));
        params.put("checkStatsEmail", config.getProperty("email.synthese"));
        params.put("customer_name", config.getProperty("add.customer.name"));
        params.put("ticket_num_order", config.getProperty("print.num.order"));
        params.put("print_etiquette_take_away", config.getProperty("print.label.take.away"));
        params.put("hide_sub_categories", config.getProperty("hide.sub.categories"));
        params.put("numberPrintZ", config.getProperty("number.print.z"));
        params.put("auto_close", config.getProperty("auto.close"));
        params.put("time_out_inactivity", config.getProperty("timeout.inactivity"));
        params.put("showImageOptions", config.getProperty("show.image.option"));
        params.put("showImageProducts", config.getProperty("show.image.product"));
        params.put("number_digit_product_price", config.getProperty("number.digit.product.price"));
        // Property keys are used exactly as spelled, as with print.ticket.z.gloabl here and
        // pending.delivery.ordersS below. saveProperties writes the same spellings, and renaming
        // only one side would stop that value from being restored.
        params.put("printZGlobal", config.getProperty("print.ticket.z.gloabl"));
        params.put("hideNameApp", config.getProperty("hide.name.app"));
        params.put("addHourToNumberOrder", config.getProperty("add.hour.to.number.order"));
        params.put("validWithoutPrint", config.getProperty("valid.without.print"));
        params.put("pendingDeliveryOrders", config.getProperty("pending.delivery.ordersS"));
        params.put("number_print_delivery", config.getProperty("number.print.delivery"));
        params.put("printRecapDelivery", config.getProperty("print.recapitulatif.delivery"));
        params.put("hideUpdatedTickets", config.getProperty("hide.button.updated.tickets"));
        params.put("checkInternet", config.getProperty("check.internet"));
        params.put("addDeliveryDate", config.getProperty("add.delivery.date"));
        params.put("showGOptionInKitchen", config.getProperty("show.gOption.ticket.kitchen"));
        params.put("trackingDeletedLines", config.getProperty("tracking.deleted.lines.order"));
        params.put("kitchenTicketByProduct", config.getProperty("kitchen.ticket.by.product"));
        params.put("productKitchenBold", config.getProperty("product.kitchen.bold"));
        params.put("checkPromoCodeBorne", config.getProperty("promo.code.borne"));
        params.put("printProductWithExludedIngedient", config.getProperty("print.product.with.excluded.ingredients"));
        params.put("hideDescriptionInKitchenticket", config.getProperty("hide.description.product.in.ticket"));
        params.put("hideOrders", config.getProperty("hide.orders"));
        params.put("easleNumber", config.getProperty("add.easel.number"));
        params.put("call_customer", config.getProperty("call.customer.by.sms"));
        params.put("siret_siege", config.getProperty("siret.siege"));
        return params;
    }

    /**
     * Pulls the remote settings into the local configuration. When the remote document is missing,
     * readParams uploads the local settings and returns null, and nothing changes here. Otherwise
     * every field is copied to its property, the config is saved, and initAppLocal is called. Any
     * exception is logged. Because save comes after all the setProperty calls, a failure part way
     * through skips the save.
     */
    public void saveProperties(String collection, String nameDocument) {
        System.out.println("++++++++++++++++++++++++++++saveProperties()");
        try {
            Params_Caisse param = readParams(collection, nameDocument);
            if (param != null) {
                config.setProperty("customer.loyalty", param.getCustomer_loyalty());
                config.setProperty("customer.loyalty.id", param.getId_customer_loyalty());
                config.setProperty("send.sms", param.getSend_sms());
                config.setProperty("sms.api.key", param.getApi_key_sms());
                config.setProperty("api.sms.prefix", param.getPrefix());
                config.setProperty("sms.api.secret", param.getApi_key_secret());
                config.setProperty("restaurant.name", param.getName_resto());
                config.setProperty("mode.franchise", param.getFranchise_mode());
                config.setProperty("franchise.id", param.getId_franchise());
                config.setProperty("mandatory.table", param.getTable_obligatoire());
                config.setProperty("order.table", param.getCheck_orderTable());
                config.setProperty("mandatory.bip", param.getCheckBip());
                config.setProperty("bloc.bip", param.getCheckblocBip());
                config.setProperty("cache.typeOrder", param.getHideTypeOrder());
                config.setProperty("deactive.plan", param.getCheckPlan());
                config.setProperty("product.junior.enabled", param.getCheckJunior());
                config.setProperty("product.senior.enabled", param.getCheckSenior());
                config.setProperty("product.mega.enabled", param.getCheckMega());
                config.setProperty("product.size1.enabled", param.getChecksize1());
                config.setProperty("product.size2.enabled", param.getChecksize2());
                config.setProperty("product.size3.enabled", param.getChecksize3());
                config.setProperty("product.size4.enabled", param.getChecksize4());
                config.setProperty("product.size5.enabled", param.getChecksize5());
                config.setProperty("product.size6.enabled", param.getChecksize6());
                config.setProperty("product.size7.enabled", param.getChecksize7());
                config.setProperty("product.size.junior", param.getTextJunior());
                config.setProperty("product.size.senior", param.getTextSenior());
                config.setProperty("product.size.mega", param.getTextMega());
                config.setProperty("product.size1", param.getTextSize1());
                config.setProperty("product.size2", param.getTextSize2());
                config.setProperty("product.size3", param.getTextSize3());
                config.setProperty("product.size4", param.getTextSize4());
                config.setProperty("product.size5", param.getTextSize5());
                config.setProperty("product.size6", param.getTextSize6());
                config.setProperty("product.size7", param.getTextSize7());
                config.setProperty("product.size1.description", param.getDescriptionJunior());
                config.setProperty("product.size2.description", param.getDescriptionSenior());
                config.setProperty("product.size3.description", param.getDescriptionMega());
                config.setProperty("product.size4.description", param.getDescriptionSize4());
                config.setProperty("product.size5.description", param.getDescriptionSize5());
                config.setProperty("product.size6.description", param.getDescriptionSize6());
                config.setProperty("product.size7.description", param.getDescriptionSize7());
                config.setProperty("product.size8.description", param.getDescriptionSize8());
                config.setProperty("product.size9.description", param.getDescriptionSize9());
                config.setProperty("product.size10.description", param.getDescriptionSize10());
                config.setProperty("print.fondNoir", param.getCheckFondNoir());
                config.setProperty("black.background.num.order", param.getBlackBackgroundNumOrder());
                config.setProperty("print.ticketCuisine", param.getCheckTicketCuisine());
                config.setProperty("total.recap", param.getPrintTotalRecap());
                config.setProperty("shift.option", param.getShiftOption());
                config.setProperty("image.category", param.getImageCategory());
                config.setProperty("deactive.quantity", param.getCheckQtt());
                config.setProperty("option.groupe", param.getCheckGroupeOption());
                config.setProperty("color.options", param.getListColor());
                config.setProperty("separate.option", param.getSeparateOption());
                config.setProperty("label.printIngredientExclus", param.getIngredientExclusAtLabel1());
                config.setProperty("label.printIngredient", param.getIngredientAtLabel());
                config.setProperty("label.printnote", param.getNoteAtLabel());
                config.setProperty("label.autocutter", param.getCheckAutoCutter());
                config.setProperty("print.ingredient.kitchen", param.getPrintIngredientKitchen());
                config.setProperty("payment.cash", param.getCash());
                config.setProperty("payment.cb", param.getCb());
                config.setProperty("payment.ticketResto", param.getTicketResto());
                config.setProperty("payment.free", param.getFree());
                config.setProperty("payment.debit", param.getDebit());
                config.setProperty("payment.cheque.vacances", param.getCheque_vacances());
                config.setProperty("payment.twint", param.getTwint());
                config.setProperty("payment.cashDro", param.getCashDro());
                config.setProperty("payment.cheque", param.getCheque());
                config.setProperty("cb.drawer", param.getCbDrawer());
                config.setProperty("encaisse.rapide", param.getCheckPaymentRapid());
                config.setProperty("payment.separe", param.getPaymentSepare());
                config.setProperty("ticket.rendMonnaie", param.getCheckRendMonnaie());
                config.setProperty("print.avoir", param.getCheckAvoir());
                config.setProperty("print.avoir.delai", param.getDelaiText());
                config.setProperty("print.avoir.unit", param.getDelayUnit());
                config.setProperty("scan.qr", param.getScannQR());
                config.setProperty("scan.barcode.order", param.getScannBarCodeBorne());
                config.setProperty("open.drawer", param.getOpenDrawer());
                config.setProperty("display.nameServeur", param.getDisplayNameServeur());
                config.setProperty("pending.ticket", param.getPrintTicketAttente());
                config.setProperty("source.order", param.getSourceOrder());
                config.setProperty("show.fondCaisse", param.getFondCaisse());
                config.setProperty("size.product", param.getSizeProduct());
                config.setProperty("size.supplement", param.getSizeSupplement());
                config.setProperty("display.numberOrder", param.getDisplayNumberOrder());
                config.setProperty("write.fondCaisse", param.getWriteFondCaisse());
                config.setProperty("cacul.fondCaisse", param.getCalculFondCaisse());
                config.setProperty("text.later", param.getTextPlusTrad());
                config.setProperty("identifiant.caisse", param.getIdentifiantCaisse());
                config.setProperty("plan.table", param.getPlan_table());
                config.setProperty("select.customer", param.getSelect_customer());
                config.setProperty("button.facture", param.getFacture());
                config.setProperty("display.time", param.getDisplay_time());
                config.setProperty("master.payment", param.getMaster_payment());
                config.setProperty("default.modeOrder", param.getModeOrder());
                config.setProperty("filter.number", param.getSpinnerFitlter());
                config.setProperty("prefix.phone", param.getPrefix_phone());
                config.setProperty("rappelTicket.limited.count", param.getCountRapelTicketHour());
                config.setProperty("rappelTicket.limited", param.getCheckRapelTicket());
                config.setProperty("email.synthese", param.getCheckStatsEmail());
                config.setProperty("add.customer.name", param.getCustomer_name());
                config.setProperty("print.num.order", param.getTicket_num_order());
                config.setProperty("print.label.take.away", param.getPrint_etiquette_take_away());
                config.setProperty("hide.sub.categories", param.getHide_sub_categories());
                config.setProperty("number.print.z", param.getNumberPrintZ());
                config.setProperty("auto.close", param.getAuto_close());
                config.setProperty("timeout.inactivity", param.getTime_out_inactivity());
                config.setProperty("show.image.option", param.getShowImageOptions());
                config.setProperty("show.image.product", param.getShowImageProducts());
                config.setProperty("number.digit.product.price", param.getNumber_digit_product_price());
                config.setProperty("print.ticket.z.gloabl", param.getPrintZGlobal());
                config.setProperty("hide.name.app", param.getHideNameApp());
                config.setProperty("add.hour.to.number.order", param.getAddHourToNumberOrder());
                config.setProperty("valid.without.print", param.getValidWithoutPrint());
                config.setProperty("pending.delivery.ordersS", param.getPendingDeliveryOrders());
                config.setProperty("number.print.delivery", param.getNumber_print_delivery());
                config.setProperty("print.recapitulatif.delivery", param.getPrintRecapDelivery());
                config.setProperty("hide.button.updated.tickets", param.getHideUpdatedTickets());
                config.setProperty("check.internet", param.getCheckInternet());
                config.setProperty("add.delivery.date", param.getAddDeliveryDate());
                config.setProperty("show.gOption.ticket.kitchen", param.getShowGOptionInKitchen());
                config.setProperty("tracking.deleted.lines.order", param.getTrackingDeletedLines());
                config.setProperty("kitchen.ticket.by.product", param.getKitchenTicketByProduct());
                config.setProperty("product.kitchen.bold", param.getProductKitchenBold());
                config.setProperty("promo.code.borne", param.getCheckPromoCodeBorne());
                config.setProperty("print.product.with.excluded.ingredients", param.getPrintProductWithExludedIngedient());
                config.setProperty("hide.description.product.in.ticket", param.getHideDescriptionInKitchenticket());
                config.setProperty("hide.orders", param.getHideOrders());
                config.setProperty("add.easel.number", param.getEasleNumber());
                config.setProperty("call.customer.by.sms", param.getCall_customer());

                System.out.println("++++++++++++++++++++param.getSiege_siret()" + param.getSiret_siege());
                config.setProperty("siret.siege", param.getSiret_siege());

                // initAppLocal is reached only after every property has been set and the save has
                // returned.
                config.save();
                config.initAppLocal();
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Restores the settings from Caisse_Parameters/<FRANCHISE_ID>, the same document that
     * UpdateFireBaseParams and the seeding in readParams write. saveProperties already logs its
     * own exceptions, so this catch only sees what escapes it.
     */
    public void saveCaisseProperties() {
        try {
            saveProperties("Caisse_Parameters", AppLocal.FRANCHISE_ID);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    //Upload the files of a directory to Storage
    public void uploadWithDirectory(File directory, StorageClient storageClient, String folder) {
        // Uploads each direct entry of the directory as Restaurants/<siret>/<folder>/<name>: for
        // siret "S", folder "logos" and file "a.png" the object is Restaurants/S/logos/a.png.
        // Subdirectories are not walked, and opening one as a FileInputStream throws. The catch
        // sits outside the loop, so the first failure stops the remaining uploads. A missing
        // directory, or a listing that returns null, uploads nothing.
        System.out.println("++++++++++++++++++ Upload Des " + folder);
        try {
            if (directory.exists()) {
                File[] directoryFiles = directory.listFiles();
                if (directoryFiles != null) {
                    for (File file : directoryFiles) {
                        String name = file.getName();
                        // Each stream is closed after its upload, before the next file is opened.
                        try (InputStream outFile = new FileInputStream(file.getPath())) {
                            String blobString = "Restaurants" + "/" + siret + "/" + folder + "/" + name;
                            storageClient.bucket().create(blobString, outFile);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Reads <collection>/<FRANCHISE_ID> and returns its fields as nested JSON through mapToJSON. A
     * missing document gives null rather than an empty object, so callers must check for null. The
     * future is waited on twice, but both get() calls return the same finished snapshot, so only
     * one read is made.
     */
    public JSONObject getJsonBySettingType(String collection) throws InterruptedException,
            ExecutionException {
        System.out.println("+++++++++++++++readParamBorne()" + "collection name :" + collection);
        JSONObject params = new JSONObject();
        System.out.println("+++++++++++++++++AppLocal.FRANCHISE_ID " + AppLocal.FRANCHISE_ID);
        System.out.println("++++++++++++ AppLocal.MODE_FRANCHISE " + AppLocal.MODE_FRANCHISE);

        DocumentReference documentReference = firedb.collection(collection).document(AppLocal.FRANCHISE_ID);
        ApiFuture<DocumentSnapshot> future = documentReference.get();
        System.out.println("+++++++++++++++++++document" + future.get().toString());
        DocumentSnapshot document = future.get();

        if (document.exists()) {
            // convert Map to JSONObject
            params = mapToJSON(document.getData());
            System.out.println(collection + "  exist in Firebase");
        } else {
            params = null;
            System.out.println(collection + " Not exist in Firebase");

        }
        return params;
    }

    //MAp to JSONObject
    private JSONObject mapToJSON(Map<String, Object> map) {
        JSONObject obj = new JSONObject();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof Map) {
                // The cast assumes String keys, which holds for Firestore map fields.
                @SuppressWarnings("unchecked")
                Map<String, Object> subMap = (Map<String, Object>) value;
                obj.put(key, mapToJSON(subMap));
            } else if (value instanceof List) {
                obj.put(key, listToJSONArray((List<?>) value));
            } else {
                obj.put(key, value);
            }
        }
        return obj;
    }

    //List to JSONArray
    private JSONArray listToJSONArray(List<?> list) {
        JSONArray arr = new JSONArray();
        for (Object obj : list) {
            if (obj instanceof Map) {
                arr.put(mapToJSON((Map<String, Object>) obj));
            } else if (obj instanceof List) {
                arr.put(listToJSONArray((List<?>) obj));
            } else {
                arr.put(obj);
            }
        }
        return arr;
    }


    //Get the kiosk publications (photos and videos) of this SIRET from Firestore
    public JSONObject getJsonPubBySiret() throws InterruptedException, ExecutionException {
        System.out.println("getJsonPubBySiret()");
        JSONObject Publications = new JSONObject();
        JSONObject PubicationJson = new JSONObject();
        JSONArray bornePublicationImages = new JSONArray();
        JSONArray bornePublicationVideos = new JSONArray();
        System.out.println("++++++++++++++++++Siret" + siret);
        if (siret != null && !siret.isEmpty()) {
            // retrieve all publication_borne
            CollectionReference publications = firedb.collection("publications_borne");
            ApiFuture<QuerySnapshot> query = publications.get();
            QuerySnapshot querySnapshot = query.get();
            List<? extends DocumentSnapshot> documents = querySnapshot.getDocuments();

            for (DocumentSnapshot document : documents) {
                // getSiret throws StringIndexOutOfBoundsException for an id without an underscore.
                // This loop does not catch it, so one such document ends the whole call.
                String siret_Pub = getSiret(document.getId());
                System.out.println("++++++++++++siret_Pub: " + siret_Pub);
                if (siret.equals(siret_Pub)) {
                    PubicationJson = mapToJSON(document.getData());
                    // get("type") throws JSONException when the field is missing. The comparison
                    // is exact, so only "photo" in that case goes to the images.
                    if (PubicationJson.get("type").equals("photo")) {
                        bornePublicationImages.put(PubicationJson);
                    } else {
                        bornePublicationVideos.put(PubicationJson);
                    }
                }
            }
            Publications.put("bornePublicationVideos", bornePublicationVideos);
            Publications.put("bornePublicationImages", bornePublicationImages);
        }
        return Publications;
    }


    //get the Siret from a String
    public String getSiret(String idDocument) {
        // Find the index of the first underscore
        int underscoreIndex = idDocument.indexOf('_');

        // Extract the substring from the beginning to the underscore
        String resultString = idDocument.substring(0, underscoreIndex);

        return resultString;
    }


    //get the last update date of the publications
    public String getPublicationLastUpdated() throws InterruptedException, ExecutionException {
        System.out.println("+++++++++++++++++siret" + siret);
        String last_update = null;
        DocumentReference documentReference = firedb.collection("publication_change").document(siret);
        ApiFuture<DocumentSnapshot> future = documentReference.get();

        DocumentSnapshot document = future.get();
        Object last = document.get("last_update");
        if (document.exists() && last != null) {
            last_update = document.get("last_update").toString();
        } else {
            System.out.println("++++++++++++++++++++ changes Not Existe");
        }
        return last_update;
    }

    // Download The Campagnes Images From Firebase Storage For One Restaurant
    public void bulkFilesDownload() {
        if (AppLocal.FRANCHISE_ID != null && !AppLocal.FRANCHISE_ID.isEmpty()) {
            try {
                downloadJsonManifest();
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    //DownloadCarteJson
    public JSONObject DownloadCarte() {
        System.out.println("++++++++++++++++++++++++++DownloadCarte()");
        JSONObject jsonCarte = new JSONObject();
        // Prefix of the carte objects in the bucket
        String bucketFolder = "CartesCampagnesDeploy/" + AppLocal.FRANCHISE_ID + "/";
        try {
            String account_service = "/firebase/firestoreSuperAdmin.json";
            InputStream serviceAccount = getClass().getResourceAsStream(account_service);
            // A Storage client is built from the bundled service-account resource on each call.
            Storage storage = StorageOptions.newBuilder()
                    .setCredentials(GoogleCredentials.fromStream(serviceAccount))
                    .build()
                    .getService();

            // currentDirectory limits the listing to objects directly under the prefix. Deeper
            // levels come back as entries whose names end in '/', which yield an empty name below
            // and never match.
            Page<Blob> blobs = storage.list(URL_DATABASE, Storage.BlobListOption.prefix(bucketFolder), Storage.BlobListOption.currentDirectory());

            if (blobs != null) {

                for (Blob blob : blobs.iterateAll()) {
                    // Created inside the loop on first need. mkdir makes only the last folder, so
                    // its parent must already exist.
                    File carteFile = m_FilerUtils.getFileFullPath("cartes");
                    if (!carteFile.exists()) {
                        carteFile.mkdir();
                    }
                    // Takes the name after the last '/': "CartesCampagnesDeploy/F/S.json" gives
                    // "S.json", which matches for siret "S".
                    String siret_fireStore = blob.getName().substring(blob.getName().lastIndexOf('/') + 1).trim();
                    System.out.println("+++++++++++++siret_fireStore" + siret_fireStore);
                    if ((siret + ".json").equals(siret_fireStore)) {
                        // Optional metadata
                        System.out.println("Metadata:");
                        System.out.println("Content-Type: " + blob.getContentType());
                        System.out.println("Size: " + blob.getSize());
                        Carte last_carte = mCarteInfoDao.getLastCarteInfo();
                        System.out.println("Created_at: " + new Date(blob.getCreateTime()));
                        System.out.println("Last_update: " + new Date(blob.getUpdateTime()));

                        // check if te file is updated or not
                        if (last_carte == null || new Date(blob.getUpdateTime()).compareTo(last_carte.getLast_update()) > 0) {
                            // The path where you want to save the file, inside the target directory
                            String destFilePath = carteFile + "/" + siret_fireStore;
                            // Download the file
                            blob.downloadTo(Paths.get(destFilePath));
                            // check if te file is Downloaded
                            if ((new File(destFilePath)).exists()) {
                                // Open the file
                                InputStream is = new FileInputStream(destFilePath);
                                // Read the file as a string
                                String jsonTxt = IOUtils.toString(is, "UTF-8");
                                is.close();

                                // Create a JSONObject from the string
                                jsonCarte = new JSONObject(jsonTxt);
                                // The bucket's own update time is stored, not the local clock, so
                                // the next comparison uses the same source. This line runs only
                                // after the JSON has parsed. A parse failure is logged by the
                                // outer catch before addCarte, so the old record stays and the
                                // next call downloads again.
                                Carte updatedCarte = new Carte(new Date(blob.getUpdateTime()));
                                mCarteInfoDao.addCarte(updatedCarte);
                                new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "La carte est telechargée.", 1500, NPosition.TOP_CENTER_FULL, (int) AppVarUtils.getScreenDimension().getWidth(), 70);
                            }
                        } else {
                            new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "La carte est à jour.", 1500, NPosition.TOP_CENTER_FULL, (int) AppVarUtils.getScreenDimension().getWidth(), 70);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        System.out.println("++++++++++++++++jsonCarte" + jsonCarte);
        return jsonCarte;
    }


    //get jsonmanifest
    public JSONObject getJonManifest(String collection) throws InterruptedException, ExecutionException {
        System.out.println("+++++++++++++++getJonManifest()");
        JSONObject filesManifest = new JSONObject();

        DocumentReference documentReference = firedb.collection(collection).document(AppLocal.FRANCHISE_ID);
        ApiFuture<DocumentSnapshot> future = documentReference.get();

        DocumentSnapshot document = future.get();

        if (document.exists()) {
            // convert Map to JSONObject
            JSONObject files = mapToJSON(document.getData());
            filesManifest = files.getJSONObject("files");


        }
        return filesManifest;
    }

    //Download all Files from in the json and update the difirent file from your table in the database
    public void downloadJsonManifest() throws InterruptedException, ExecutionException, ParseException, IOException {
        FilesChanges lastFilesChangesInfo = mFilesChanesDao.getLastFilesChangesInfo();

        // Each getinfos_update call below is a separate Firestore read of the same document.
        if (getinfos_update() != null) {
            if (lastFilesChangesInfo != null) {
                if (getinfos_update().after(lastFilesChangesInfo.getLast_update())) {
                    // ManifestDownloader writes manifest_new.json only when manifest.json already
                    // exists. If manifest.json is missing here, the manifest goes to manifest.json
                    // instead, the comparison below is skipped, and only the date is recorded.
                    JSONObject filesManifest = getJonManifest(MANIFEST);//DONWLOAD  THE OBJECY FILES From FIREBASE
                    ManifestDownloader(filesManifest);//SAVE THE JSON MANIFEST TO THE MANIFESTS FOLDER
                    File manifestold = m_FilerUtils.getFileFullPath("manifests/manifest.json");
                    File manifest_new = m_FilerUtils.getFileFullPath("manifests/manifest_new.json");
                    System.out.println("++++++++++++++manifestold.exists()  " + manifestold.exists() + "manifest_new.exists() " + manifest_new.exists());
                    // Both files must exist for the comparison. An empty manifest from Firestore
                    // writes no file, which also skips it.
                    if (manifestold.exists() && manifest_new.exists()) {
                        FileReader oldReader = new FileReader(manifestold);
                        FileReader newReader = new FileReader(manifest_new);
                        // Read JSON data from files
                        JSONObject oldManifest = new JSONObject(new JSONTokener(oldReader));
                        JSONObject newManifest = new JSONObject(new JSONTokener(newReader));
                        if (oldReader != null) {
                            oldReader.close();
                        }
                        if (newReader != null) {
                            newReader.close();
                        }

                        // Delete files from old manifest that do not exist in the new manifest, check the others for updates
                        for (Object file : oldManifest.keySet()) {
                            JSONObject fileInfo = oldManifest.getJSONObject(file.toString());
                            // A path equal to "categories/<key>" is rewritten to the local
                            // "catagories/<key>" spelling, the same folder name DownloadOneFile
                            // uses for "categories". Every other path keeps its first folder and
                            // its file name, where DownloadOneFile stores it.
                            String path = fileInfo.getString("path").equals("categories/" + file.toString()) ?
                                    "catagories/" + file.toString() : fileInfo.getString("path").replaceFirst("/.*/", "/");

                            if (!newManifest.has(file.toString())) {//DELETED FILE OR NOT
                                // The removed file is looked up under images/ at the rewritten
                                // path. For key "k", path "categories/k" is checked as
                                // images/catagories/k, and "products/sub/a.png" as
                                // images/products/a.png. "products/a.png" stays as it is, because
                                // the pattern needs two slashes.
                                File fileToDelete = m_FilerUtils.getFileFullPath("images/" + path);
                                // If the file exists locally, delete it
                                if (fileToDelete.exists() && isInsideFolder(m_FilerUtils.getFileFullPath("images"), fileToDelete)) {
                                    boolean deleted = fileToDelete.delete();
                                    // deleteUberImages removes the resized variants even when the
                                    // delete above failed, since it needs only the file's name and
                                    // folder. A name without a dot makes it throw
                                    // StringIndexOutOfBoundsException, which is not caught here
                                    // and ends the run before the rename and the date record.
                                    deleteUberImages(fileToDelete);
                                    if (deleted) {
                                        System.out.println("Deleted file: " + file.toString());
                                    } else {
                                        System.out.println("Failed to delete file: " + file.toString());
                                    }
                                }
                            } else {//CHECK IF FILE IS UPDATED OR HAS EXIST = > !NEW
                                // Check if the file exists in both old and new manifests
                                checkAndDownloadFiles(newManifest, oldManifest, file.toString());
                            }
                        }

                        // Download files in the new manifest that are not in the old manifest
                        for (Object file : newManifest.keySet()) {
                            if (!oldManifest.has(file.toString())) {
                                System.out.println("+++++++++++++++++++++++fileNew" + file.toString());
                                JSONObject fileInfo = newManifest.getJSONObject(file.toString());
                                DownloadOneFile(fileInfo.getString("path"));// Downloaded files new
                            }
                        }

                        // manifest_new.json replaces manifest.json only after the old file is
                        // deleted. If that delete fails, both files stay, and the next run's
                        // ManifestDownloader overwrites manifest_new.json. The rename builds its
                        // paths from SystemUtils.SYS_USER_HOME while the existence checks used
                        // FilerUtils, so both must point at the same base folder.
                        boolean deleted = manifestold.delete();
                        if (deleted) {
                            String sourceFileName = SystemUtils.SYS_USER_HOME + File.separator + "manifests/manifest_new.json";
                            String targetFileName = SystemUtils.SYS_USER_HOME + File.separator + "manifests/manifest.json";
                            Path sourcePath = Paths.get(sourceFileName);
                            Path targetPath = Paths.get(targetFileName);
                            // Use Files.move() to rename the file
                            Files.move(sourcePath, targetPath);
                        }
                    }
                    // The date is recorded even when single downloads failed, because
                    // DownloadOneFile logs its own errors. Such a file is fetched again only when
                    // a later manifest gives it a newer timestamp.
                    FilesChanges mFilesChanges = new FilesChanges(getinfos_update());
                    mFilesChanesDao.addFilesChanges(mFilesChanges);
                }
            } else {//FIRST DOWNLOAD THE FILES IN THE JSON MANIFEST THAT EXIST IN FOLDER FILES OF FIREBASE
                // First run: nothing is recorded yet, so every listed file is downloaded. If
                // manifest.json is already on disk, ManifestDownloader writes manifest_new.json
                // instead, and the loop below works from the older manifest.json. If no
                // manifest.json exists afterwards, for instance because the remote manifest was
                // empty, no date is recorded and the next run takes this branch again.
                JSONObject filesManifest = getJonManifest(MANIFEST);
                ManifestDownloader(filesManifest);
                File manifestfile = m_FilerUtils.getFileFullPath("manifests/manifest.json");
                if (manifestfile.exists()) {
                    // Read JSON from the file
                    StringBuilder content = new StringBuilder();
                    BufferedReader reader = new BufferedReader(new FileReader(manifestfile.getAbsolutePath()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        content.append(line);
                    }
                    reader.close();

                    // Parse JSON string to JSONObject
                    JSONObject jsonObject = new JSONObject(content.toString());
                    // Iterate through keys and download the listed files
                    for (Object file : jsonObject.keySet()) {
                        JSONObject fileInfo = jsonObject.getJSONObject(file.toString());
                        String fileName = file.toString();
                        String path = fileInfo.getString("path");
                        // Each entry needs a numeric "size" and a string "timestamp", since getInt
                        // and getString throw JSONException otherwise.
                        int size = fileInfo.getInt("size");
                        String timestamp = fileInfo.getString("timestamp");

                        // Only paths that contain a folder or name the carte file are downloaded.
                        // "products/a.png" passes, and so does "S.json" for siret "S", while
                        // "a.png" or an empty path is skipped. The filter keeps DownloadOneFile
                        // from receiving a path it cannot split into a folder.
                        if (path != null && !path.isEmpty() && (path.contains("/") || path.equals(siret + ".json"))) {
                            DownloadOneFile(path);//DONWLOAD THE FILES
                        }
                    }
                    FilesChanges mFilesChanges = new FilesChanges(getinfos_update());
                    mFilesChanesDao.addFilesChanges(mFilesChanges);
                }
            }
        }
    }


    //DOWNLOAD THE FILE BY GIVING its path As Parameter
    public void DownloadOneFile(String path) {
        String bucketFolder = path.equals(siret + ".json") ? "CartesCampagnesDeploy/" + AppLocal.FRANCHISE_ID + "/" + path : "CartesCampagnesImages/" + AppLocal.FRANCHISE_ID + "/" + path;
        //get the name the folder
        int index = path.indexOf('/');
        // A path with no '/' that is not the carte name makes substring(0, -1) throw
        // StringIndexOutOfBoundsException. This runs before the try, so the exception reaches the
        // caller.
        String extractedString = path.equals(siret + ".json") ? "cartes" : path.substring(0, index);
        // "categories" is stored locally as "catagories", the same folder name that the manifest
        // comparison uses when it looks files up.
        if (extractedString.equals("categories")) {
            extractedString = "catagories";
        }

        // Create a File object representing the directory
        File directory = path.equals(siret + ".json") ? new File(SystemUtils.SYS_USER_HOME, extractedString) : new File(SystemUtils.SYS_USER_HOME, "images/" + extractedString);
        File baseDirectory = path.equals(siret + ".json") ? new File(SystemUtils.SYS_USER_HOME, "cartes") : new File(SystemUtils.SYS_USER_HOME, "images");
        try {
            // The target folder must resolve inside its base. A first segment of ".." makes
            // images/.. resolve to the home folder, and the call returns without downloading.
            if (!isInsideFolder(baseDirectory, directory)) {
                System.out.println("Path outside of the target folder : " + path);
                return;
            }
            // Check if the directory already exists
            if (!directory.exists()) {
                // forceMkdir also creates missing parents. The three flags, with ownerOnly false,
                // give read, write and execute access to all users where the file system supports
                // it.
                FileUtils.forceMkdir(directory);
                directory.setExecutable(true, false);
                directory.setReadable(true, false);
                directory.setWritable(true, false);

            }
            System.out.println("directory.exists() : " + directory.exists());
            String account_service = "/firebase/firestoreSuperAdmin.json";
            InputStream serviceAccount = getClass().getResourceAsStream(account_service);
            // The client is built from the bundled service-account resource on every call. If the
            // resource is missing, loading the credentials fails and the error is logged.
            Storage storage = StorageOptions.newBuilder()
                    .setCredentials(GoogleCredentials.fromStream(serviceAccount))
                    .build()
                    .getService();

            // Download the file
            Blob blob = storage.get(URL_DATABASE, bucketFolder);
            // storage.get returns null for a missing object. Zero-byte objects are skipped as
            // well, leaving any existing local file untouched.
            if (blob != null && blob.getSize() > 0) {
                String file_name = blob.getName().substring(blob.getName().lastIndexOf('/') + 1).trim();
                String destFilePath = directory + File.separator + file_name;
                System.out.println("+++++++++++++destFilePath" + destFilePath);
                File destFile = new File(destFilePath);
                // The last name segment is checked too. A segment such as ".." resolves outside
                // the folder and stops the download.
                if (!isInsideFolder(directory, destFile)) {
                    System.out.println("Path outside of the target folder : " + path);
                    return;
                }
                if (!destFile.exists()) {
                    destFile.createNewFile();
                }
                // downloadTo writes the object's content to the destination path, replacing the
                // empty file created above or an older copy.
                blob.downloadTo(Paths.get(destFilePath));
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Reads infos_update from MANIFEST/<FRANCHISE_ID> and returns it as a Date, or null when the
     * document or the field is missing. The field must hold a Firestore Timestamp, since any other
     * type makes the cast throw ClassCastException. Only millisecond precision is kept, because
     * Date carries no more.
     */
    public Date getinfos_update() throws InterruptedException, ExecutionException {
        Long last_update = null;
        DocumentReference documentReference = firedb.collection(MANIFEST).document(AppLocal.FRANCHISE_ID);
        ApiFuture<DocumentSnapshot> future = documentReference.get();

        DocumentSnapshot document = future.get();
        Object last = document.get("infos_update");

        if (document.exists() && last != null) {
            Timestamp date = (Timestamp) document.get("infos_update");
            last_update = date.toDate().getTime();
        }
        // no update date known: callers check for null
        return last_update == null ? null : new Date(last_update);
    }

    //Manifest Downloades
    public void ManifestDownloader(JSONObject filesManifest) {
        // The directory where you want to create the file
        File manifestDir = m_FilerUtils.getFileFullPath("manifests");
        // Saves the manifest as manifest.json when none exists yet, otherwise as
        // manifest_new.json, overwriting any leftover one. An empty manifest writes nothing. mkdir
        // creates only the manifests folder itself, so its parent must exist.
        try {
            if (filesManifest.length() > 0) {
                if (!manifestDir.exists()) {
                    manifestDir.mkdir();
                }
                // The name of the file you want to save
                File manifestold = m_FilerUtils.getFileFullPath("manifests/manifest.json");
                String manifestFilePath = "";
                if (!manifestold.exists()) {
                    manifestFilePath = manifestDir + "/manifest.json";
                } else {
                    manifestFilePath = manifestDir + "/manifest_new.json";
                }
                System.out.println("manifestFilePath : " + manifestFilePath);

                // Create a FileWriter to write the JSON data; try-with-resources closes it
                try (FileWriter fileWriter = new FileWriter(manifestFilePath)) {
                    // Write the JSON object to the file
                    fileWriter.write(filesManifest.toString());
                }

                System.out.println("Manifest JSON downloaded and saved successfully.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // passed on, so that downloadJsonManifest records no update date for an unsaved manifest
            throw new RuntimeException(e);
        }
    }

    //delete the resized variants of an image
    public void deleteUberImages(File file) throws IOException {
        // For a base "a.png" it deletes a_32px.png, a_64px.png, a_128px.png, a_256px.png and
        // a_512px.png from the same folder, skipping any that do not exist, and leaves the base
        // file alone. A name without a dot makes lastIndexOf return -1 and substring throw
        // StringIndexOutOfBoundsException. A failed delete is only printed.
        System.out.println("*************deleteUberImages**********");
        // File sizes
        String SIZE_32px = "_32px";
        String SIZE_64px = "_64px";
        String SIZE_128px = "_128px";
        String SIZE_256px = "_256px";
        String SIZE_512px = "_512px";

        File directory = file.getParentFile();
        // Check if the directory exists
        if (directory.exists() && directory.isDirectory()) {
            String baseFileName = file.getName();
            String fileExtension = getFileExtension(baseFileName);
            // For "a.b.png" the name part is "a.b" and the extension "png", so the variants are
            // a.b_32px.png and so on.
            String fileNameWithoutExtension = baseFileName.substring(0, baseFileName.lastIndexOf('.'));
            // Array of sizes
            String[] sizes = {SIZE_32px, SIZE_64px, SIZE_128px, SIZE_256px, SIZE_512px};
            for (String size : sizes) {
                String newFileName = fileNameWithoutExtension + size + "." + fileExtension;

                // Create a File object for the resized file
                File fileToDelete = new File(directory, newFileName);

                // Check if the resized file exists
                if (fileToDelete.exists()) {
                    // Delete the file
                    if (fileToDelete.delete()) {
                        System.out.println("Deleted: " + fileToDelete.getName());
                    } else {
                        System.out.println("Failed to delete: " + fileToDelete.getName());
                    }
                }
            }
        } else {
            System.out.println("Directory does not exist or is not a directory.");
        }
    }

    /**
     * Compares canonical paths, which resolve "..", "." and symbolic links, then uses
     * Path.startsWith, which matches whole name elements: /h/images/x is inside /h/images, but
     * /h/images2/x is not. The base itself counts as inside. If either path cannot be resolved,
     * the answer is false, so callers treat the file as outside and skip it.
     */
    private boolean isInsideFolder(File base, File file) {
        try {
            Path basePath = base.getCanonicalFile().toPath();
            Path filePath = file.getCanonicalFile().toPath();
            return filePath.startsWith(basePath);
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Returns the text after the last dot, so "a.b.png" gives "png". A name without a dot, or one
     * whose only dot is the first character as in ".env", gives "".
     */
    private String getFileExtension(String fileName) {
        int lastDotIndex = fileName.lastIndexOf('.');
        if (lastDotIndex > 0) {
            return fileName.substring(lastDotIndex + 1);
        }
        return "";
    }


    /**
     * Decides whether a manifest entry needs downloading. When both manifests have the key, the
     * ISO-8601 "timestamp" strings are parsed with Instant.parse and compared as epoch
     * milliseconds. The file is fetched only when the new time is strictly later and the path
     * passes the same filter as the first-run download. A timestamp that Instant.parse rejects
     * throws DateTimeParseException to the caller.
     */
    private void checkAndDownloadFiles(JSONObject newManifest, JSONObject oldManifest, String fileKey) {
        if (oldManifest.has(fileKey)) {
            JSONObject oldFile = oldManifest.getJSONObject(fileKey);
            JSONObject newFile = newManifest.getJSONObject(fileKey);

            // Parse old file's last modified timestamp
            String oldTimestampString = oldFile.getString("timestamp");
            Instant oldInstant = Instant.parse(oldTimestampString);
            long oldTimestamp = oldInstant.toEpochMilli();

            // Parse new file's last modified timestamp
            String newTimestampString = newFile.getString("timestamp");
            Instant newInstant = Instant.parse(newTimestampString);
            long newTimestamp = newInstant.toEpochMilli();
            String pathCheckedFile = newFile.getString("path");
            // Equal timestamps leave the file alone, so only an entry whose time moved forward is
            // fetched again.
            if (newTimestamp > oldTimestamp && pathCheckedFile != null && !pathCheckedFile.isEmpty() && (pathCheckedFile.contains("/") || pathCheckedFile.equals(siret + ".json"))) {
                // File has been modified and its path is not empty
                // Download new version of the file
                DownloadOneFile(pathCheckedFile);
                // After the new image is fetched, its _32px to _512px variants are removed so that
                // resized copies of the old image do not remain. They are looked up where
                // DownloadOneFile stores the image: its first folder and its file name.
                File fileToDelete = m_FilerUtils.getFileFullPath("images/" + pathCheckedFile.replaceFirst("^categories/", "catagories/").replaceFirst("/.*/", "/"));
                // For the lookup, "categories/sub/x.png" becomes "catagories/sub/x.png" and then
                // "catagories/x.png", the place where DownloadOneFile wrote it.
                if (fileToDelete.exists() && isInsideFolder(m_FilerUtils.getFileFullPath("images"), fileToDelete)) {
                    try {
                        deleteUberImages(fileToDelete);
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }
                System.out.println("Downloading file: " + fileKey);
            }
        } else {
            // Reached when only the new manifest has the key. The file is fetched if its path
            // passes the same folder-or-carte filter.
            JSONObject newFile = newManifest.getJSONObject(fileKey);
            String pathCheckedFile = newFile.getString("path");
            if (pathCheckedFile != null && !pathCheckedFile.isEmpty() && (pathCheckedFile.contains("/") || pathCheckedFile.equals(siret + ".json"))) {
                DownloadOneFile(pathCheckedFile);
                System.out.println("Downloading New file: " + fileKey);
            }
        }
    }
}
