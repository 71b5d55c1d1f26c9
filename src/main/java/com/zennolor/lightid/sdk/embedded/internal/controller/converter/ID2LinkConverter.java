/*
 * Turns fetched record lists into filtered ConvertResult objects. createConverters builds a
 * payload from the transmitter and the scanned id, then fetches config and record pairs through
 * apiService. It drops configs whose decode types exclude the scanned one and filters each
 * remaining record array. convert applies the same filtering to a single array using the locally
 * stored settings. Filtering runs in one order in filterByAttributes: language with default
 * fallback, convert-attribute prefix, frame-id branch, then one record per language and
 * convert-attribute pair, keeping the latest timestamp.
 */
package com.zennolor.lightid.sdk.embedded.internal.controller.converter;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Keep;

import com.zennolor.lightid.sdk.embedded.ApiService;
import com.zennolor.lightid.sdk.embedded.Authenticator;
import com.zennolor.lightid.sdk.embedded.LightIdDatabaseHelper;
import com.zennolor.lightid.sdk.embedded.constant.DecodeType;
import com.zennolor.lightid.sdk.embedded.constant.LanguageAttribute;
import com.zennolor.lightid.sdk.embedded.constant.SDKMode;
import com.zennolor.lightid.sdk.embedded.internal.controller.ScanController;
import com.zennolor.lightid.sdk.embedded.internal.database.model.AuthDetails;
import com.zennolor.lightid.sdk.embedded.internal.net.auth.AuthRequest;
import com.zennolor.lightid.sdk.embedded.internal.database.tables.AttributeSettingTable;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.map.MultiKeyMap;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ID2LinkConverter extends ScanController {
    /**
     * Keys of the filterParams map read by filterByAttributes; when the branch key is absent, as
     * in convert, the map yields null and branch filtering is skipped.
     */
    private final String LANGUAGE_ATTRIBUTE_KEY = "LANGUAGE_ATTRIBUTE";
    private final String CONVERT_ATTRIBUTE_KEY = "CONVERT_ATTRIBUTE";
    private final String FRAME_ID_BRANCH_KEY = "FRAME_ID_BRANCH";

    @Keep
    protected ID2LinkConverter(Authenticator authenticator, LightIdDatabaseHelper dbHelper, SDKMode sdkMode, ApiService apiService) {
        super(authenticator, dbHelper, sdkMode, apiService);
    }

    @Override
    public void release() {
    }

    /**
     * Keeps one record per (languageAttribute, convertAttribute) pair. A later record replaces the
     * stored one unless the stored timestamp is strictly newer, so on equal timestamps the later
     * record in the array wins. Example: (en, A) at 10:00 then (en, A) at 11:00 leaves only the
     * 11:00 record, and the reversed order gives the same result.
     */
    private JSONArray deduplicateByLatestTimestamp(JSONArray src) {
        MultiKeyMap<String, JSONObject> distinctConvertedArray = new MultiKeyMap<>();
        for (int i = 0; i < src.length(); i++) {
            JSONObject record = src.optJSONObject(i);
            String language = record.optString("languageAttribute");
            String action = record.optString("convertAttribute");
            if (distinctConvertedArray.containsKey(language, action)==true) {
                JSONObject existRecord = distinctConvertedArray.get(language, action);
                Date recordDateTime = DateUtil.parse(record.optString("timestamp"));
                Date existRecordDateTime = DateUtil.parse(existRecord.optString("timestamp"));

                if (existRecordDateTime.getTime() > recordDateTime.getTime()) {
                    continue;
                }
            }
            distinctConvertedArray.put(language, action, record);
        }

        // Output order is the map's iteration order, which need not match the input order.
        JSONArray distinctArray = new JSONArray();
        for (@SuppressWarnings("rawtypes") MultiKeyMap.Entry dupEntry : distinctConvertedArray.entrySet()) {
            distinctArray.put(dupEntry.getValue());
        }

        return distinctArray;
    }

    /**
     * Collects records whose languageAttribute equals the requested language and, separately,
     * those marked LanguageAttribute.DEFAULT. A missing attribute reads as an empty string, so an
     * empty language matches records without one. Example: for "ja" with records ja and DEFAULT,
     * only the ja record is returned; with no ja record, the DEFAULT one is.
     */
    private JSONArray filterByLanguage(JSONArray src, String language) {
        JSONArray languageArray = new JSONArray();
        JSONArray defaultArray = new JSONArray();
        for (int i = 0; i < src.length(); i++) {
            JSONObject record = src.optJSONObject(i);
            String attributeLanguage = record.optString("languageAttribute");

            if (language.equals(attributeLanguage)) {
                languageArray.put(record);
            }

            if (LanguageAttribute.DEFAULT.equals(attributeLanguage)) {
                defaultArray.put(record);
            }
        }

        // Fallback to default if no language is matching
        return (languageArray.length() < 1) ? defaultArray : languageArray;
    }

    /**
     * The prefix and branch steps are skipped when their parameter is null or empty. Deduplication
     * comes last, so the newest record is chosen only among records that passed every filter.
     */
    private JSONArray filterByAttributes(JSONArray src, Map<String, String> filterParams){
        // Language and convert attribute must be present as non-null values, since toString is
        // called on them; the branch may be missing.
        String language = filterParams.get(this.LANGUAGE_ATTRIBUTE_KEY).toString();
        String convertAttribute = filterParams.get(this.CONVERT_ATTRIBUTE_KEY).toString();
        String branch = filterParams.get(this.FRAME_ID_BRANCH_KEY);

        JSONArray filteredArray = filterByLanguage(src, language);
        if (!StringUtils.isEmpty(convertAttribute)) {
            filteredArray = filterByConvertAttribute(filteredArray, convertAttribute);
        }
        if(!StringUtils.isEmpty(branch)){
            filteredArray = filterByFrameIdBranch(filteredArray, branch);
        }

        filteredArray = deduplicateByLatestTimestamp(filteredArray);

        return filteredArray;
    }

    /**
     * Keeps records whose convertAttribute starts with the given value; for example "AB" keeps
     * "AB" and "ABC" but not "XAB".
     */
    private JSONArray filterByConvertAttribute(JSONArray src, String convertAttribute) {
        JSONArray result = new JSONArray();

        for (int i = 0; i < src.length(); i++) {
            JSONObject record = src.optJSONObject(i);

            String attributeConvertAttribute = record.optString("convertAttribute");

            if (attributeConvertAttribute.startsWith(convertAttribute)) {
                result.put(record);
            }
        }

        return result;
    }

    /**
     * Records without a frameIDBranch key always pass. An empty value rejects the record, "*"
     * accepts any branch, and any other value is a comma list matched exactly after trimming each
     * entry. Example: branch "2" passes "1, 2,3" but not "12".
     */
    private JSONArray filterByFrameIdBranch(JSONArray src, String branch){
        JSONArray result = new JSONArray();

        for (int i = 0; i < src.length(); i++) {
            boolean isValid = true;
            JSONObject content = src.optJSONObject(i);

            if (content.has("frameIDBranch")) {
                String branchIds = content.optString("frameIDBranch");
                if (StringUtils.isEmpty(branchIds)) {
                    isValid = false;
                } else if (!"*".equals(branchIds)) {
                    String[] branchArray = branchIds.split(",");
                    boolean matched = false;
                    for (String branchId : branchArray) {
                        if (branch.equals(branchId.trim())) {
                            matched = true;
                            break;
                        }
                    }
                    if (!matched) {
                        isValid = false;
                    }
                }
            }

            if(isValid){
                result.put(content);
            }
        }

        return result;
    }

    @Override
    public ConvertResult convert(AuthDetails config, JSONArray convertedArray) {
        String languageAttribute = null;
        String convertAttribute = null;
        SQLiteDatabase readable = dbHelper.getReadableDatabase();
        AttributeSettingTable attributeSettingTable = new AttributeSettingTable(readable);
        languageAttribute = attributeSettingTable.getLanguageAttribute();
        convertAttribute = attributeSettingTable.getConvertAttribute();

        Map<String, String> filterParams = new HashMap<>();
        filterParams.put(this.LANGUAGE_ATTRIBUTE_KEY, languageAttribute);
        filterParams.put(this.CONVERT_ATTRIBUTE_KEY, convertAttribute);
        JSONArray filteredArray = filterByAttributes(convertedArray, filterParams);

        return new ConvertResult(config, filteredArray);
    }

    @Override
    public List<ConvertResult> createConverters(int transmitterId, int vendorId, int orgId, Object id) throws ApiService.ApiException, JSONException {
        List<ConvertResult> converters;

        Date date = DateUtil.now();
        Map<String, Object> idMap = (Map<String, Object>) id;
        final DecodeType decodeType = (DecodeType) idMap.get("decodeType");
        String idStr = idMap.get("ID").toString();
        String branch = "";
        // Only FrameID scans carry a branch; for other types branch stays empty and
        // filterByFrameIdBranch is skipped.
        if (DecodeType.FrameID.equals(decodeType)) {
            branch = idMap.get("SUB_ID").toString();
        }

        String encryptedTransmitterIdHex = buildEncryptedPayload(transmitterId, idStr);

        List<ConvertResult> configResults;
        // A session id is sent only in authenticator modes 11 and 21; every other mode sends an
        // empty string.
        String authSessionId = (authenticator.getMode().getValue() == 11 || authenticator.getMode().getValue() == 21) ? authenticator.getRequest().getSessionId() : "";
        configResults = apiService.fetchRecords(encryptedTransmitterIdHex, date, authSessionId);

        converters = new ArrayList<>();

        for (ConvertResult result : configResults) {
            AuthDetails config = result.getConfig();
            int attributeType = config.getAttributeType();
            Set<Integer> decodeTypes = config.getDecodeTypes();

            // A null decode-type set means the config accepts any decode type; otherwise, configs
            // that do not list the scanned type are skipped.
            if (decodeTypes != null && !decodeTypes.contains(decodeType.getValue())) {
                continue;
            }

            String languageAttribute ="";
            String convertAttribute ="";
            // Attribute type 1 uses the locally stored settings, and type 4 uses the auth
            // request's language and convert setting, but only in mode 21. Anything else uses
            // empty strings, which keep records with an empty language, or failing that
            // default-language records, with no prefix filter.
            if(1 == attributeType) {
                SQLiteDatabase readable = this.dbHelper.getReadableDatabase();
                AttributeSettingTable attributeSettingTable = new AttributeSettingTable(readable);
                languageAttribute = attributeSettingTable.getLanguageAttribute();
                convertAttribute = attributeSettingTable.getConvertAttribute();
            }else if(4 == attributeType && authenticator.getMode().getValue() == 21){
               AuthRequest authRequest = authenticator.getRequest();
               languageAttribute = authRequest.getLanguage();
               convertAttribute = authRequest.getConvertSetting();
            }else{
                languageAttribute = "";
                convertAttribute = "";
            }

            Map<String, String> filterParams = new HashMap<>();
            filterParams.put(this.LANGUAGE_ATTRIBUTE_KEY, languageAttribute);
            filterParams.put(this.CONVERT_ATTRIBUTE_KEY, convertAttribute);
            filterParams.put(this.FRAME_ID_BRANCH_KEY, branch);

            JSONArray filteredArray = filterByAttributes(result.getConvertedArray(), filterParams);
            // Configs left with no records are not returned.
            if(filteredArray.length() <= 0){
                continue;
            }

            converters.add(new ConvertResult(config, filteredArray));
        }
        return converters;
    }
}
