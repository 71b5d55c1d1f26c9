/*
 * Writes one CSV row per augmented image tracking frame through the inherited NavigationLogger.
 * csvHeader gives the column names, and logFrame formats values in the same column order, ending
 * with a numeric ResultCode. Both the header and each row end with a trailing comma.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.augmentedreality;

import com.google.ar.core.TrackingState;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.storage.NavigationLogger;

import java.util.Date;
import java.util.Locale;

/** AugmentedImageツラッキング状況のログ出力クラス */
class TrackingLogWriter extends NavigationLogger
{
    /**
     * Outcome codes written to the Result column: positive values describe tracking steps,
     * negative values failures, and 999 an unrecognised outcome.
     */
    enum ResultCode
    {
        /** Paused */
        AugmentedImagePaused                        (1),
        /** Stopped */
        AugmentedImageStopped                       (2),
        /** AR用に前回の画像の位置情報がない */
        AugmentedImageTracking_NoPrevImageRot       (3),
        /** 画像の回転状態を算出 */
        AugmentedImageTracking_RotCalced            (4),
        /** ARNaviを開始 */
        AugmentedImageTracking_ARNaviStarted        (5),
        /** 新しく別のAnchorを生成(旧Anchorを破棄) */
        AugmentedImageTracking_CreateNewAnchor      (6),
        /** 画像処理をスキップ */
        AugmentedImageTracking_Skipped              (7),
        /** First Operaton */
        AugmentedImageTracking_FirstOperation       (8),
        /** フレーム取得に失敗 */
        NullFrame                                   (-1),
        /** AR用にARNaviの開始に失敗 */
        AugmentedImageTracking_FailToStartARNavi    (-2),
        Unknown                                     (999);

        private int code;
        ResultCode(int code)
        {
            this.code = code;
        }
    }

    /** CSVのHeaderを取得
     *
     * @return ヘッダー行
     */
    String csvHeader()
    {
        StringBuffer headerLine = new StringBuffer();
        // The header has 15 columns, matching the 15 placeholders in logFrame; it contains no
        // format specifiers, so String.format returns it unchanged.
        headerLine.append(String.format(
                Locale.getDefault(),
                "Date," +
                        "AugmentedImage,ImageName,TrackingState,DecidedImagePos[Prev],CurrentFrameImageRot[0]," +
                        "CurrentFrameImageRot[1],CurrentFrameImageRot[2],CurrentFrameImageRot[3],Rot[X]," +
                        "Rot[Y],Rot[Z],StartYRotCount,DecidedImagePos[After],Result,"
        ));
        return headerLine.toString();
    }

    /**
     * currentFrameImageRot must hold at least four elements, otherwise indexing it throws
     * ArrayIndexOutOfBoundsException before anything is written.
     */
    void logFrame(Date date, String imageName, TrackingState trackingState, boolean isPrevDecidedImagePos,
                  float[] currentFrameImageRot, float rotX, float rotY, float rotZ, int startYRotCount,
                  boolean isDecidedImagePos, ResultCode result
    )
    {
        String dateParam = formatTimestamp(date);
        // Any state other than the three known ones, including null, is recorded as Unknown.
        String trackingStateName;
        if (trackingState == TrackingState.TRACKING)
        {
            trackingStateName = "TRACKING";
        }
        else if (trackingState == TrackingState.PAUSED)
        {
            trackingStateName = "PAUSED";
        }
        else if (trackingState == TrackingState.STOPPED)
        {
            trackingStateName = "STOPPED";
        }
        else
        {
            trackingStateName = "Unknown";
        }

        // Each %f prints six decimal places using the device's default locale, and booleans appear
        // as true or false via String.valueOf.
        String message = String.format(
                Locale.getDefault(),
                "%s,%s,%s,%s,%s,%f,%f,%f,%f,%f,%f,%f,%d,%s,%d," ,
                dateParam,
                "AugmentedImage", imageName, trackingStateName, String.valueOf(isPrevDecidedImagePos),
                currentFrameImageRot[0], currentFrameImageRot[1], currentFrameImageRot[2], currentFrameImageRot[3],
                rotX, rotY, rotZ,
                startYRotCount, String.valueOf(isDecidedImagePos), result.code);
        // The row goes to the inherited write, which runs inside NavigationLogger's shared lock.
        write(message);
    }

}
