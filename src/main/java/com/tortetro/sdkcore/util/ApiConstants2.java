/*
 * Holds the query parameter names and URL templates for card-payment and captcha requests. Callers
 * pair each parameter-name constant with its value when building a request.
 */
package com.tortetro.sdkcore.util;

public interface ApiConstants2 {
    String ASID_PARAM = "asid";
    String ASTY_PARAM = "asty";
    String RANDOM_PARAM = "random";
    String ACCOUNT_ID_PARAM = "accountid";
    String CAPTCHA_URL ="http://card.api.example/Captcha.jpg";
    /**
     * The two %s slots are filled in order by a format call, giving a path of the form
     * app/<first>/<second>/ext/card.
     */
    String CARD_URL_PATTERN = "http://card.api.example/app/%s/%s/ext/card";
    String CARD_NO_PARAM = "cardNo";
    String CARD_PASSWORD_PARAM = "cardPassword";
    String CAPTCHA_VALUE_PARAM = "captchaValue";
    String GAME_ID_PARAM = "gameId";
    String IMPREST_DESTINATION_PARAM = "imprestDestination";
    String AREA_ID_PARAM = "areaId";
    String PASSPORT_PARAM = "passport";
    String RETYPE_PASSPORT_PARAM = "retypePassport";
    String EXT_PARAM = "ext";
    String ROLE_ID_PARAM = "roleId";
}
