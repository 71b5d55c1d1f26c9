/*
 * Feeds camera frames to a native checker in the background and reports a status to a listener
 * after each check. init loads the 27 tuning values, builds a single-thread executor and starts
 * the native side. checkFrame then queues at most four frames and submits one task per call, and
 * each task passes the oldest queued frame to checkFrameAsync. checkFrameAsync restarts the native
 * side once more than 10 seconds have passed since its last start, calls ncheckZebra, maps the
 * result bits onto ProcessStatus and calls the listener. destruct stops the executor and the
 * native side, and init must succeed before any frame is processed.
 */
package com.zennolor.lightid.sdk.embedded.internal.controller.driver.coremoduledriver;

import androidx.annotation.Keep;

import com.zennolor.lightid.sdk.embedded.internal.controller.CameraController;
import com.zennolor.lightid.sdk.embedded.internal.log.SdkLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

@Keep
public class ZebraChecker {
    // ネイティブライブラリ
    static { System.loadLibrary("ZebraChecker"); }

    /// ZebraCheckerの状態を示す定義
    public enum ProcessStatus
    {
        /**
         * init sets Inactive when it restarts a running instance and Checking on success.
         * checkFrameAsync calls the native check only while the status is Checking or
         * ImageRequired, so Completed, like Inactive, stops checking until init runs again.
         */
        Inactive,         ///< 未使用状態
        ImageRequired,    ///< ゼブラの周期が遅い状態
        Checking,         ///< チェック中状態
        Completed,        ///< チェック完了状態
        Failed,           ///< チェック失敗状態
    }

    /**
     * 認証イベントリスナー
     */
    public interface AuthenticationListener {
        /**
         * フレームのチェック後に呼び出されるメソッド
         * @param authenticationStatus 認証状態
         */
        public void onDecodeAuthenticationFrame(ProcessStatus authenticationStatus);
    }

    // ここからNativeとのI/F用インナークラス定義
    @Keep
    class ZebraImageInfo
    {
        /**
         * Built once per checked frame and handed to ncheckZebra. image holds the frame's own
         * array reference, not a copy, so any change to that buffer before ncheckZebra returns is
         * seen by the native check.
         */
        public byte[] image;
        public int width;
        public int height;
        public int yPlaneSize;
        public int yRowStride;
        public int uPlaneSize;
        public int uRowStride;
        public int uPixelStride;
        ZebraImageInfo(CameraController.Frame2 frame, int orgWidth, int orgHeight)
        {
            // width and height come from the size given to init, not from the frame.
            image = frame.data;
            width = orgWidth;
            height = orgHeight;

            yPlaneSize = frame.width;
            yRowStride = frame.height;
            uPlaneSize = frame.rowStride;
            uRowStride = frame.offsetX;
            uPixelStride = frame.offsetY;
        }
    }

    /**
     * Filled in place by ncheckZebra; checkFrameAsync reads only processStatus and tests it
     * against the flag constants below with &.
     */
    @Keep
    class ZebraCheckResult
    {
        public static final int PROCESS_STATUS_LATEST_Z_ZERO    = (1 << 0);   ///< ZEBRAのzLen=0に該当する最新のフレームを処理した場合。
        public static final int PROCESS_STATUS_IMAGE_REQUIRED   = (1 << 6);   ///< ZEBRAの周期が遅い等の理由でデコードイメージの提供を要求している場合。
        public static final int PROCESS_STATUS_COMPLETED        = (1 << 5);   ///< ZEBRA周期検出でzLen=0を2回以上検出して判定を完了した場合。
        /**
         * Bit 7 makes the byte processStatus negative. For example, 0x80 plus 0x20 is 0xA0, which
         * is -96 as a byte. The & in checkFrameAsync widens the byte with sign extension to
         * 0xFFFFFFA0, so bit 7 and the lower bits still test correctly.
         */
        public static final int PROCESS_STATUS_ACTIVE           = (1 << 7);   ///< 処理中でインストールされたパラメーターが有効な状態。

        public byte processStatus;      ///< 処理状態を示すステータス
        public int zLenPctL;            ///< ZebraChecker初期化から現時点までのzLen<thresholdLを満たすフレーム割合(0 - 100[%])
        public int zLenPctM;            ///< 同) threshold<thresholdMを満たすフレーム割合(0 - 100[%])
        public int zLenPctH;            ///< 同) threshold<=thresholdHを満たすフレーム割合(0 - 100[%])
        public int checkedFrameCount;   ///< 累積処理フレーム数(単調増加 不使用時は0にリセットする)
        public int progress;            ///< 判定完了までの進捗。0 - 100で完了を意味する
    }

    /// パラメータ数
    private final int ZEBRA_CHECKER_PARAM_NUM = 27;
    /**
     * These 27 values are written in this order into both mInitParamArray and the per-frame array,
     * each at the index in its trailing comment. The native side gets them only by position in a
     * float array, so reordering or inserting one shifts every later value.
     */
    private final float ZEBRA_CHECKER_PARAM_INDEX_CHECK_W_RATIO               = 0.3f;      ///<  0:    判定窓横幅
    private final float ZEBRA_CHECKER_PARAM_INDEX_CHECK_H_RATIO               = 0.2f;      ///<  1:    判定窓縦幅
    private final float ZEBRA_CHECKER_PARAM_INDEX_CHECK_LEFT_RATIO            = 0.35f;     ///<  2:    判定窓選択左端(windowW の画像Width=0 - 1)
    private final float ZEBRA_CHECKER_PARAM_INDEX_CHECK_TOP_RATIO             = 0.4f;      ///<  3:    判定窓選択上端(windowH の画像Height=0 - 1)
    private final float ZEBRA_CHECKER_PARAM_INDEX_STEPW                       = 4.0f;      ///<  4:    1窓内の平均化縦ステップ数(演算範囲以下にはなりません)
    private final float ZEBRA_CHECKER_PARAM_INDEX_STEPH                       = 4.0f;      ///<  5:    1窓内の平均化横ステップ数(演算範囲以下にはなりません)
    private final float ZEBRA_CHECKER_PARAM_INDEX_AVG_W_PIX_RATIO             = 0.3f;      ///<  6:    比較用ベースウインドウの横方向の平均化幅
    private final float ZEBRA_CHECKER_PARAM_INDEX_V_INTG_PIX_RATIO            = 0.06f;     ///<  7:    グローバルゼブラ判定用viewFindWをYUV(Y,U,V)の垂直方向インテグタ
    private final float ZEBRA_CHECKER_PARAM_INDEX_LUMINANCE_COEF              = 0.0f;      ///<  8:    輝度差分係数
    private final float ZEBRA_CHECKER_PARAM_INDEX_UV_THRE                     = 12.0f;     ///<  9:    YUV各プレーンの同一座標差分閾値 (threshold1と同一値以下で同系色と判定)
    private final float ZEBRA_CHECKER_PARAM_INDEX_UV_THRE_PIX_RATIO           = 0.2f;      ///< 10:    YUV差分が有効なウインドウ全体画素に対する割合
    private final float ZEBRA_CHECKER_PARAM_INDEX_Y_THRE                      = 64.0f;     ///< 11:    Yの差分閾値(元画像と次画像の間)
    private final float ZEBRA_CHECKER_PARAM_INDEX_Y_THRE_PIX_RATIO            = 0.25f;     ///< 12:    Y横差分が有効なウインドウ全体画素に対する割合
    private final float ZEBRA_CHECKER_PARAM_INDEX_PIXLEV_MAX                  = 150.0f;    ///< 13:    横平均差分比較時明るさ補正最大画素レベル
    private final float ZEBRA_CHECKER_PARAM_INDEX_PIX_DIFF_OVERLMT            = 225.0f;    ///< 14:    比較用ベースウインドウの点と上下左右合計値*0.2のうち最大の差分を平均し正規化した値からの逸脱加算禁止閾値
    private final float ZEBRA_CHECKER_PARAM_INDEX_ZEB_DIFF_MAXLMT             = 144.0f;    ///< 15:    比較用ベースウインドウの点と上下左右それぞれの差分を正規化した値を比較しての超過量加算値制限
    private final float ZEBRA_CHECKER_PARAM_INDEX_EDGE_R_THRE                 = 128.0f;    ///< 16:    比較用ベースウインドウの上下左右最大差分を平均し正規化した値の超過量加算有効閾値
    private final float ZEBRA_CHECKER_PARAM_INDEX_EDGE_F_THRE                 = 128.0f;    ///< 17:    比較用ベースウインドウの上下左右平均化前閾値
    private final float ZEBRA_CHECKER_PARAM_INDEX_EDGE_THRE_PIX_RATIO         = 0.3f;      ///< 18:    比較用ベースウインドウの上下左右比較による有効画素が占める割合
    private final float ZEBRA_CHECKER_PARAM_INDEX_THRESHOLD_L                 = 64.0f;     ///< 19:    zLenPctL用閾値
    private final float ZEBRA_CHECKER_PARAM_INDEX_THRESHOLD_M                 = 128.0f;    ///< 20:    zLenPctM用閾値
    private final float ZEBRA_CHECKER_PARAM_INDEX_THRESHOLD_H                 = 160.0f;    ///< 21:    zLenPctH用閾値
    private final float ZEBRA_CHECKER_PARAM_INDEX_ZLEN_RATIO                  = 0.5f;      ///< 22:    最新のflipDistが閾値以下である場合の最低許容サンプル採取率
    private final float ZEBRA_CHECKER_PARAM_INDEX_PROGRESS_FULL_PTS           = 300.0f;    ///< 23:    ゼブラ判定完了ポイント値
    private final float ZEBRA_CHECKER_PARAM_INDEX_PROGRESS_THREL_PTS          = 15.0f;     ///< 24:    Progressカウント加算値の範囲がZEBRA_CHECKER_PARAM_INDEX_THRESHOLD_Lを満たしている場合の加算ポイント値
    private final float ZEBRA_CHECKER_PARAM_INDEX_PROGRESS_THREM_PTS          = 35.0f;     ///< 25:    Progressカウント加算値の範囲がZEBRA_CHECKER_PARAM_INDEX_THRESHOLD_Mを満たしている場合の加算ポイント値
    private final float ZEBRA_CHECKER_PARAM_INDEX_PROGRESS_THREH_PTS          = 50.0f;     ///< 26:    Progressカウント加算値の範囲がZEBRA_CHECKER_PARAM_INDEX_THRESHOLD_Hを満たしている場合の加算ポイント値

    /**
     * init returns the native result unchanged, so callers compare it with 0; checkFrameAsync
     * treats any other value as a failed restart.
     */
    private final int ZEBRA_CHECKER_INIT_RESULT_OK = 0;
    private final int ZEBRA_CHECKER_INIT_RESULT_NG = -1;


    private final String TAG = ZebraChecker.class.getSimpleName();

    /**
     * Set only after a successful init, and called on the executor thread, not on the thread that
     * called checkFrame.
     */
    private AuthenticationListener mEventListener;
    /**
     * A single-thread executor, so checks run one at a time in submission order. init replaces it
     * under EXECUTOR_LOCK_OBJECT and destruct sets it to null, and checkFrame submits nothing
     * while it is null or shut down.
     */
    private ExecutorService mZebraCheckExecutor;
    private final Object EXECUTOR_LOCK_OBJECT = new Object();

    /**
     * A frame that arrives while four are already queued is dropped rather than queued, which
     * keeps the backlog at most four frames when checks fall behind.
     */
    private final int ZEBRA_CHECK_IMAGE_INFO_MAX = 4;

    /**
     * Age after which checkFrameAsync tears down and restarts the native checker before the next
     * check. The comparison is strict, so a gap of exactly 10000 ms does not trigger a restart.
     */
    private final long REFRESH_PERIOD_MILLIS = 10000; // 10SEC
    /**
     * Serialises every native call and each change of mIsInitialized that goes with one. destruct
     * takes this lock inside EXECUTOR_LOCK_OBJECT, so code holding this lock must not then take
     * the executor lock.
     */
    private final Object NATIVE_LOCK_OBJECT = new Object();

    private boolean mIsInitialized = false;
    private ProcessStatus mProcessStatus = ProcessStatus.Inactive;
    /**
     * Filled by init and reused unchanged for each timed restart in checkFrameAsync.
     */
    private float[] mInitParamArray = new float[ZEBRA_CHECKER_PARAM_NUM];

    /**
     * Also serves as the lock for its own list operations.
     */
    private List<CameraController.Frame2> mImageInfoQueue = new ArrayList<>();
    private int mSrcWidth;
    private int mSrcHeight;
    /**
     * Time of the last successful native start; init replaces the value set at construction.
     */
    private long mNativeInitTimeMillis = System.currentTimeMillis();

    public ZebraChecker()
    {
    }

    /**
     * Returns at once before a successful init. Otherwise it submits a task on every call, even
     * when the frame was dropped because the queue was full. That task takes whatever frame is
     * oldest, or logs and returns if the queue is empty, so the queue keeps draining. For example,
     * with four frames queued, a fifth call drops its frame but adds a fifth task, which finds the
     * queue empty once the first four tasks have run.
     */
    public void checkFrame(CameraController.Frame2 frame)
    {
        if(!mIsInitialized)
        {
            return;
        }

        synchronized (mImageInfoQueue)
        {
            if(mImageInfoQueue.size() < ZEBRA_CHECK_IMAGE_INFO_MAX )
            {
                mImageInfoQueue.add(frame);
                SdkLogger.logError(SdkLogger.LogLevel.DEBUG, TAG, "Add Image to mImageInfoQueue. Current Size:" + mImageInfoQueue.size());
            }
        }

        Runnable checkTask = new Runnable() {
            @Override
            public void run() {
                final CameraController.Frame2 frameToCheck;
                // Only the list operations hold the lock, so adding a frame never waits for a
                // check.
                synchronized (mImageInfoQueue)
                {
                   if( mImageInfoQueue.size() > 0)
                   {
                       frameToCheck = mImageInfoQueue.remove(0);
                   }
                   else
                   {
                       SdkLogger.logError(SdkLogger.LogLevel.WARN, TAG + "<DecodeDebug>- ZebraChecker#checkFrame(HandlerThread)", "mImageInfoQueue is empty. ");
                       return;
                   }
                }
                checkFrameAsync(frameToCheck);
            }
        };

        // After destruct the executor is null, so the frame just queued stays in the queue with no
        // task to take it.
        synchronized (EXECUTOR_LOCK_OBJECT)
        {
           if(mZebraCheckExecutor != null && !mZebraCheckExecutor.isShutdown())
           {
               mZebraCheckExecutor.submit(checkTask);
           }
        }
    }

    /**
     * Runs on the executor thread. A frame checked while the status is anything other than
     * Checking or ImageRequired is skipped, and the listener is not called.
     */
    private void checkFrameAsync(CameraController.Frame2 frame)
    {
        if(!mIsInitialized)
        {
            return;
        }

        if( mProcessStatus == ProcessStatus.Checking ||
                mProcessStatus == ProcessStatus.ImageRequired )
        {
            // Rebuilt for each frame with the same values, in the same order, as mInitParamArray.
            float[] paramArray = new float[ZEBRA_CHECKER_PARAM_NUM];

            paramArray[0] =  ZEBRA_CHECKER_PARAM_INDEX_CHECK_W_RATIO;
            paramArray[1] =  ZEBRA_CHECKER_PARAM_INDEX_CHECK_H_RATIO;
            paramArray[2] =  ZEBRA_CHECKER_PARAM_INDEX_CHECK_LEFT_RATIO;
            paramArray[3] =  ZEBRA_CHECKER_PARAM_INDEX_CHECK_TOP_RATIO;
            paramArray[4] =  ZEBRA_CHECKER_PARAM_INDEX_STEPW;
            paramArray[5] =  ZEBRA_CHECKER_PARAM_INDEX_STEPH;
            paramArray[6] =  ZEBRA_CHECKER_PARAM_INDEX_AVG_W_PIX_RATIO;
            paramArray[7] =  ZEBRA_CHECKER_PARAM_INDEX_V_INTG_PIX_RATIO;
            paramArray[8] =  ZEBRA_CHECKER_PARAM_INDEX_LUMINANCE_COEF;
            paramArray[9] =  ZEBRA_CHECKER_PARAM_INDEX_UV_THRE;
            paramArray[10] =  ZEBRA_CHECKER_PARAM_INDEX_UV_THRE_PIX_RATIO;
            paramArray[11] =  ZEBRA_CHECKER_PARAM_INDEX_Y_THRE;
            paramArray[12] =  ZEBRA_CHECKER_PARAM_INDEX_Y_THRE_PIX_RATIO;
            paramArray[13] =  ZEBRA_CHECKER_PARAM_INDEX_PIXLEV_MAX;
            paramArray[14] =  ZEBRA_CHECKER_PARAM_INDEX_PIX_DIFF_OVERLMT;
            paramArray[15] =  ZEBRA_CHECKER_PARAM_INDEX_ZEB_DIFF_MAXLMT ;
            paramArray[16] =  ZEBRA_CHECKER_PARAM_INDEX_EDGE_R_THRE;
            paramArray[17] =  ZEBRA_CHECKER_PARAM_INDEX_EDGE_F_THRE;
            paramArray[18] =  ZEBRA_CHECKER_PARAM_INDEX_EDGE_THRE_PIX_RATIO;
            paramArray[19] =  ZEBRA_CHECKER_PARAM_INDEX_THRESHOLD_L;
            paramArray[20] =  ZEBRA_CHECKER_PARAM_INDEX_THRESHOLD_M;
            paramArray[21] =  ZEBRA_CHECKER_PARAM_INDEX_THRESHOLD_H;
            paramArray[22] =  ZEBRA_CHECKER_PARAM_INDEX_ZLEN_RATIO;
            paramArray[23] =  ZEBRA_CHECKER_PARAM_INDEX_PROGRESS_FULL_PTS;
            paramArray[24] =  ZEBRA_CHECKER_PARAM_INDEX_PROGRESS_THREL_PTS;
            paramArray[25] =  ZEBRA_CHECKER_PARAM_INDEX_PROGRESS_THREM_PTS;
            paramArray[26] =  ZEBRA_CHECKER_PARAM_INDEX_PROGRESS_THREH_PTS;

            // The sizes come from the last successful init, not from the frame.
            ZebraImageInfo imageInfo = new ZebraImageInfo(frame, mSrcWidth, mSrcHeight);
            ZebraCheckResult result = new ZebraCheckResult();
            long nowTimeMillis = System.currentTimeMillis();
            long timeDiff      = nowTimeMillis - mNativeInitTimeMillis ;
            SdkLogger.logError(SdkLogger.LogLevel.DEBUG, TAG, "LastInit:" + mNativeInitTimeMillis + ", Current:" + nowTimeMillis + ", TimeDiff:" + timeDiff);
            // With a start at 1000 ms and a frame at 11001 ms, timeDiff is 10001, so the native
            // checker is destroyed and restarted with the stored size and parameters.
            // mProcessStatus is kept across the restart.
            if( timeDiff > REFRESH_PERIOD_MILLIS)
            {
                synchronized (NATIVE_LOCK_OBJECT)
                {
                    ndestructZebraChecker();
                    mIsInitialized = false;
                    int initResult = ninitZebraChecker(mSrcWidth, mSrcHeight, mInitParamArray, ZEBRA_CHECKER_PARAM_NUM);
                    // A failed restart leaves mIsInitialized false, so this frame and every later
                    // one is ignored until init succeeds again.
                    if( initResult != ZEBRA_CHECKER_INIT_RESULT_OK)
                    {
                        return;
                    }
                    else
                    {
                        mIsInitialized = true;
                        // Only a successful restart resets the timer, so the next restart is
                        // another full period away.
                        mNativeInitTimeMillis = nowTimeMillis;
                    }
                }
            }

            synchronized (NATIVE_LOCK_OBJECT)
            {
                // Checked again under the lock because destruct can run between the restart block
                // above and this point.
                if(!mIsInitialized)
                {
                    return;
                }
                ncheckZebra(imageInfo, paramArray, ZEBRA_CHECKER_PARAM_NUM, result);
            }
            SdkLogger.logError(SdkLogger.LogLevel.DEBUG, TAG, "ZebraCheckResult...ProcessStatus=" + result.processStatus);

            // Without the ACTIVE bit the status is left as it was, and the listener below still
            // receives that previous status.
            if((result.processStatus & ZebraCheckResult.PROCESS_STATUS_ACTIVE) != 0)
            {
                // COMPLETED takes priority over IMAGE_REQUIRED when both bits are set.
                if( (result.processStatus & ZebraCheckResult.PROCESS_STATUS_COMPLETED) != 0)
                {
                    SdkLogger.logError(SdkLogger.LogLevel.DEBUG, TAG, "ZebraCheckResult...Completed!!.");
                    mProcessStatus = ProcessStatus.Completed;
                }
                else if((result.processStatus & ZebraCheckResult.PROCESS_STATUS_IMAGE_REQUIRED) != 0)
                {
                    SdkLogger.logError(SdkLogger.LogLevel.WARN, TAG, "ZebraCheckResult...ImageRequired.");
                    mProcessStatus = ProcessStatus.ImageRequired;
                }
                else
                {
                    SdkLogger.logError(SdkLogger.LogLevel.DEBUG, TAG, "ZebraCheckResult...Checking.");
                    mProcessStatus = ProcessStatus.Checking;
                }
            }
            else
            {
              SdkLogger.logError(SdkLogger.LogLevel.WARN, TAG, "ZebraCheckResult...NotActive.");
            }

            // Called for every frame that reaches the native check, even when the status did not
            // change.
            if(mEventListener != null)
            {
                mEventListener.onDecodeAuthenticationFrame(mProcessStatus);
            }
        }
    }

    /**
     * shutdownNow attempts to interrupt a running task and drops the pending ones, and setting the
     * field to null stops checkFrame from submitting more. Because destruction happens under
     * NATIVE_LOCK_OBJECT, it waits for any ncheckZebra already in progress. mProcessStatus and any
     * queued frames are left as they are.
     */
    public void destruct()
    {
        synchronized (EXECUTOR_LOCK_OBJECT)
        {
            if (mZebraCheckExecutor != null)
            {
                mZebraCheckExecutor.shutdownNow();
                mZebraCheckExecutor = null;
            }
            synchronized (NATIVE_LOCK_OBJECT)
            {
                ndestructZebraChecker();
                mIsInitialized = false;
            }
        }
    }

    /**
     * Returns the native start result, 0 on success. The parameter array is filled first so that
     * timed restarts can reuse it. A running instance is destroyed, its status set to Inactive and
     * its queue cleared before the new executor is created. The size, the Checking status and the
     * listener are stored only on success, so after a failed init every frame is ignored.
     */
    public int init(int srcWidth, int srcHeight, AuthenticationListener listener)
    {
        mInitParamArray[0] =  ZEBRA_CHECKER_PARAM_INDEX_CHECK_W_RATIO;
        mInitParamArray[1] =  ZEBRA_CHECKER_PARAM_INDEX_CHECK_H_RATIO;
        mInitParamArray[2] =  ZEBRA_CHECKER_PARAM_INDEX_CHECK_LEFT_RATIO;
        mInitParamArray[3] =  ZEBRA_CHECKER_PARAM_INDEX_CHECK_TOP_RATIO;
        mInitParamArray[4] =  ZEBRA_CHECKER_PARAM_INDEX_STEPW;
        mInitParamArray[5] =  ZEBRA_CHECKER_PARAM_INDEX_STEPH;
        mInitParamArray[6] =  ZEBRA_CHECKER_PARAM_INDEX_AVG_W_PIX_RATIO;
        mInitParamArray[7] =  ZEBRA_CHECKER_PARAM_INDEX_V_INTG_PIX_RATIO;
        mInitParamArray[8] =  ZEBRA_CHECKER_PARAM_INDEX_LUMINANCE_COEF;
        mInitParamArray[9] =  ZEBRA_CHECKER_PARAM_INDEX_UV_THRE;
        mInitParamArray[10] =  ZEBRA_CHECKER_PARAM_INDEX_UV_THRE_PIX_RATIO;
        mInitParamArray[11] =  ZEBRA_CHECKER_PARAM_INDEX_Y_THRE;
        mInitParamArray[12] =  ZEBRA_CHECKER_PARAM_INDEX_Y_THRE_PIX_RATIO;
        mInitParamArray[13] =  ZEBRA_CHECKER_PARAM_INDEX_PIXLEV_MAX;
        mInitParamArray[14] =  ZEBRA_CHECKER_PARAM_INDEX_PIX_DIFF_OVERLMT;
        mInitParamArray[15] =  ZEBRA_CHECKER_PARAM_INDEX_ZEB_DIFF_MAXLMT ;
        mInitParamArray[16] =  ZEBRA_CHECKER_PARAM_INDEX_EDGE_R_THRE;
        mInitParamArray[17] =  ZEBRA_CHECKER_PARAM_INDEX_EDGE_F_THRE;
        mInitParamArray[18] =  ZEBRA_CHECKER_PARAM_INDEX_EDGE_THRE_PIX_RATIO;
        mInitParamArray[19] =  ZEBRA_CHECKER_PARAM_INDEX_THRESHOLD_L;
        mInitParamArray[20] =  ZEBRA_CHECKER_PARAM_INDEX_THRESHOLD_M;
        mInitParamArray[21] =  ZEBRA_CHECKER_PARAM_INDEX_THRESHOLD_H;
        mInitParamArray[22] =  ZEBRA_CHECKER_PARAM_INDEX_ZLEN_RATIO;
        mInitParamArray[23] =  ZEBRA_CHECKER_PARAM_INDEX_PROGRESS_FULL_PTS;
        mInitParamArray[24] =  ZEBRA_CHECKER_PARAM_INDEX_PROGRESS_THREL_PTS;
        mInitParamArray[25] =  ZEBRA_CHECKER_PARAM_INDEX_PROGRESS_THREM_PTS;
        mInitParamArray[26] =  ZEBRA_CHECKER_PARAM_INDEX_PROGRESS_THREH_PTS;

        if(mIsInitialized)
        {
            synchronized (NATIVE_LOCK_OBJECT)
            {
                ndestructZebraChecker();
                mIsInitialized = false;
            }
            mProcessStatus = ProcessStatus.Inactive;
            synchronized (mImageInfoQueue)
            {
                mImageInfoQueue.clear();
            }
        }

        synchronized (EXECUTOR_LOCK_OBJECT)
        {
            // The thread runs at maximum priority. Because there is only one thread, a slow native
            // check delays all later frames instead of running alongside them.
            mZebraCheckExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r);
                    thread.setPriority(Thread.MAX_PRIORITY);
                    return thread;
                }
            });
        }

        synchronized (NATIVE_LOCK_OBJECT)
        {
            int initResult = ninitZebraChecker(srcWidth, srcHeight, mInitParamArray, ZEBRA_CHECKER_PARAM_NUM);
            if (initResult == ZEBRA_CHECKER_INIT_RESULT_OK) {
                mNativeInitTimeMillis = System.currentTimeMillis();
                mSrcWidth = srcWidth;
                mSrcHeight = srcHeight;
                mIsInitialized = true;
                mProcessStatus = ProcessStatus.Checking; // 最初の画像入力で初期値を変更する.
                mEventListener = listener;
            }
            return initResult;
        }
    }

    /**
     * These are static and take no object handle; every call to them in this class is made while
     * holding NATIVE_LOCK_OBJECT.
     */
    private native static int ninitZebraChecker(int srcWidth, int srcHeight, float[] paramArray, int paramCnt);
    private native static void ncheckZebra(ZebraImageInfo imageInfo, float[] paramArray, int paramCnt, ZebraCheckResult result);
    private native static void ndestructZebraChecker();
}
