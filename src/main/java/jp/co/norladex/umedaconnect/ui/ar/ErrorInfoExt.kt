package jp.co.norladex.umedaconnect.ui.ar

import com.zennolor.lightid.sdk.embedded.ErrorInfo

val ErrorInfo.errorGroup: ErrorGroup
  get() = ErrorGroup.convert(errorCode)

fun isSucceeded(info: ErrorInfo?): Boolean {
  return info?.isSucceeded ?: true
}

fun isSuccess(group: ErrorGroup?): Boolean {
  // A null group counts as success; otherwise only DevelopError counts as success, so every other
  // ErrorGroup subclass is a failure.
  return group?.let { group is DevelopError } ?: true
}

fun isFailed(info: ErrorInfo?): Boolean {
  return !isSucceeded(info)
}

fun isFailed(group: ErrorGroup?): Boolean {
  return !isSuccess(group)
}

/**
 * Null info can continue.
 */
val ErrorInfo?.canContinue: Boolean
  get() {
    return this?.errorGroup?.let { group -> group is DevelopError } ?: true
  }
