package com.zennolor.lightid.sdk.embedded;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int txtDecodeWithPreview = 0x7f03026e;
        public static final int txtDecodeWithoutPreview = 0x7f03026f;
        public static final int txtFrame = 0x7f030270;
        public static final int txtLight = 0x7f030271;
        public static final int txtPreviewingWithDecode = 0x7f030272;
        public static final int txtPreviewingWithoutDecode = 0x7f030273;

        private attr() {
        }
    }

    public static final class raw {
        public static final int camera_params_zenfonezooms = 2131624001;
        public static final int camera_params_xperiax_performance = 2131623994;
        public static final int camera_params_oneplus2 = 2131623985;
        public static final int camera_params_xperiax = 2131623992;
        public static final int camera_params_lgv33 = 2131623976;
        public static final int camera_params_lgg4 = 2131623968;
        public static final int camera_params_xperiax_compact = 2131623993;
        public static final int camera_params_nexus6 = 2131623982;
        public static final int camera_params_nexus6p = 2131623983;
        public static final int camera_params_htc10 = 2131623966;
        public static final int camera_params_aquos_pad_05g = 2131623945;
        public static final int camera_params_galaxynote8_309 = 2131623955;
        public static final int camera_params_lgv34 = 2131623977;
        public static final int camera_params_shield_tablet_k1 = 2131623989;
        public static final int camera_params_galaxys8 = 2131623961;
        public static final int camera_params_nexus5 = 2131623980;
        public static final int camera_params_aquos_r_compact = 2131623947;
        public static final int camera_params_oneplus_3t = 2131623987;
        public static final int camera_params_lgv10 = 2131623972;
        public static final int camera_params_galaxy_note5 = 2131623954;
        public static final int camera_params_nexus5x = 2131623981;
        public static final int camera_params_galaxys7_edge = 2131623960;
        public static final int camera_params_fz_b2mk2 = 2131623952;
        public static final int camera_params_galaxynote8_319 = 2131623956;
        public static final int camera_params_aquos_ea = 2131623944;
        public static final int camera_params_oneplus3 = 2131623986;
        public static final int camera_params_vpa051 = 2131623991;
        public static final int camera_params_lgg5 = 2131623969;
        public static final int camera_params_aonex1 = 2131623938;
        public static final int camera_params_stylus2_plus = 2131623990;
        public static final int camera_params_pixel_xl = 2131623988;
        public static final int camera_params_htc_u11 = 2131623967;
        public static final int camera_params_aones1 = 2131623936;
        public static final int camera_params_aonex2 = 2131623939;
        public static final int camera_params_mono = 2131623978;
        public static final int camera_params_galaxys7 = 2131623959;
        public static final int camera_params_aones3 = 2131623937;
        public static final int camera_params_aquos_r = 2131623946;
        public static final int camera_params_zenfone3_ultra = 2131624000;
        public static final int camera_params_galaxys8_31 = 2131623962;
        public static final int camera_params_lgt32 = 2131623971;
        public static final int camera_params_lgt31 = 2131623970;
        public static final int camera_params_fz_a2mk1 = 2131623951;
        public static final int camera_params_zenfone3_laser = 2131623998;
        public static final int camera_params_google_pixel = 2131623965;
        public static final int camera_params_galaxys6 = 2131623957;
        public static final int camera_params_motoz = 2131623979;
        public static final int camera_params_galaxys8_plus_32 = 2131623964;
        public static final int camera_params_aquossh01h = 2131623949;
        public static final int camera_params_lgv32 = 2131623975;
        public static final int camera_params_galaxys8_plus = 2131623963;
        public static final int camera_params_zenfone3_std01 = 2131623999;
        public static final int camera_params_aquos_sense = 2131623948;
        public static final int camera_params_lgv30_plus = 2131623974;
        public static final int camera_params_aquos502sh = 2131623943;
        public static final int camera_params_aquosshv32 = 2131623950;
        public static final int camera_params_nexus9 = 2131623984;
        public static final int camera_params_g_flex2 = 2131623953;
        public static final int camera_params_xperiaz5 = 2131623997;
        public static final int camera_params_lgv20 = 2131623973;
        public static final int camera_params_aquos15q1q2 = 2131623940;
        public static final int camera_params_aquos15q3q4 = 2131623941;
        public static final int camera_params_aquos160610 = 2131623942;
        public static final int camera_params_galaxys6_active = 2131623958;
        public static final int camera_params_xperiaxz = 2131623995;
        public static final int camera_params_xperiaxzs = 2131623996;
        public static final int model_device_table = 2131624004;
        public static final int finish = 2131624002;

        private raw() {
        }
    }


    public static final class string {
        public static final int lightid_default_content_title = 0x7f0f0e9e;
        public static final int lightid_default_txtDecodeAuthenticationFailed = 0x7f0f0e9f;
        public static final int lightid_default_txtDecodeAuthenticationImageRequired = 0x7f0f0ea0;
        public static final int lightid_default_txtDecodeExecutingAuthentication = 0x7f0f0ea1;
        public static final int lightid_default_txtDecodeWithPreview = 0x7f0f0ea2;
        public static final int lightid_default_txtDecodeWithoutPreview = 0x7f0f0ea3;
        public static final int lightid_default_txtFrame = 0x7f0f0ea4;
        public static final int lightid_default_txtLight = 0x7f0f0ea5;
        public static final int lightid_default_txtPreviewingWithDecode = 0x7f0f0ea6;
        public static final int lightid_default_txtPreviewingWithoutDecode = 0x7f0f0ea7;
        public static final int lightid_sdk_button_cancel = 0x7f0f0ea8;
        public static final int lightid_sdk_button_ok = 0x7f0f0ea9;
        public static final int lightid_sdk_title_sdkagreement_update_message = 0x7f0f0eaa;
        public static final int lightid_sdk_title_sdkagreement_update_title = 0x7f0f0eab;
        public static final int lightid_sdk_title_select_contents = 0x7f0f0eac;
        public static final int lightid_sdk_title_select_service = 0x7f0f0ead;

        private string() {
        }
    }

    public static final class styleable {
        public static final int[] DefaultTargetView = new int[]{0x7f03026e, 0x7f03026f, 0x7f030270, 0x7f030271, 0x7f030272, 0x7f030273};
        public static final int DefaultTargetView_txtDecodeWithPreview = 0;
        public static final int DefaultTargetView_txtDecodeWithoutPreview = 1;
        public static final int DefaultTargetView_txtFrame = 2;
        public static final int DefaultTargetView_txtLight = 3;
        public static final int DefaultTargetView_txtPreviewingWithDecode = 4;
        public static final int DefaultTargetView_txtPreviewingWithoutDecode = 5;

        private styleable() {
        }
    }

    public static final class xml {
        public static final int network_security_config = 0x7f120000;

        private xml() {
        }
    }
}
