/*
 * Carries one Firestore document of caisse parameters as plain text fields, filled by the
 * Firestore Java client's object mapper when a snapshot is converted with toObject. The mapper
 * needs the implicit no-argument constructor and sets the public fields by name. Each field name
 * must therefore equal the document's property name exactly, including case and underscores;
 * declaration order plays no part. A property missing from the document leaves its field null.
 * Every value must be stored as a string, because the mapper will not turn a stored number or
 * boolean into a String field and fails the conversion instead.
 */
package com.dorreria.db.connection.firebase;

/**
 * The caisse's parameters as Firestore stores them (Caisse_Parameters/<FRANCHISE_ID>): one text
 * property per key that FirebaseService.getLocalHashParams writes; document.toObject fills the fields.
 */
public class Params_Caisse {

    /**
     * Names here mix snake case and camel case, and the mapper uses them as written. This field
     * matches a property called customer_loyalty but would not match one called customerLoyalty.
     */
    public String customer_loyalty;
    public String id_customer_loyalty;
    public String send_sms;
    /**
     * These two fields and the other public fields can be changed by any holder after reading.
     * Such a change alters only this object, since nothing in this class writes back to Firestore.
     */
    public String api_key_sms;
    public String prefix;
    public String api_key_secret;
    public String name_resto;
    public String franchise_mode;
    /**
     * AppConfig.initAppLocal fills AppLocal.MODE_FRANCHISE and FRANCHISE_ID from the local
     * settings file. franchise_mode and id_franchise are separate document values, and nothing in
     * this class keeps the two sources in step.
     */
    public String id_franchise;
    /**
     * On/off settings such as this one are Strings, not booleans, so the document must hold them
     * as text, and each caller decides which texts count as on. A caller that compares with equals
     * must also handle null for a property the document lacks.
     */
    public String table_obligatoire;
    public String check_orderTable;
    public String checkBip;
    public String checkblocBip;
    public String hideTypeOrder;
    public String checkPlan;
    /**
     * The size settings come in three families of ten: checks, texts and descriptions, each with
     * Junior, Senior and Mega plus seven numbered fields. Checks and texts are numbered 1 to 7,
     * while descriptions are numbered 4 to 10. Code that builds property names from a number must
     * use a different range for each family.
     */
    public String checkJunior;
    public String checkMega;
    public String checkSenior;
    public String checksize1;
    public String checksize2;
    public String checksize3;
    public String checksize4;
    public String checksize5;
    public String checksize6;
    public String checksize7;
    /**
     * Each size text is its own property, so a document that sets textSize3 without checksize3
     * still fills textSize3 here.
     */
    public String textJunior;
    public String textSenior;
    public String textMega;
    public String textSize1;
    public String textSize2;
    public String textSize3;
    public String textSize4;
    public String textSize5;
    public String textSize6;
    public String textSize7;
    /**
     * The numbered descriptions start at descriptionSize4. A property named descriptionSize1, 2 or
     * 3 in the document matches no field and is not kept.
     */
    public String descriptionJunior;
    public String descriptionSenior;
    public String descriptionMega;
    public String descriptionSize4;
    public String descriptionSize5;
    public String descriptionSize6;
    public String descriptionSize7;
    public String descriptionSize8;
    public String descriptionSize9;
    public String descriptionSize10;
    public String checkFondNoir;
    public String blackBackgroundNumOrder;
    public String checkTicketCuisine;
    public String printTotalRecap;
    public String shiftOption;
    public String imageCategory;
    public String checkQtt;
    public String checkGroupeOption;
    public String listColor;
    public String separateOption;
    /**
     * Only this label field carries a trailing digit, and the document property must carry it too.
     * A property named ingredientExclusAtLabel would not fill this field.
     */
    public String ingredientExclusAtLabel1;
    public String ingredientAtLabel;
    public String noteAtLabel;
    public String checkAutoCutter;
    public String printIngredientKitchen;
    /**
     * The fields from cash to cbDrawer are each separate properties. A document lacking one leaves
     * that field null, which differs from any text it might hold, so callers must handle the null
     * case themselves.
     */
    public String cash;
    public String cb;
    public String ticketResto;
    public String debit;
    public String free;
    public String cheque_vacances;
    public String twint;
    public String cashDro;
    public String cheque;
    public String cbDrawer;
    public String checkPaymentRapid;
    public String paymentSepare;
    public String checkRendMonnaie;
    public String checkAvoir;
    /**
     * delaiText and delayUnit follow different spellings, and each matches only a property spelled
     * exactly the same way.
     */
    public String delaiText;
    public String delayUnit;
    public String scannQR;
    public String scannBarCodeBorne;
    public String openDrawer;
    public String displayNameServeur;
    public String printTicketAttente;
    public String sourceOrder;
    /**
     * fondCaisse and the other count-like fields, such as numberPrintZ, time_out_inactivity,
     * number_digit_product_price, number_print_delivery and easleNumber, are text as well. A value
     * of two must be stored as the string "2", not the number 2. Callers must parse it themselves
     * and cope with null or non-numeric text.
     */
    public String fondCaisse;
    public String sizeProduct;
    public String sizeSupplement;
    public String displayNumberOrder;
    public String writeFondCaisse;
    public String calculFondCaisse;
    public String textPlusTrad;
    public String identifiantCaisse;
    public String plan_table;
    public String select_customer;
    public String facture;
    public String display_time;
    public String master_payment;
    public String modeOrder;
    /**
     * The mapper matches spinnerFitlter letter for letter, so the document property must use this
     * exact spelling.
     */
    public String spinnerFitlter;
    public String prefix_phone;
    public String countRapelTicketHour;
    public String checkRapelTicket;
    public String checkStatsEmail;
    public String customer_name;
    public String ticket_num_order;
    public String print_etiquette_take_away;
    public String hide_sub_categories;
    public String numberPrintZ;
    public String auto_close;
    public String time_out_inactivity;
    public String showImageOptions;
    public String showImageProducts;
    public String number_digit_product_price;
    public String printZGlobal;
    public String hideNameApp;
    public String addHourToNumberOrder;
    public String validWithoutPrint;
    public String pendingDeliveryOrders;
    public String number_print_delivery;
    public String printRecapDelivery;
    public String hideUpdatedTickets;
    public String checkInternet;
    public String addDeliveryDate;
    public String showGOptionInKitchen;
    public String trackingDeletedLines;
    public String kitchenTicketByProduct;
    public String productKitchenBold;
    public String checkPromoCodeBorne;
    /**
     * As with every field, the document property must be spelled exactly
     * printProductWithExludedIngedient for the mapper to fill it.
     */
    public String printProductWithExludedIngedient;
    public String hideDescriptionInKitchenticket;
    public String hideOrders;
    public String easleNumber;
    public String call_customer;
    public String siret_siege;

    /**
     * There are only getters and no setters, so toObject sets the public fields directly. Each
     * getter's name, once get is dropped and its first letter lowered, gives its field's name; for
     * example getCustomer_loyalty gives customer_loyalty. A getter and its field therefore always
     * name the same property.
     */
    public String getCustomer_loyalty() {
        return customer_loyalty;
    }

    public String getId_customer_loyalty() {
        return id_customer_loyalty;
    }

    public String getSend_sms() {
        return send_sms;
    }

    public String getApi_key_sms() {
        return api_key_sms;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getApi_key_secret() {
        return api_key_secret;
    }

    public String getName_resto() {
        return name_resto;
    }

    public String getFranchise_mode() {
        return franchise_mode;
    }

    public String getId_franchise() {
        return id_franchise;
    }

    public String getTable_obligatoire() {
        return table_obligatoire;
    }

    public String getCheck_orderTable() {
        return check_orderTable;
    }

    public String getCheckBip() {
        return checkBip;
    }

    public String getCheckblocBip() {
        return checkblocBip;
    }

    public String getHideTypeOrder() {
        return hideTypeOrder;
    }

    public String getCheckPlan() {
        return checkPlan;
    }

    public String getCheckJunior() {
        return checkJunior;
    }

    public String getCheckMega() {
        return checkMega;
    }

    public String getCheckSenior() {
        return checkSenior;
    }

    public String getChecksize1() {
        return checksize1;
    }

    public String getChecksize2() {
        return checksize2;
    }

    public String getChecksize3() {
        return checksize3;
    }

    public String getChecksize4() {
        return checksize4;
    }

    public String getChecksize5() {
        return checksize5;
    }

    public String getChecksize6() {
        return checksize6;
    }

    public String getChecksize7() {
        return checksize7;
    }

    public String getTextJunior() {
        return textJunior;
    }

    public String getTextSenior() {
        return textSenior;
    }

    public String getTextMega() {
        return textMega;
    }

    public String getTextSize1() {
        return textSize1;
    }

    public String getTextSize2() {
        return textSize2;
    }

    public String getTextSize3() {
        return textSize3;
    }

    public String getTextSize4() {
        return textSize4;
    }

    public String getTextSize5() {
        return textSize5;
    }

    public String getTextSize6() {
        return textSize6;
    }

    public String getTextSize7() {
        return textSize7;
    }

    public String getDescriptionJunior() {
        return descriptionJunior;
    }

    public String getDescriptionSenior() {
        return descriptionSenior;
    }

    public String getDescriptionMega() {
        return descriptionMega;
    }

    public String getDescriptionSize4() {
        return descriptionSize4;
    }

    public String getDescriptionSize5() {
        return descriptionSize5;
    }

    public String getDescriptionSize6() {
        return descriptionSize6;
    }

    public String getDescriptionSize7() {
        return descriptionSize7;
    }

    public String getDescriptionSize8() {
        return descriptionSize8;
    }

    public String getDescriptionSize9() {
        return descriptionSize9;
    }

    public String getDescriptionSize10() {
        return descriptionSize10;
    }

    public String getCheckFondNoir() {
        return checkFondNoir;
    }

    public String getBlackBackgroundNumOrder() {
        return blackBackgroundNumOrder;
    }

    public String getCheckTicketCuisine() {
        return checkTicketCuisine;
    }

    public String getPrintTotalRecap() {
        return printTotalRecap;
    }

    public String getShiftOption() {
        return shiftOption;
    }

    public String getImageCategory() {
        return imageCategory;
    }

    public String getCheckQtt() {
        return checkQtt;
    }

    public String getCheckGroupeOption() {
        return checkGroupeOption;
    }

    public String getListColor() {
        return listColor;
    }

    public String getSeparateOption() {
        return separateOption;
    }

    public String getIngredientExclusAtLabel1() {
        return ingredientExclusAtLabel1;
    }

    public String getIngredientAtLabel() {
        return ingredientAtLabel;
    }

    public String getNoteAtLabel() {
        return noteAtLabel;
    }

    public String getCheckAutoCutter() {
        return checkAutoCutter;
    }

    public String getPrintIngredientKitchen() {
        return printIngredientKitchen;
    }

    public String getCash() {
        return cash;
    }

    public String getCb() {
        return cb;
    }

    public String getTicketResto() {
        return ticketResto;
    }

    public String getDebit() {
        return debit;
    }

    public String getFree() {
        return free;
    }

    public String getCheque_vacances() {
        return cheque_vacances;
    }

    public String getTwint() {
        return twint;
    }

    public String getCashDro() {
        return cashDro;
    }

    public String getCheque() {
        return cheque;
    }

    public String getCbDrawer() {
        return cbDrawer;
    }

    public String getCheckPaymentRapid() {
        return checkPaymentRapid;
    }

    public String getPaymentSepare() {
        return paymentSepare;
    }

    public String getCheckRendMonnaie() {
        return checkRendMonnaie;
    }

    public String getCheckAvoir() {
        return checkAvoir;
    }

    public String getDelaiText() {
        return delaiText;
    }

    public String getDelayUnit() {
        return delayUnit;
    }

    public String getScannQR() {
        return scannQR;
    }

    public String getScannBarCodeBorne() {
        return scannBarCodeBorne;
    }

    public String getOpenDrawer() {
        return openDrawer;
    }

    public String getDisplayNameServeur() {
        return displayNameServeur;
    }

    public String getPrintTicketAttente() {
        return printTicketAttente;
    }

    public String getSourceOrder() {
        return sourceOrder;
    }

    public String getFondCaisse() {
        return fondCaisse;
    }

    public String getSizeProduct() {
        return sizeProduct;
    }

    public String getSizeSupplement() {
        return sizeSupplement;
    }

    public String getDisplayNumberOrder() {
        return displayNumberOrder;
    }

    public String getWriteFondCaisse() {
        return writeFondCaisse;
    }

    public String getCalculFondCaisse() {
        return calculFondCaisse;
    }

    public String getTextPlusTrad() {
        return textPlusTrad;
    }

    public String getIdentifiantCaisse() {
        return identifiantCaisse;
    }

    public String getPlan_table() {
        return plan_table;
    }

    public String getSelect_customer() {
        return select_customer;
    }

    public String getFacture() {
        return facture;
    }

    public String getDisplay_time() {
        return display_time;
    }

    public String getMaster_payment() {
        return master_payment;
    }

    public String getModeOrder() {
        return modeOrder;
    }

    /**
     * Lowering the first letter after get gives spinnerFitlter, the same name as the field.
     */
    public String getSpinnerFitlter() {
        return spinnerFitlter;
    }

    public String getPrefix_phone() {
        return prefix_phone;
    }

    public String getCountRapelTicketHour() {
        return countRapelTicketHour;
    }

    public String getCheckRapelTicket() {
        return checkRapelTicket;
    }

    public String getCheckStatsEmail() {
        return checkStatsEmail;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public String getTicket_num_order() {
        return ticket_num_order;
    }

    public String getPrint_etiquette_take_away() {
        return print_etiquette_take_away;
    }

    public String getHide_sub_categories() {
        return hide_sub_categories;
    }

    public String getNumberPrintZ() {
        return numberPrintZ;
    }

    public String getAuto_close() {
        return auto_close;
    }

    public String getTime_out_inactivity() {
        return time_out_inactivity;
    }

    public String getShowImageOptions() {
        return showImageOptions;
    }

    public String getShowImageProducts() {
        return showImageProducts;
    }

    public String getNumber_digit_product_price() {
        return number_digit_product_price;
    }

    public String getPrintZGlobal() {
        return printZGlobal;
    }

    public String getHideNameApp() {
        return hideNameApp;
    }

    public String getAddHourToNumberOrder() {
        return addHourToNumberOrder;
    }

    public String getValidWithoutPrint() {
        return validWithoutPrint;
    }

    public String getPendingDeliveryOrders() {
        return pendingDeliveryOrders;
    }

    public String getNumber_print_delivery() {
        return number_print_delivery;
    }

    public String getPrintRecapDelivery() {
        return printRecapDelivery;
    }

    public String getHideUpdatedTickets() {
        return hideUpdatedTickets;
    }

    public String getCheckInternet() {
        return checkInternet;
    }

    public String getAddDeliveryDate() {
        return addDeliveryDate;
    }

    public String getShowGOptionInKitchen() {
        return showGOptionInKitchen;
    }

    public String getTrackingDeletedLines() {
        return trackingDeletedLines;
    }

    public String getKitchenTicketByProduct() {
        return kitchenTicketByProduct;
    }

    public String getProductKitchenBold() {
        return productKitchenBold;
    }

    public String getCheckPromoCodeBorne() {
        return checkPromoCodeBorne;
    }

    public String getPrintProductWithExludedIngedient() {
        return printProductWithExludedIngedient;
    }

    public String getHideDescriptionInKitchenticket() {
        return hideDescriptionInKitchenticket;
    }

    public String getHideOrders() {
        return hideOrders;
    }

    public String getEasleNumber() {
        return easleNumber;
    }

    public String getCall_customer() {
        return call_customer;
    }

    public String getSiret_siege() {
        return siret_siege;
    }
}
