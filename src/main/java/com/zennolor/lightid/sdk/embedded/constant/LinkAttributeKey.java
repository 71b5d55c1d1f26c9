package com.zennolor.lightid.sdk.embedded.constant;

import androidx.annotation.Keep;

/**
 * LinkAttribute格納用キー名
 * */
@Keep
public class LinkAttributeKey {

    /** uriAttribute */
    public static final String URI_ATTRIBUTE = "uriAttribute";
    /** convertAttribute */
    public static final String CONVERT_ATTRIBUTE = "convertAttribute";
    /** historyLink */
    public static final String HISTORY_LINK = "historyLink";
    /** languageAttribute */
    public static final String LANGUAGE_ATTRIBUTE = "languageAttribute";
    /** timestamp  */
    public static final String TIMESTAMP = "timestamp";
    /** thumbnailSrc */
    public static final String THUMBNAIL_SRC = "thumbnailSrc";
    /** location */
    public static final String LOCATION = "location";
    /** redirectURI */
    public static final String REDIRECT_URI = "redirectURI";
    /** linkStartDate */
    public static final String LINK_START_DATE = "linkStartDate";
    /** linkEndDate */
    public static final String LINK_END_DATE = "linkEndDate";
    /** positionData */
    public static final String POSITION_DATA = "positionData";
    /** positionType */
    public static final String POSITION_TYPE = "positionType";
    /** title */
    public static final String TITLE = "title";

}
