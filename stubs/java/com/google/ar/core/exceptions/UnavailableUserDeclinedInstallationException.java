// Stand-in for ARCore's UnavailableUserDeclinedInstallationException: the user declined to install
// ARCore.
package com.google.ar.core.exceptions;

public class UnavailableUserDeclinedInstallationException extends Exception {
}
