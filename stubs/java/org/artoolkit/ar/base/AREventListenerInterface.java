// Stand-in for the AR library's AREventListenerInterface (org.artoolkit.ar.base): the events its
// engine reports to the app, as ARWrapper and IDConvertDataFlowController implement them. The
// stand-in engine that sends them is NativeWrapper.
package org.artoolkit.ar.base;

public interface AREventListenerInterface {
    void onARFailed(int errorNo);

    void onARFinish();

    /** Unzip the content archive at path into output; 1 on success. */
    int onARUnzipNeeded(String path, String output);

    void onBeginARConfDL();

    void onBeginARContentsDL();

    void onDetectedMarkerFirstTime();

    void onFinishARConfDL();

    void onFinishARContentsDL(String path);

    void onFinishMarkerDataLoading();

    void onFinishMarkerDetection();

    void onFinishModelDataLoading();

    void onLoadARCameraParamSucceeded();

    void onLoadARConfSucceeded();

    void onLoadMarkerConfSucceeded();

    void onLoadModelConfSucceeded();

    void onLostMarker();

    void onSetupARSucceeded();

    void onStartMarkerDataLoading();

    void onStartMarkerDetection();

    void onStartModelDataLoading();

    void onStopARSucceeded();

    void onUpdateMarkerStatus(int count);
}
