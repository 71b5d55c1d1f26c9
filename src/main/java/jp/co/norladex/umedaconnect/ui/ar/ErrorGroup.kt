/*
 * Turns 12-character status codes into typed error variants. Characters 6–7 give the category. For
 * restriction (01) and fatal (06) codes, characters 8–11 give a detail number, and the
 * three-letter prefix picks the table that reads it. Each variant keeps the whole input string in
 * errorCode.
 */
package jp.co.norladex.umedaconnect.ui.ar

sealed class ErrorGroup {
    /**
     * Input string passed to convert, kept unchanged, including codes of the wrong length.
     */
    abstract val errorCode: String
    companion object {
        /**
         * Table for LID codes in fatal category 06: details 7201, 7004 and 7006 give
         * NotSupportError, 7005 gives a camera error and 7112 gives NotAgree, and anything else is
         * FatalError. It is called only after the length check, so substring(8, 12) stays in
         * range.
         */
        private fun convertLIDFatalCode(errorCode: String) = when(errorCode.substring(8, 12)) {
            /**
             * 起動パラメータ：必須項目の失敗時(設定値ERROR)
             */
            "7201" -> NotSupportError(errorCode)

            /**
             * カメラ利用のアプリを起動した状態でカメラが使用できない場合
             */
            "7005" -> CameraPermissionError(errorCode)

            /**
             * デバイス名：フィルタ結果により未対応デバイスの場合
             */
            "7004" -> NotSupportError(errorCode)

            /**
             * エンコード形式：失敗時
             */
            "7006" -> NotSupportError(errorCode)

            /**
             * 同意書：未同意の場合
             */
            "7112" -> NotAgree(errorCode)
            else -> FatalError(errorCode)
        }

        /**
         * Table for LID restriction codes: 7302 gives a camera error, GPS and sensor details give
         * FatalError, 7308 gives RouteSearchError, 1002 and 1004 give NotSupportError, and unknown
         * details give DevelopError.
         */
        private fun convertLIDMinorCode(errorCode: String) = when(errorCode.substring(8, 12)) {
            /**
             * カメラ権限：エラー
             */
            "7302" -> CameraPermissionError(errorCode)

            /**
             * GPS権限：失敗の場合を除く
             */
            "7303",
            /**
             * 端末GPS権限：未許可
             */
            "7304",
            /**
             * サービスGPS権限：未許可
             */
            "7305",
            /**
             * 端末・サービスGPS権限：未許可
             */
            "7306",
            /**
             * GPS権限：失敗の場合
             */
            "7314",
            /**
             * 必須センサの起動失敗の場合(ERROR)
             */
            "7348",
            /**
             * 端末にセンサがついていない
             */
            "7349",
            /**
             * 端末のセンサがデフォルトOFFの場合
             */
            "7350",
            /**
             * センサリスナの登録失敗
             */
            "7351" -> FatalError(errorCode)

            /**
             * 経路探索失敗
             */
            "7308" -> RouteSearchError(errorCode)

            /**
             * 未対応の端末の場合
             */
            "1002",
            /**
             * デバイス名：フィルタ結果により未対応デバイスの場合 SDKがQRコードのなどのデータをもとにルート案内の外部アプリに渡したあと、ルート案内SDKでもデバイスの検査を行う
             */
            "1004" -> NotSupportError(errorCode)

            else -> DevelopError(errorCode)
        }

        /**
         * Table for ANV restriction codes: 1101, 1206 and 1207 give GPSPermissionError, the listed
         * route details give RouteSearchError, 1104 gives UserCancelError, and unknown details
         * give DevelopError.
         */
        private fun convertARMinorCode(errorCode: String) = when(errorCode.substring(8, 12)) {

            /**
             * Android端末にて、カメラ権限許可ダイアログ表示時に、ユーザが「このままにしない」を選択した
             * 「拒否」を選択した場合にも発生する
             * 許可ダイアログが表示されていないが、権限チェックでエラーが発生した場合にも発生する
             */
            "1101", "1206", "1207" -> GPSPermissionError(errorCode)
            "1002", "1004" -> NotSupportError(errorCode)
            /**
             * ルート探索に失敗
             */
            "1102",
            /**
             * ルート探索中にユーザが閉じる操作をした
             */
            "1103",
            /**
             * ルート探索タイムアウト
             */
            "1105",
            /**
             * 10分ルート変換中にエラー
             */
            "1202",
            /**
             * 1分ルート変換中にエラー
             */
            "1203",
            /**
             * ARナビゲーションパラメータ異常
             */
            "1204",
            /**
             * 経路異常
             */
            "1205" -> RouteSearchError(errorCode)


            /**
             * 同意画面で閉じる操作された
             */
            "1104" -> UserCancelError(errorCode)

            else -> DevelopError(errorCode)
        }

        /**
         * A null code gives null, so null means both no code and no error.
         */
        fun convert(errorCode: String?) = errorCode?.let {
            // This check comes first so the later substring calls cannot go out of range; an
            // 11-character code becomes FatalError at once.
            if(it.length != 12){
                return@let FatalError(it)
            }
            // Example: "LID000017302" has "01" at characters 6–7 and "7302" at 8–11, so the LID
            // restriction table returns CameraPermissionError.
            when(it.substring(6, 8)) {
                /**
                 * エラーなし
                 */
                "00" -> null

                /**
                 * 制限エラー
                 */
                "01" -> if (it.startsWith("LID")) {
                    // startsWith checks only the first three characters; restriction codes with
                    // any prefix other than LID or ANV become FatalError.
                    convertLIDMinorCode(it)
                } else if(it.startsWith("ANV")) {
                    convertARMinorCode(it)
                }else {
                    FatalError(it)
                }

                /**
                 * ネットワークエラー
                 */
                "02" -> NetworkError(it)

                /**
                 * サーバーエラー
                 */
                "03", "04", "05" -> ServerError(it)

                /**
                 * 致命的エラー
                 * ユーザ操作不可能なエラーが発生した場合
                 */
                "06" -> if (it.startsWith("LID")) {
                    // Only LID has a fatal table, so fatal codes with ANV or other prefixes all
                    // become FatalError.
                    convertLIDFatalCode(it)
                } else {
                    FatalError(it)
                }

                else -> FatalError(it)
            }
        }
    }
}
