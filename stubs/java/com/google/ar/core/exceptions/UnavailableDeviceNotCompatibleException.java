// Stand-in for ARCore's UnavailableDeviceNotCompatibleException: ARCore cannot run on this device.
package com.google.ar.core.exceptions;

public class UnavailableDeviceNotCompatibleException extends Exception {
}
