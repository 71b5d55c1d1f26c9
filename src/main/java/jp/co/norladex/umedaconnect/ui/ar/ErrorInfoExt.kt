/*
 * Helpers that judge whether an SDK ErrorInfo or an ErrorGroup counts as a failure; a null input
 * counts as success in every helper.
 */
package jp.co.norladex.umedaconnect.ui.ar

import com.zennolor.lightid.sdk.embedded.ErrorInfo

fun ErrorInfo.getErrorGroup(): ErrorGroup? = ErrorGroup.convert(errorCode)

fun isSucceeded(info: ErrorInfo?): Boolean {
  return info?.isSucceeded ?: true
}

fun isSuccess(group: ErrorGroup?): Boolean {
  // Only a DevelopError group counts as success, besides null.
  return group?.let { group is DevelopError } ?: true
}

val ErrorInfo?.isFailed: Boolean
  get() = !isSucceeded(this)

fun isFailed(group: ErrorGroup?): Boolean {
  return !isSuccess(group)
}

val ErrorInfo?.canContinue: Boolean
  get() {
    return this?.getErrorGroup()?.let { group -> group is DevelopError } ?: true
  }
