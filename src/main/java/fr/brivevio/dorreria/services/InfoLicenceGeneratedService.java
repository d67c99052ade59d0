/*
 * Manages the point-of-sale licence on two sides: one database row holding a random licence id and
 * activation id, and a remote licensing service queried by siret and key. setInfoLicenceGenerated
 * and resetLicence load or create that row and copy its ids into AppLocal, using -1 when no
 * session factory is available. getInfoLicence fetches the remote record, turns it into a
 * LicenceInfo with an error message, and can trigger activateEquipment. checkLicence then mirrors
 * the blocked and active flags into AppLocal and the caisse row. loadPopUpKey shows the key-entry
 * modal, and exit stops the application when that modal closes without a result while the licence
 * is not activated.
 */
package fr.brivevio.dorreria.services;

import com.telvozo.basic.BasicException;
import com.telvozo.components.LazyModal;
import com.telvozo.components.base.AppLoaderBuilder;
import com.telvozo.components.interfaces.EventHiddenModal;
import com.telvozo.controllers.LicenceKeyController;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.StringUtils;
import com.telvozo.pos.util.SystemUtils;

import fr.brivevio.dorreria.dao.entities.CaisseInfo;
import fr.brivevio.dorreria.dao.entities.InfoLicenceGenerated;
import fr.brivevio.dorreria.dao.entities.LicenceInfo;
import fr.brivevio.dorreria.dao.impl.CaisseInfoDao;
import fr.brivevio.dorreria.dao.impl.InfoLicenceGeneratedDao;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.scene.Scene;
import javafx.stage.StageStyle;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.io.FileUtils;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.json.JSONObject;

public class InfoLicenceGeneratedService {

    /**
     * Created on first use by getInstance; every caller, checkLicence included, shares this one
     * instance and its cached fields.
     */
    private static InfoLicenceGeneratedService m_instance;

    /**
     * One generator serves both the licence ids and the activation ids in save and update.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private InfoLicenceGeneratedDao mInfoLicenceGeneratedDao;

    /**
     * Built on the first loadPopUpKey call and reused afterwards; only its hide handler is
     * replaced on each call.
     */
    private LazyModal mLazyModalPopUpKey = null;
    /**
     * Rebuilt on every loadPopUpKey call and set back to null by its own onHidden.
     */
    private EventHiddenModal mActionEventPopupKey = null;

    private final String licenceKeyFxml = "/fxml/popUp_licence.fxml";
    /**
     * Read once in the constructor; updateUserKeenIo stores a record without touching this field,
     * so getInfoLicence(boolean) and loadPopUpKey keep using the value loaded here.
     */
    private MarqueNFC marqueNF;

    /**
     * The key sent to the licensing service by getInfoLicence(boolean) and passed to the popup;
     * loaded once in the constructor.
     */
    private String keenio;
    AppConfig config;

    /**
     * Replaced by a new DAO on every checkLicence call that finds a caisse row.
     */
    private CaisseInfoDao mCaisseInfoDao;

    final FilerUtils m_FilerUtils = FilerUtils.getInstance();
    /**
     * The steps run in order inside one try, so a failure at any step is logged and leaves the
     * later fields null; with keenio null, getInfoLicence(boolean) always returns null.
     */
    private InfoLicenceGeneratedService() {
        try {
            mInfoLicenceGeneratedDao = new InfoLicenceGeneratedDao();

            marqueNF = MarqueNFC.fetchOrStore(AppLocal.dlSales);
            keenio = AppLocal.dlItems.getUserKeenIo();
            config = AppConfig.getInstance(true,m_FilerUtils.getFileProperties());
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * The constructor's database and configuration reads happen on the first call only.
     */
    public static InfoLicenceGeneratedService getInstance() {
        if (m_instance == null) {
            m_instance = new InfoLicenceGeneratedService();
        }
        return m_instance;
    }
    /**
     * Reads the licence file in the user's home directory and takes the digits of the first "(id:
     * N)" group; for a text containing "(id: 4711)" it returns "4711". The file is deleted only
     * after a match, so a file without the pattern stays and is read again on the next call. A
     * missing file, no match, or a read error gives null.
     */
    private String getLicenceIdIfExist() {
        String extractedlicenceId = null;
        String licenseKeyFileOnDisk = SystemUtils.SYS_USER_HOME + File.separator + "dorreria_licence.lic";
        if (new File(licenseKeyFileOnDisk).exists()) {
            try {
                String licenseKeyString = FileUtils.readFileToString(new File(licenseKeyFileOnDisk));
                System.out.println(" **************  licenseKeyString ************** : " + licenseKeyString);
                Pattern pattern = Pattern.compile("\\(id: (\\d+)\\)");
                Matcher matcher = pattern.matcher(licenseKeyString);

                if (matcher.find()) {
                    extractedlicenceId = matcher.group(1);
                    System.out.println("Licence Id Number: " + extractedlicenceId);
                    //delete the file
                   new File(licenseKeyFileOnDisk).delete();
                } 
                 
            } catch (IOException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
        return extractedlicenceId;
    }
    /**
     * Builds a row only when the DAO has a session factory, otherwise returns null. The licence id
     * comes from the file when one is found, else it is random; the activation id is always
     * random. Because nextDouble lies in [0,1), ids fall between 1 and 9999999999999; for example,
     * 0.5 gives 1 + 4999999999999 = 5000000000000.
     */
    public InfoLicenceGenerated save() {
        if (mInfoLicenceGeneratedDao.getSessionFactory() != null) {
            InfoLicenceGenerated mInfoLicenceGenerated = new InfoLicenceGenerated();
             long leftLimit = 1L;
            long rightLimit = 10000000000000L;
           String extractedlicenceId = getLicenceIdIfExist();
            // recuperer licence generated 
            long generatedLicenceId = extractedlicenceId != null
                                        ? Long.parseLong(extractedlicenceId)
                                        : leftLimit + (long) (RANDOM.nextDouble() * (rightLimit - leftLimit));
           
            mInfoLicenceGenerated.setLicence_id(generatedLicenceId);
             // Generate random value for activation_id
            long generatedActivationId = leftLimit + (long) (RANDOM.nextDouble() * (rightLimit - leftLimit));
          
            mInfoLicenceGenerated.setActivation_id(generatedActivationId);
            // The row is written in its own transaction on the factory's current session and
            // committed before the entity is returned.
            Session session = mInfoLicenceGeneratedDao.getSessionFactory().getCurrentSession();
            Transaction tx = session.beginTransaction();
            session.save(mInfoLicenceGenerated);
            tx.commit();

            return mInfoLicenceGenerated;
        }
        return null;
    }

    
    /**
     * Returns the first row the DAO lists, or null when the list is null or empty; any further
     * rows are ignored.
     */
    public InfoLicenceGenerated find() {
          
           List<InfoLicenceGenerated> infosLicence = mInfoLicenceGeneratedDao.list();
                      
          return ((infosLicence != null) && (!infosLicence.isEmpty())) ? infosLicence.get(0) : null;
    }
    
    /**
     * Keeps an existing row, or creates one, and publishes its ids to AppLocal. Both ids become -1
     * only when find returns nothing and save has no session factory.
     */
    public void setInfoLicenceGenerated() {
        
        InfoLicenceGenerated mInfoLicenceGenerated = find(); 
        if(mInfoLicenceGenerated == null){
              mInfoLicenceGenerated = save();
        }
        if (mInfoLicenceGenerated != null) {
            AppLocal.LICENCE_ID_GENERATED = mInfoLicenceGenerated.getLicence_id();
            AppLocal.ACTIVATION_ID_GENERATED = mInfoLicenceGenerated.getActivation_id();
            
        } else{
            AppLocal.LICENCE_ID_GENERATED = -1;
            AppLocal.ACTIVATION_ID_GENERATED = -1;
        }
        
    }
    
   /**
    * Publishes ids the same way as setInfoLicenceGenerated, but an existing row first gets fresh
    * random ids through update instead of being kept.
    */
   public void resetLicence(){
        InfoLicenceGenerated mInfoLicenceGenerated = find(); 
        if(mInfoLicenceGenerated == null){
              mInfoLicenceGenerated = save();
        }else{
            mInfoLicenceGenerated = update(mInfoLicenceGenerated);
        }
        if (mInfoLicenceGenerated != null) {
            AppLocal.LICENCE_ID_GENERATED = mInfoLicenceGenerated.getLicence_id();
            AppLocal.ACTIVATION_ID_GENERATED = mInfoLicenceGenerated.getActivation_id();
            
        } else{
            AppLocal.LICENCE_ID_GENERATED = -1;
            AppLocal.ACTIVATION_ID_GENERATED = -1;
        }
    
    }
   /**
    * Puts new random values into both ids of the given entity and saves it through the DAO; unlike
    * save, it never reads the licence file. Returns the same entity, or returns null without
    * touching it when there is no session factory.
    */
   public InfoLicenceGenerated update(InfoLicenceGenerated mInfoLicenceGenerated) {
        if (mInfoLicenceGeneratedDao.getSessionFactory() != null) {
             // Generate random value
            long leftLimit = 1L;
            long rightLimit = 10000000000000L;
            long generatedLicenceId = leftLimit + (long) (RANDOM.nextDouble() * (rightLimit - leftLimit));



            mInfoLicenceGenerated.setLicence_id(generatedLicenceId);
            // Generate random value for activation_id
            long generatedActivationId = leftLimit + (long) (RANDOM.nextDouble() * (rightLimit - leftLimit));
          
            mInfoLicenceGenerated.setActivation_id(generatedActivationId);
            mInfoLicenceGeneratedDao.updateLicence(mInfoLicenceGenerated);
            return mInfoLicenceGenerated;
        }
        return null;
    }
    
    /**
     * Stores the key through dlItems when that is set, then makes sure a MarqueNFC carrying this
     * siret is stored. Only when no record exists yet is a new one filled from
     * getInfoRestaurant(siret); an existing record keeps its fields and only gets the siret. This
     * works on a local record, so the instance's marqueNF and keenio keep the values loaded in the
     * constructor.
     */
    public void updateUserKeenIo(String keenio, String siret) {
        try {
            if (AppLocal.dlItems != null) {
                AppLocal.dlItems.updateUserKeenIo(keenio);
            }
            
            MarqueNFC marqueNF = MarqueNFC.fetchOrStore(AppLocal.dlSales);
            System.out.println("++++++ marqueNF : "+marqueNF);
            if(marqueNF == null) {
                marqueNF=new MarqueNFC();
                JSONObject data = getInfoRestaurant(siret);
                System.out.println("++ data : "+data);
                // Each field is copied only when the key is present and not JSON null. When data
                // is null, because the request failed or the body was empty, the new record is
                // stored with only the siret.
                if (data != null) {
					if(!data.isNull("adresse")) {
						System.out.println("+++++++++++++ data.getString(\"adresse\") : "+data.getString("adresse"));
						marqueNF.setAdresse1(data.getString("adresse"));
					}
                    if(!data.isNull("codepostal")) {
						marqueNF.setZipCode(data.getString("codepostal"));
					}
                    if(!data.isNull("pseudo")) {
						marqueNF.setCompany(data.getString("pseudo"));
					}
                    if(!data.isNull("telephone")) {
						marqueNF.setTel(data.getString("telephone"));
					}
                    if(!data.isNull("email")) {
						marqueNF.setEmail(data.getString("email"));
					}
                    if(!data.isNull("tva_intra")) {
						marqueNF.setIntraTVA(data.getString("tva_intra"));
					}
                    if(!data.isNull("code_naf")) {
						marqueNF.setCodeNAF(data.getString("code_naf"));
					}
                    if(!data.isNull("ville")) {
						marqueNF.setCity(data.getString("ville"));
					}
                    if(!data.isNull("country")) {
						marqueNF.setCountry(data.getString("country"));
					}
					if(!data.isNull("forme_juridique")) {
						marqueNF.setForme_juridique(data.getString("forme_juridique"));
					}
					if(!data.isNull("capital_social")) {
						marqueNF.setCapital_social(data.getString("capital_social"));
					}
					if(!data.isNull("rcs")) {
						marqueNF.setRcs(data.getString("rcs"));
					}
					if(!data.isNull("ville_du_greffe")) {
						marqueNF.setGreffe(data.getString("ville_du_greffe"));
					}
					if(!data.isNull("metier")) {
						marqueNF.setMetier(data.getString("metier"));
					}
                }
            }
            // The siret is set in both cases, replacing any stored value, before addMarqueNF
            // persists the record.
            marqueNF.setSiret(siret);
            AppLocal.dlSales.addMarqueNF(marqueNF);
            System.out.println("++++++++++++++siret Saved"+siret);
        } catch (BasicException ex) {
            Logger.getLogger(InfoLicenceGeneratedService.class.getName()).log(Level.SEVERE, null, ex);
        }

    }
    
    /**
     * Uses the key and the siret of the record loaded in the constructor; any exception is logged
     * and null is returned.
     */
    public LicenceInfo getInfoLicence(boolean updateActive) {
        LicenceInfo licence = null;
        try {
            String siret = marqueNF != null ? marqueNF.getSiret() : null;
            licence = getInfoLicence(keenio, siret, updateActive);
        } catch ( Exception ex ) {
            Logger.getLogger(InfoLicenceGeneratedService.class.getName()).log(Level.SEVERE, null, ex);
        } 

        return licence;
    }
    
    /**
     * Returns null without any request when the key or the siret is null or empty, and also when
     * the body is empty. A body without a data object yields an inactive licence with an
     * input-error message.
     */
    public LicenceInfo getInfoLicence(String key, String siret, boolean updateActive){
        if (key == null || key.isEmpty() || siret == null || siret.isEmpty()) {
            return null;
        }

        LicenceInfo licence = null;
        boolean active = false;
        boolean blocked = false;

        System.out.println("+++++ key : " + key);
        System.out.println("+++++ siret : " + siret);
        try {
            OkHttpClient client = new OkHttpClient.Builder()
                .writeTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES)
                .build();

            // The siret and the key are joined with an ampersand inside the path itself, not sent
            // as query parameters.
            String resourceUrl = "https://licensing.example/api/v1/VersionRestaurant/findOneCheckIfExist/"+siret+"&"+key;
            System.out.println("++++++++ resourceUrl : "+resourceUrl);
            Request request = new Request.Builder()
                .url(resourceUrl)
                .get()
                .build();

            Response response = client.newCall(request).execute();
            String response_body=response.body().string();
            System.out.println("response_body : "+response_body);
            JSONObject jsonResponse = null, data = null;

            if (response_body != null && !response_body.isEmpty()) {
                jsonResponse = new JSONObject(response_body);

                licence = new LicenceInfo();
                if(!jsonResponse.isNull("data")) {
                    data = jsonResponse.getJSONObject("data");
                    // active is forced to false whenever user_keen_id is null, even if an active
                    // field is present. temporary_use_period falls back to 0 on that same
                    // user_keen_id check, not on its own field.
                    active = data.isNull("user_keen_id")? false :data.getBoolean("active");
					blocked = data.isNull("blocked")? false :data.getBoolean("blocked");
                    System.out.println("+++++++++++++blocked"+blocked);
					String addressMac = data.isNull("adresseMac") ? null :data.getString("adresseMac");
                    String addressMacLocal = StringUtils.getAddressMac();
                    String type = data.isNull("type") ? null :data.getString("type");
                    String typedisplay = data.isNull("typedisplay") ? null :data.getString("typedisplay");
                    String ipmaster_ = data.isNull("ipmaster") ? null :data.getString("ipmaster");
					int temporary_use_period = data.isNull("user_keen_id") ? 0 :data.getInt("temporary_use_period");
					// A daily_date in another layout makes the parser throw. The outer catch then
					// skips activation and returns the LicenceInfo created above with none of
					// these values set.
					Date daily_date = data.isNull("daily_date") ? null :DateUtils.FORMATTER_DATE_TIME_ZONE_SSS.parse(data.getString("daily_date"));
                    
					licence.setActive(active);
					licence.setBlocked(blocked);
                    licence.setType(type != null ? type : "");
                    licence.setTypedisplay(typedisplay != null ? typedisplay : "");
                    licence.setIpmaster(ipmaster_ != null ? ipmaster_ : "");
                    licence.setTemporary_use_period(temporary_use_period);
                    licence.setDailyDate(daily_date);
                    licence.setActive(active);
					// The checks run in order: blocked wins over everything else. A MAC mismatch
					// counts only when the record is active and both addresses are known, and it
					// switches active off; addresses that differ only in letter case still match.
					if (blocked) {
						licence.setErreurMsg("\u00c9quipement bloqu\u00e9");
					} else if (active && addressMac != null && addressMacLocal != null && !addressMac.equalsIgnoreCase(addressMacLocal)) {
						licence.setActive(false);
						licence.setErreurMsg("Licence activ\u00e9 sur un autre \u00e9quipement");
					} else if (!active) {
						licence.setErreurMsg("\u00c9quipement non-activ\u00e9");
					}
                  
                } else {
                    licence.setActive(false);
                    licence.setErreurMsg("Informations saisies incorrectes");
                }

            } else{

         System.out.println("++++++++++++++++ data null");

            }
           
            response.close();

            // Activation reads the raw data, not licence. A record switched off here by a MAC
            // mismatch is still active in data, so it is not activated again, and a null data
            // skips activation entirely.
            if (updateActive) {
                checkAndActiveEquipment(data, licence);
                
            } 

        } catch (Exception ex) {
            Logger.getLogger(InfoLicenceGeneratedService.class.getName()).log(Level.SEVERE, null, ex);
        }
        return licence;
    }
    
     /**
      * Fetches the licence without activating it, then sets AppLocal.licenceActivated to "not
      * blocked", so an inactive but unblocked licence still counts as activated. When a caisse row
      * exists for AppLocal.token, its blocked and active flags are written through a new
      * CaisseInfoDao. A null licence changes nothing and is returned as is.
      */
     public LicenceInfo checkLicence() {
        boolean active = false, blocked = false;
        LicenceInfo license =null;

        try {
             
            InfoLicenceGeneratedService infoLicenceGeneratedService = InfoLicenceGeneratedService.getInstance();
            
             license = infoLicenceGeneratedService.getInfoLicence(false);

            if (license != null){
                blocked = license.isBlocked();
                active = license.isActive();
              
                AppLocal.licenceActivated = !blocked;

                // Update status blocked on database

                CaisseInfo caisseInfo = AppLocal.dlSales.getCaisse(AppLocal.token);
                if (caisseInfo != null){
                    caisseInfo.setBlocked(blocked);
                    caisseInfo.setActive(active);
                    mCaisseInfoDao = new CaisseInfoDao();
                    mCaisseInfoDao.updateStatusBlocked(caisseInfo);
                }

            }
        }catch(BasicException ex){
            Logger.getLogger(InfoLicenceGeneratedService.class.getName()).log(Level.SEVERE, null, ex);
        }
        return license;
    }

    /**
     * The hide handler keeps result between calls. onHidden(builder) first copies the controller's
     * result, then the plain onHidden destroys the modal's events, clears the handler and calls
     * exit when there is no result and the licence is not activated. The modal is reloaded on each
     * call with the record, the key and the message.
     */
    public void loadPopUpKey(Scene parentScene, String message_error) {
        try {

            double height = marqueNF != null ? 700 : 300;
            mActionEventPopupKey = new EventHiddenModal() {
                boolean result;

                @Override
                public void onHidden() {
                    mLazyModalPopUpKey.destroyEvents();
                    mActionEventPopupKey = null;

                    // Closing the popup without a positive result while the licence is not
                    // activated stops the whole application.
                    if (!result && !AppLocal.licenceActivated) {
                        exit();
                    }
                }

                @Override
                public void onHidden(AppLoaderBuilder mBuilder){
                    if (mBuilder != null && mBuilder.getController() != null){
                        LicenceKeyController mController = (LicenceKeyController) mBuilder.getController();
                        result = mController.getResult();
                    }
                    onHidden();
                }
            };
            if (mLazyModalPopUpKey == null) {
                mLazyModalPopUpKey = new LazyModal(StageStyle.UNDECORATED, parentScene, licenceKeyFxml, new Dimension((int) AppVarUtils.getScreenDimension().getWidth(), (int) AppVarUtils.getScreenDimension().getHeight()));
            }

            mLazyModalPopUpKey.setEventHiddenModal(mActionEventPopupKey);
            mLazyModalPopUpKey.load(marqueNF, keenio, message_error);

        } catch ( Exception ex ) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }
    /**
     * The journal entry is tried first and a failure there is only logged, so System.exit(0)
     * always runs.
     */
    public void exit(){
        try {
            Journal.writeToJET(new Event(40, "Arret de l'application", "", "", new Date().getTime(), "licence indisponible"));
        } catch ( Exception ex ) {
            LogToFile.log("severe", null, ex);
        }
        System.exit(0);
    }

    /**
     * A GET with longer timeouts than the licence calls. Returns the whole parsed body, or null
     * for an empty body or any failure, including invalid JSON; failures are logged.
     */
    public JSONObject getInfoRestaurant(String siret){
        JSONObject data = null;
        try {
            OkHttpClient client = new OkHttpClient.Builder()
                    .writeTimeout(2, TimeUnit.MINUTES)
                    .readTimeout(2, TimeUnit.MINUTES)
                    .connectTimeout(1, TimeUnit.MINUTES)
                    .build();

            String resourceUrl = "https://licensing.example/api/v1/restos/findOneRestaurantCheckCaisse/"+siret;
            System.out.println("++++++++ resourceUrl : " + resourceUrl);
            Request request = new Request.Builder()
                    .url(resourceUrl)
                    .get()
                    .build();

            Response response = client.newCall(request).execute();
            String response_body=response.body().string();
            System.out.println("response_body : "+response_body);

            if (response_body != null && !response_body.isEmpty()) {
                data = new JSONObject(response_body);

            }

            response.close();
        } catch (Exception ex) {
            LogToFile.log("severe", null, ex);
        }
        return data;
    }
    /**
     * Sends a PUT whose JSON holds the siret, the key, active true, the local MAC and the version.
     * Only an HTTP 200 marks licence active; other status codes and exceptions leave it unchanged,
     * and the response body is only printed.
     */
    public void activateEquipment(String key, String siret, LicenceInfo licence){
        System.out.println("+++++++++++++++++activateEquipment()");
        try {
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("siret", siret);
            jsonParams.put("user_keen_id", key);
            jsonParams.put("active", true);
            jsonParams.put("adresseMac", StringUtils.getAddressMac());
            jsonParams.put("version", "9.0.1.0");
            RequestBody requestBody = okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), jsonParams.toString());

            OkHttpClient client = new OkHttpClient.Builder()
                .writeTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES)
                .build();

            String resourceUrl = "https://licensing.example/api/v1/VersionRestaurant/updateRestoAfterCheck";
            System.out.println("++++++++ resourceUrl : "+resourceUrl);
            Request request = new Request.Builder()
                .url(resourceUrl)
                .put(requestBody)
                .build();

            Response response = client.newCall(request).execute();
            String response_body=response.body().string();
            System.out.println("response_body : "+response_body);

            if(response.code() == 200){ 
                licence.setActive(true);          
            }
            response.close();

        } catch (Exception ex) {
            Logger.getLogger(InfoLicenceGeneratedService.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    /**
     * Reads key, siret, active and blocked again from the server data, with the same null
     * fallbacks as getInfoLicence. It activates only a record that is neither blocked nor active
     * and has a non-empty key and siret. The key used is the server's user_keen_id, not the key
     * passed to getInfoLicence.
     */
    private void checkAndActiveEquipment(JSONObject data, LicenceInfo licence) {
        
        if (data != null && licence != null) {

        String key=null, siret=null;
        boolean active=false, blocked=false;
 
            key=data.isNull("user_keen_id")? null :data.getString("user_keen_id");
                    siret=data.isNull("siret")? null :data.getString("siret");
                    
                    active = data.isNull("user_keen_id")? false :data.getBoolean("active");
                    blocked = data.isNull("blocked")? false :data.getBoolean("blocked");

                    if(!blocked && !active && key != null && !key.isEmpty() && siret != null && !siret.isEmpty()) {
                        activateEquipment(key, siret, licence);
                    }
                
          
        }
    }
    /**
     * @return the marqueNF
     */
    public MarqueNFC getMarqueNF() {
        return marqueNF;
    }

    /**
     * @return the keenio
     */
    public String getKeenio() {
        return keenio;
    }
    /**
     * Persists an entity built by the caller as a new row in its own committed transaction, with
     * no id generation; returns null when there is no session factory.
     */
    public InfoLicenceGenerated save(InfoLicenceGenerated mInfoLicenceGenerated) {
        if (mInfoLicenceGeneratedDao.getSessionFactory() != null) {
           
            Session session = mInfoLicenceGeneratedDao.getSessionFactory().getCurrentSession();
            Transaction tx = session.beginTransaction();
            session.save(mInfoLicenceGenerated);
            tx.commit();

            return mInfoLicenceGenerated;
        }
        return null;
    }
    /**
     * Hands the update to the DAO only when a session factory exists, and returns null in every
     * case, so the return value does not show whether the update ran.
     */
    public InfoLicenceGenerated updateLicence(InfoLicenceGenerated mInfoLicenceGenerated) {
        if (mInfoLicenceGeneratedDao.getSessionFactory() != null) {
            
            mInfoLicenceGeneratedDao.updateLicence(mInfoLicenceGenerated);
        }
        return null;
    }
   
   
}
