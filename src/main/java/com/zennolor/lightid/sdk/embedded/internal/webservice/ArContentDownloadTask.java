package com.zennolor.lightid.sdk.embedded.internal.webservice;

import android.net.Uri;

import com.zennolor.lightid.sdk.embedded.ApiService;
import com.zennolor.lightid.sdk.embedded.internal.controller.CameraController;
import com.zennolor.lightid.sdk.embedded.internal.controller.ar.ARWrapper;
import com.zennolor.lightid.sdk.embedded.internal.log.SdkLogger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.artoolkit.ar.base.NativeWrapper;
import org.json.JSONObject;

/**
 * Download ar content.
 *
 */
class ArContentDownloadTask implements Callable {

    /**
     * Every outcome returns 1; success or failure is signalled only through NativeWrapper
     * callbacks or the listener.
     */
    private static final String TAG = "a";

    /**
     * Service ID.
     */
    private final String serviceId;

    /**
     * Content download status notification interface.
     */
    private final CameraController.ARListener listener;

    /**
     * Task constructor.
     *
     * @param serviceId cooperation service ID(Mandatory)
     * @param listener content download status notification(Mandatory)
     */
    public ArContentDownloadTask(String serviceId, CameraController.ARListener listener) {

        this.serviceId = serviceId;
        this.listener = listener;

    }

    /**
     * Move the directory file.
     *
     * @param f source directory path
     * @param s destination directory path
     * @return {@code true} : Succeeded
     */
    private static boolean moveContents(File f, File s) {

        // Stops at the first failure; files already moved stay at the destination.
        boolean success = true;
        try {
            File[] fileList = f.listFiles();
            if (fileList != null) {

                if (!s.exists()) {
                    /* Create sub directory of move destination */
                    success = s.mkdir();
                }

                // Existing files at the destination are overwritten, and source subdirectories are
                // removed once they are empty.
                for (int i = 0; i < fileList.length && success; i++) {
                    if (fileList[i].isDirectory()) {
                        /* Move all files in the directory recursively, then delete. */
                        success = moveContents(fileList[i],
                                new File(s.getPath(), fileList[i].getName()));
                        if (!success) {
                            break;
                        }
                        success = fileList[i].delete();
                    } else {
                        /* Move file */
                        File dest = new File(s.getPath(), fileList[i].getName());
                        if (dest.exists()) {
                            /* If the destination file exists, delete it. */
                            success = dest.delete();
                        }
                        if (!success) {
                            break;
                        }
                        success = fileList[i].renameTo(dest);
                    }
                }
            }
        } catch (Exception e) {
            // An exception keeps the last success value, so it can still report true.
            e.printStackTrace();
        }

        return success;

    }

    /**
     * Perform download.
     *
     * @return always 1; failures are reported through NativeWrapper or the listener
     */
    public Integer runDownload() {

        try {

            /* Notify NativeWrapper of starting conf DL */
            NativeWrapper.onBeginARConfDL();

            /* Create conf folder */
            String confDir = ARWrapper.getDataDir(serviceId);
            File confFolder = new File(confDir);
            if (!confFolder.exists()) {
                /* Create the data folder of the service */
                if (!confFolder.mkdir()) {
                    // Error codes -11001 to -11009 mark the step that failed; -11005 is not used
                    // here.
                    NativeWrapper.onARFailed(-11001);
                    return 1;
                }
            }

            /* Conf file download */
            Uri.Builder buffer = new Uri.Builder();
            JSONObject confFile;
            try {
                confFile = WebApiClient.getJsonSaveToFile(buffer.build(), serviceId, confFolder.getPath());
            } catch (ApiService.ApiException e) {
                // Download errors go to the listener instead of NativeWrapper.onARFailed.
                listener.onArStart(CameraController.ResultCode.fromDownloadConfigError(e));
                return 1;
            }
            if (confFile == null) {
                NativeWrapper.onARFailed(-11002);
                return 1;
            }

            String contentURL = ARWrapper.getJsonString(confFile, "ARCONTENTS_URL");
            if (contentURL == null || contentURL.isEmpty()) {
                NativeWrapper.onARFailed(-11003);
                return 1;
            }

            /* Notify NativeWrapper of starting contents DL */
            NativeWrapper.onFinishARConfDL();
            NativeWrapper.onBeginARContentsDL();

            /* Create folder for contents */
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // A UTC timestamp to the second names the folder, so two downloads in the same second
            // share it.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            sdf.setTimeZone(calendar.getTimeZone());
            String dateTime = sdf.format(calendar.getTime());
            File contentFolder = new File(confFolder.getPath(), dateTime);
            if (!contentFolder.exists()) {
                /* Create the timestamped folder under the data folder */
                if (!contentFolder.mkdir()) {
                    NativeWrapper.onARFailed(-11004);
                    return 1;
                }
            }

            /* Contents file download */
            buffer = new Uri.Builder();
            try {
                WebApiClient.downloadZip(buffer.build(), contentURL, contentFolder.getPath());
            } catch (ApiService.ApiException e) {
                listener.onArStart(CameraController.ResultCode.fromDownloadContentsError(e));
                return 1;
            }

            /* Checking the format of the contentURL */
            String zipFileName;
            zipFileName = WebApiClient.extractFileName(contentURL);
            // The name is checked only after the download, so a non-zip URL is still fetched
            // first.
            if (!zipFileName.matches(".+\\.zip")) {
                NativeWrapper.onARFailed(-11008);
                return 1;
            }

            /* Check if the zip file exists in the destination directory */
            File zipFile = new File(contentFolder.getPath(), zipFileName);
            if (!zipFile.exists()) {
                NativeWrapper.onARFailed(-11008);
                return 1;
            }

            /* Unzip */
            int ret = NativeWrapper.onARUnzipNeeded(zipFile.getPath(), contentFolder.getPath());
            // The native unzip signals success by returning 1.
            if (1 != ret) {
                NativeWrapper.onARFailed(-11006);
                return 1;
            }

            /* Move the contents file under the conf folder */
            if (!moveContents(contentFolder, confFolder)) {
                NativeWrapper.onARFailed(-11007);
                return 1;
            }

            /* Notify NativeWrapper of finishing contents DL */
            NativeWrapper.onFinishARContentsDL(serviceId);

        } catch (Exception e) {

            SdkLogger.logException(TAG, e);
            NativeWrapper.onARFailed(-11009);

        }

        return 1;

    }

    @Override
    public Object call() {

        return runDownload();

    }

}
