/*
 * Base for decode scanners that take camera images and decode progress through the two listener
 * interfaces it implements, plus a factory that picks a concrete scanner by DecodeType. getScanner
 * looks up a class name, loads it by reflection, builds it with its no-argument constructor and
 * hands it the DecodeConfiguration. Subclasses supply the choice of core module driver, the two
 * setupDecode overloads and tearDownDecode.
 */
package com.zennolor.lightid.sdk.embedded.internal.controller;

import android.graphics.RectF;

import com.zennolor.lightid.sdk.embedded.DecodeConfiguration;
import com.zennolor.lightid.sdk.embedded.constant.DecodeType;
import com.zennolor.lightid.sdk.embedded.constant.ScanMode;
import com.zennolor.lightid.sdk.embedded.internal.log.SdkLogger;
import com.zennolor.lightid.sdk.embedded.internal.controller.driver.cameradriver.CameraConfig;
import com.zennolor.lightid.sdk.embedded.internal.controller.driver.coremoduledriver.CoreModuleDriver;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public abstract class DecodeScanner implements CameraController.ImageListener, CoreModuleDriver.DecodeProgressListener {

    private static final String TAG = "c";
    private static final String SCANNER_PACKAGE = "com.zennolor.lightid.sdk.embedded.internal.controller.scanner";

    /**
     * 利用機能ごとのScannerクラス名を割り当てる。
     */
    private static final Map<DecodeType, String> SCANNER_CLASS_NAME_MAP = new HashMap<>();

    static {
        SCANNER_CLASS_NAME_MAP.put(DecodeType.LightID, SCANNER_PACKAGE + ".LightIDScanner");
        SCANNER_CLASS_NAME_MAP.put(DecodeType.FrameID, SCANNER_PACKAGE + ".FrameIDScanner");
    }

    /**
     * デコード設定プロパティ
     */
    protected DecodeConfiguration mDecodeConfiguration;

    /**
     * デコード範囲設定プロパティ
     */
    public class ScanRegion {
        /**
         * Fields of ScanRegion, which as a non-static inner class can only be created through an
         * existing DecodeScanner instance.
         */
        public RectF region;
        public int width;
        public int height;
        public float zoom;
    }

    /**
     * 使用するCoreModuleDriverをデコードタイプに応じて設定する。
     * @param decodeType タイプ
     */
    public abstract void setCoreModuleDriver(DecodeType decodeType);


    /**
     * Setter。DecodeConfigurationの設定を行う。
     * @param decodeConfiguration Decode設定
     */
    public void setDecodeConfiguration(DecodeConfiguration decodeConfiguration) {
        this.mDecodeConfiguration = decodeConfiguration;
    }

    /**
     * Two ways to prepare decoding: one takes an explicit ROI origin, the other a CameraConfig and
     * a required luminance, and both take the listener that is to receive decode progress.
     */
    public abstract void setupDecode(ScanRegion region, int imageWidth, int imageHeight, int scanRoiX, int scanRoiY, CoreModuleDriver.DecodeProgressListener listener);
    public abstract void setupDecode(ScanRegion region, int imageWidth, int imageHeight, CameraConfig cameraConfig, float requirementLuminace, CoreModuleDriver.DecodeProgressListener listener);
    public abstract void tearDownDecode();

    /**
     * 該当クラス名からScannerクラスを生成して返す。
     * @param mode ScanMode
     * @param decodeType DecodeType
     * @param decodeConfiguration Decode設定
     * @return クラス名一致するScannerインスタンス
     */
    static DecodeScanner getScanner(ScanMode mode, DecodeType decodeType, DecodeConfiguration decodeConfiguration) {
        if (!SCANNER_CLASS_NAME_MAP.containsKey(decodeType)) {
            throw new UnsupportedOperationException();
        }
        String className = SCANNER_CLASS_NAME_MAP.get(decodeType);

        try {
            // asSubclass makes a mapped class that does not extend DecodeScanner fail here, and
            // the catch below turns that into the same RuntimeException as a missing class;
            // setAccessible lets the no-argument constructor be non-public.
            Class<? extends DecodeScanner> clazz = Class.forName(className).asSubclass(DecodeScanner.class);
            Constructor<? extends DecodeScanner> c = clazz.getDeclaredConstructor();
            c.setAccessible(true);
            DecodeScanner result = c.newInstance();
            result.setDecodeConfiguration(decodeConfiguration);
            return result;
        } catch (Exception e) {
            SdkLogger.logException(TAG, e);
            throw new RuntimeException("Unsupported!!");
        }
    }

}
