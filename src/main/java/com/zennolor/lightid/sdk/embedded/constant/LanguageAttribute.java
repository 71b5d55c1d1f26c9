package com.zennolor.lightid.sdk.embedded.constant;

import androidx.annotation.Keep;

/**
 * LanguageAttribute
 */
@Keep
public class LanguageAttribute {

    /** 既定値（地域、言語の識別子併記なし）*/
    public static String DEFAULT = "default";
    /** 中国語（簡体字） */
    public static String ZH_HANS = "zh-Hans";
    /** アラビア語 */
    public static String AR = "ar";
    /** ドイツ語 */
    public static String DE = "de";
    /**デンマーク語 */
    public static String DA = "da";
    /** フランス語   */
    public static String FR = "fr";
    /** フィンランド語   */
    public static String FI = "fi";
    /** 英語   */
    public static String EN = "en";
    /** ロシア語   */
    public static String RU = "ru";
    /** 日本語   */
    public static String JA = "ja";
    /** ポルトガル語   */
    public static String PT = "pt";
    /** オランダ語   */
    public static String NL = "nl";
    /** インドネシア語   */
    public static String ID = "id";
    /** ベトナム語  */
    public static String VI = "vi";
    /** ヘブライ語   */
    public static String HE = "he";
    /** スウェーデン語    */
    public static String SV = "sv";
    /** スペイン語   */
    public static String ES = "es";
    /** イタリア語   */
    public static String IT = "it";
    /** ノルウェー語(ブークモール)    */
    public static String NB = "nb";
    /** カタロニア語   */
    public static String CA = "ca";
    /** ハンガリー語   */
    public static String HU = "hu";
    /** ウクライナ語   */
    public static String UK = "uk";
    /** ギリシア語  */
    public static String EL = "el";
    /** クロアチア語 */
    public static String HR = "hr";
    /** ポーランド語 */
    public static String PL = "pl";
    /** チェコ語   */
    public static String CS = "cs";
    /** 韓国語   */
    public static String KO = "ko";
    /** 中国語（繁体字）       */
    public static String ZH_HANT = "zh-Hant";
    /** タイ語    */
    public static String TH = "th";
    /** トルコ語   */
    public static String TR = "tr";
    /** マレーシア語   */
    public static String MS = "ms";
    /** ヒンディー語   */
    public static String HI = "hi";
    /** タミル語   */
    public static String TA = "ta";
}
