package jp.co.norladex.umedaconnect;

// Resource ID constants for library entries.
public final class R$string {
    /**
     * Every ID here has the Android resource layout 0xPPTTEEEE: package byte, type byte, then a
     * 16-bit entry index. For 0x7f0f096e that is package 0x7f, type 0x0f and entry 0x096e. All
     * constants in this class share the 0x7f0f prefix, so only the low 16 bits tell them apart.
     */
    public static final int library_js_libraryWebsite=0x7f0f096e;
    public static final int library_js_licenseId=0x7f0f096f;
    public static final int library_js_owner=0x7f0f0970;
    public static final int library_js_repositoryLink=0x7f0f0971;
    public static final int library_js_year=0x7f0f0972;
    /**
     * The json_annotation entries follow right after the js entries (0x7f0f0972 then 0x7f0f0973).
     * Ordering is by full name, and "js_" sorts before "json_" because '_' comes before 'o'.
     */
    public static final int library_json_annotation_author=0x7f0f0973;
    public static final int library_json_annotation_isOpenSource=0x7f0f0974;
    public static final int library_json_annotation_libraryDescription=0x7f0f0975;
    public static final int library_json_annotation_libraryName=0x7f0f0976;
    public static final int library_json_annotation_libraryWebsite=0x7f0f0977;
    public static final int library_json_annotation_licenseId=0x7f0f0978;
    public static final int library_json_annotation_owner=0x7f0f0979;
    public static final int library_json_annotation_repositoryLink=0x7f0f097a;
    public static final int library_json_annotation_year=0x7f0f097b;
    /**
     * Each library's field names are sorted too. For example, author comes before isOpenSource,
     * which comes before libraryName, and all of them come before licenseId and repositoryLink. A
     * library's entries therefore form one contiguous run of IDs.
     */
    public static final int library_json_serializable_author=0x7f0f097c;
    public static final int library_json_serializable_isOpenSource=0x7f0f097d;
    public static final int library_json_serializable_libraryDescription=0x7f0f097e;
    public static final int library_json_serializable_libraryName=0x7f0f097f;
    public static final int library_json_serializable_libraryWebsite=0x7f0f0980;
    public static final int library_json_serializable_licenseId=0x7f0f0981;
    public static final int library_json_serializable_owner=0x7f0f0982;
    public static final int library_json_serializable_repositoryLink=0x7f0f0983;
    public static final int library_json_serializable_year=0x7f0f0984;
    /**
     * The junrar group has classPath and libraryVersion but no libraryWebsite. Looking up
     * library_junrar_libraryWebsite by name finds no resource, and no constant exists for it here.
     */
    public static final int library_junrar_author=0x7f0f0985;
    public static final int library_junrar_authorWebsite=0x7f0f0986;
    public static final int library_junrar_classPath=0x7f0f0987;
    public static final int library_junrar_isOpenSource=0x7f0f0988;
    public static final int library_junrar_libraryDescription=0x7f0f0989;
    public static final int library_junrar_libraryName=0x7f0f098a;
    public static final int library_junrar_libraryVersion=0x7f0f098b;
    public static final int library_junrar_licenseId=0x7f0f098c;
    public static final int library_junrar_repositoryLink=0x7f0f098d;
    public static final int library_kernel_author=0x7f0f098e;
    public static final int library_kernel_isOpenSource=0x7f0f098f;
    public static final int library_kernel_libraryDescription=0x7f0f0990;
    public static final int library_kernel_libraryName=0x7f0f0991;
    public static final int library_kernel_libraryWebsite=0x7f0f0992;
    public static final int library_kernel_licenseId=0x7f0f0993;
    public static final int library_kernel_owner=0x7f0f0994;
    public static final int library_kernel_repositoryLink=0x7f0f0995;
    public static final int library_kernel_year=0x7f0f0996;
    public static final int library_kluent_author=0x7f0f0997;
    public static final int library_kluent_authorWebsite=0x7f0f0998;
    public static final int library_kluent_classPath=0x7f0f0999;
    public static final int library_kluent_isOpenSource=0x7f0f099a;
    public static final int library_kluent_libraryDescription=0x7f0f099b;
    public static final int library_kluent_libraryName=0x7f0f099c;
    public static final int library_kluent_libraryVersion=0x7f0f099d;
    public static final int library_kluent_libraryWebsite=0x7f0f099e;
    public static final int library_kluent_licenseId=0x7f0f099f;
    public static final int library_kluent_repositoryLink=0x7f0f09a0;
    public static final int library_konfetti_author=0x7f0f09a1;
    public static final int library_konfetti_authorWebsite=0x7f0f09a2;
    public static final int library_konfetti_classPath=0x7f0f09a3;
    public static final int library_konfetti_isOpenSource=0x7f0f09a4;
    public static final int library_konfetti_libraryDescription=0x7f0f09a5;
    public static final int library_konfetti_libraryName=0x7f0f09a6;
    public static final int library_konfetti_libraryVersion=0x7f0f09a7;
    public static final int library_konfetti_libraryWebsite=0x7f0f09a8;
    /**
     * konfetti is the only library shown with licenseContent, licenseLink and licenseVersion
     * instead of licenseId. A display that reads only licenseId gets nothing for it.
     */
    public static final int library_konfetti_licenseContent=0x7f0f09a9;
    public static final int library_konfetti_licenseLink=0x7f0f09aa;
    public static final int library_konfetti_licenseVersion=0x7f0f09ab;
    public static final int library_konfetti_repositoryLink=0x7f0f09ac;
    public static final int library_koptional_author=0x7f0f09ad;
    public static final int library_koptional_authorWebsite=0x7f0f09ae;
    public static final int library_koptional_classPath=0x7f0f09af;
    public static final int library_koptional_isOpenSource=0x7f0f09b0;
    public static final int library_koptional_libraryDescription=0x7f0f09b1;
    public static final int library_koptional_libraryName=0x7f0f09b2;
    public static final int library_koptional_libraryVersion=0x7f0f09b3;
    public static final int library_koptional_libraryWebsite=0x7f0f09b4;
    public static final int library_koptional_licenseId=0x7f0f09b5;
    public static final int library_koptional_repositoryLink=0x7f0f09b6;
    public static final int library_kotterknife_author=0x7f0f09b7;
    public static final int library_kotterknife_authorWebsite=0x7f0f09b8;
    public static final int library_kotterknife_classPath=0x7f0f09b9;
    public static final int library_kotterknife_isOpenSource=0x7f0f09ba;
    public static final int library_kotterknife_libraryDescription=0x7f0f09bb;
    public static final int library_kotterknife_libraryName=0x7f0f09bc;
    public static final int library_kotterknife_libraryVersion=0x7f0f09bd;
    public static final int library_kotterknife_libraryWebsite=0x7f0f09be;
    public static final int library_kotterknife_licenseId=0x7f0f09bf;
    public static final int library_kotterknife_repositoryLink=0x7f0f09c0;
    public static final int library_kt_author=0x7f0f09c1;
    public static final int library_kt_isOpenSource=0x7f0f09c2;
    public static final int library_kt_libraryDescription=0x7f0f09c3;
    public static final int library_kt_libraryName=0x7f0f09c4;
    public static final int library_kt_libraryWebsite=0x7f0f09c5;
    public static final int library_kt_licenseId=0x7f0f09c6;
    public static final int library_kt_owner=0x7f0f09c7;
    public static final int library_kt_repositoryLink=0x7f0f09c8;
    public static final int library_kt_year=0x7f0f09c9;
    public static final int library_ldialogs_author=0x7f0f09ca;
    public static final int library_ldialogs_authorWebsite=0x7f0f09cb;
    public static final int library_ldialogs_classPath=0x7f0f09cc;
    public static final int library_ldialogs_isOpenSource=0x7f0f09cd;
    public static final int library_ldialogs_libraryDescription=0x7f0f09ce;
    public static final int library_ldialogs_libraryName=0x7f0f09cf;
    public static final int library_ldialogs_libraryVersion=0x7f0f09d0;
    public static final int library_ldialogs_libraryWebsite=0x7f0f09d1;
    public static final int library_ldialogs_licenseId=0x7f0f09d2;
    public static final int library_ldialogs_repositoryLink=0x7f0f09d3;
    /**
     * libphonenumber has libraryVersion but no classPath, so the presence of one of these two
     * fields does not imply the other.
     */
    public static final int library_libphonenumber_author=0x7f0f09d4;
    public static final int library_libphonenumber_authorWebsite=0x7f0f09d5;
    public static final int library_libphonenumber_isOpenSource=0x7f0f09d6;
    public static final int library_libphonenumber_libraryDescription=0x7f0f09d7;
    public static final int library_libphonenumber_libraryName=0x7f0f09d8;
    public static final int library_libphonenumber_libraryVersion=0x7f0f09d9;
    public static final int library_libphonenumber_libraryWebsite=0x7f0f09da;
    public static final int library_libphonenumber_licenseId=0x7f0f09db;
    public static final int library_libphonenumber_repositoryLink=0x7f0f09dc;
    public static final int library_libsuperuser_author=0x7f0f09dd;
    public static final int library_libsuperuser_authorWebsite=0x7f0f09de;
    public static final int library_libsuperuser_classPath=0x7f0f09df;
    public static final int library_libsuperuser_isOpenSource=0x7f0f09e0;
    public static final int library_libsuperuser_libraryDescription=0x7f0f09e1;
    public static final int library_libsuperuser_libraryName=0x7f0f09e2;
    public static final int library_libsuperuser_libraryVersion=0x7f0f09e3;
    public static final int library_libsuperuser_libraryWebsite=0x7f0f09e4;
    public static final int library_libsuperuser_licenseId=0x7f0f09e5;
    public static final int library_libsuperuser_repositoryLink=0x7f0f09e6;
    /**
     * loadsir has classPath but no libraryVersion, the reverse of libphonenumber.
     */
    public static final int library_loadsir_author=0x7f0f09e7;
    public static final int library_loadsir_authorWebsite=0x7f0f09e8;
    public static final int library_loadsir_classPath=0x7f0f09e9;
    public static final int library_loadsir_isOpenSource=0x7f0f09ea;
    public static final int library_loadsir_libraryDescription=0x7f0f09eb;
    public static final int library_loadsir_libraryName=0x7f0f09ec;
    public static final int library_loadsir_libraryWebsite=0x7f0f09ed;
    public static final int library_loadsir_licenseId=0x7f0f09ee;
    public static final int library_loadsir_repositoryLink=0x7f0f09ef;
    public static final int library_logging_author=0x7f0f09f0;
    public static final int library_logging_isOpenSource=0x7f0f09f1;
    public static final int library_logging_libraryDescription=0x7f0f09f2;
    public static final int library_logging_libraryName=0x7f0f09f3;
    public static final int library_logging_libraryWebsite=0x7f0f09f4;
    public static final int library_logging_licenseId=0x7f0f09f5;
    public static final int library_logging_owner=0x7f0f09f6;
    public static final int library_logging_repositoryLink=0x7f0f09f7;
    public static final int library_logging_year=0x7f0f09f8;
    public static final int library_lottie_author=0x7f0f09f9;
    public static final int library_lottie_authorWebsite=0x7f0f09fa;
    public static final int library_lottie_classPath=0x7f0f09fb;
    public static final int library_lottie_isOpenSource=0x7f0f09fc;
    public static final int library_lottie_libraryDescription=0x7f0f09fd;
    public static final int library_lottie_libraryName=0x7f0f09fe;
    public static final int library_lottie_libraryVersion=0x7f0f09ff;
    /**
     * The entry index carries over from 0x09ff to 0x0a00 here. The values are plain consecutive
     * integers, so 0x7f0f0a00 is exactly one more than 0x7f0f09ff.
     */
    public static final int library_lottie_libraryWebsite=0x7f0f0a00;
    public static final int library_lottie_licenseId=0x7f0f0a01;
    public static final int library_lottie_repositoryLink=0x7f0f0a02;
    public static final int library_magisterjava_author=0x7f0f0a03;
    public static final int library_magisterjava_authorWebsite=0x7f0f0a04;
    public static final int library_magisterjava_classPath=0x7f0f0a05;
    public static final int library_magisterjava_isOpenSource=0x7f0f0a06;
    public static final int library_magisterjava_libraryDescription=0x7f0f0a07;
    public static final int library_magisterjava_libraryName=0x7f0f0a08;
    public static final int library_magisterjava_libraryVersion=0x7f0f0a09;
    public static final int library_magisterjava_licenseId=0x7f0f0a0a;
    public static final int library_magisterjava_repositoryLink=0x7f0f0a0b;
    public static final int library_matcher_author=0x7f0f0a0c;
    public static final int library_matcher_isOpenSource=0x7f0f0a0d;
    public static final int library_matcher_libraryDescription=0x7f0f0a0e;
    public static final int library_matcher_libraryName=0x7f0f0a0f;
    public static final int library_matcher_libraryWebsite=0x7f0f0a10;
    public static final int library_matcher_licenseId=0x7f0f0a11;
    public static final int library_matcher_owner=0x7f0f0a12;
    public static final int library_matcher_repositoryLink=0x7f0f0a13;
    public static final int library_matcher_year=0x7f0f0a14;
    /**
     * Names with several underscores still sort character by character. material_tap_target_prompt
     * comes before materialaboutlibrary because '_' sorts before 'a'.
     */
    public static final int library_material_tap_target_prompt_author=0x7f0f0a15;
    public static final int library_material_tap_target_prompt_authorWebsite=0x7f0f0a16;
    public static final int library_material_tap_target_prompt_classPath=0x7f0f0a17;
    public static final int library_material_tap_target_prompt_isOpenSource=0x7f0f0a18;
    public static final int library_material_tap_target_prompt_libraryDescription=0x7f0f0a19;
    public static final int library_material_tap_target_prompt_libraryName=0x7f0f0a1a;
    public static final int library_material_tap_target_prompt_libraryVersion=0x7f0f0a1b;
    public static final int library_material_tap_target_prompt_libraryWebsite=0x7f0f0a1c;
    public static final int library_material_tap_target_prompt_licenseId=0x7f0f0a1d;
    public static final int library_material_tap_target_prompt_repositoryLink=0x7f0f0a1e;
    public static final int library_materialaboutlibrary_author=0x7f0f0a1f;
    public static final int library_materialaboutlibrary_authorWebsite=0x7f0f0a20;
    public static final int library_materialaboutlibrary_classPath=0x7f0f0a21;
    public static final int library_materialaboutlibrary_isOpenSource=0x7f0f0a22;
    public static final int library_materialaboutlibrary_libraryDescription=0x7f0f0a23;
    public static final int library_materialaboutlibrary_libraryName=0x7f0f0a24;
    public static final int library_materialaboutlibrary_libraryVersion=0x7f0f0a25;
    public static final int library_materialaboutlibrary_libraryWebsite=0x7f0f0a26;
    public static final int library_materialaboutlibrary_licenseId=0x7f0f0a27;
    public static final int library_materialaboutlibrary_owner=0x7f0f0a28;
    public static final int library_materialaboutlibrary_repositoryLink=0x7f0f0a29;
    public static final int library_materialaboutlibrary_year=0x7f0f0a2a;
    public static final int library_materialbadgetextview_author=0x7f0f0a2b;
    public static final int library_materialbadgetextview_authorWebsite=0x7f0f0a2c;
    public static final int library_materialbadgetextview_classPath=0x7f0f0a2d;
    public static final int library_materialbadgetextview_isOpenSource=0x7f0f0a2e;
    public static final int library_materialbadgetextview_libraryDescription=0x7f0f0a2f;
    public static final int library_materialbadgetextview_libraryName=0x7f0f0a30;
    public static final int library_materialbadgetextview_libraryVersion=0x7f0f0a31;
    public static final int library_materialbadgetextview_libraryWebsite=0x7f0f0a32;
    public static final int library_materialbadgetextview_licenseId=0x7f0f0a33;
    public static final int library_materialbadgetextview_repositoryLink=0x7f0f0a34;
    /**
     * materialdesigndimens has no classPath, unlike most of its material* neighbours.
     */
    public static final int library_materialdesigndimens_author=0x7f0f0a35;
    public static final int library_materialdesigndimens_authorWebsite=0x7f0f0a36;
    public static final int library_materialdesigndimens_isOpenSource=0x7f0f0a37;
    public static final int library_materialdesigndimens_libraryDescription=0x7f0f0a38;
    public static final int library_materialdesigndimens_libraryName=0x7f0f0a39;
    public static final int library_materialdesigndimens_libraryVersion=0x7f0f0a3a;
    public static final int library_materialdesigndimens_libraryWebsite=0x7f0f0a3b;
    public static final int library_materialdesigndimens_licenseId=0x7f0f0a3c;
    public static final int library_materialdesigndimens_repositoryLink=0x7f0f0a3d;
    public static final int library_materialdialogs_author=0x7f0f0a3e;
    public static final int library_materialdialogs_authorWebsite=0x7f0f0a3f;
    public static final int library_materialdialogs_classPath=0x7f0f0a40;
    public static final int library_materialdialogs_isOpenSource=0x7f0f0a41;
    public static final int library_materialdialogs_libraryDescription=0x7f0f0a42;
    public static final int library_materialdialogs_libraryName=0x7f0f0a43;
    public static final int library_materialdialogs_libraryVersion=0x7f0f0a44;
    public static final int library_materialdialogs_libraryWebsite=0x7f0f0a45;
    public static final int library_materialdialogs_licenseId=0x7f0f0a46;
    public static final int library_materialdialogs_owner=0x7f0f0a47;
    public static final int library_materialdialogs_repositoryLink=0x7f0f0a48;
    public static final int library_materialdialogs_year=0x7f0f0a49;
    public static final int library_materialdrawerkt_author=0x7f0f0a4a;
    public static final int library_materialdrawerkt_authorWebsite=0x7f0f0a4b;
    public static final int library_materialdrawerkt_classPath=0x7f0f0a4c;
    public static final int library_materialdrawerkt_isOpenSource=0x7f0f0a4d;
    public static final int library_materialdrawerkt_libraryDescription=0x7f0f0a4e;
    public static final int library_materialdrawerkt_libraryName=0x7f0f0a4f;
    public static final int library_materialdrawerkt_libraryVersion=0x7f0f0a50;
    public static final int library_materialdrawerkt_libraryWebsite=0x7f0f0a51;
    public static final int library_materialdrawerkt_licenseId=0x7f0f0a52;
    public static final int library_materialdrawerkt_owner=0x7f0f0a53;
    public static final int library_materialdrawerkt_repositoryLink=0x7f0f0a54;
    public static final int library_materialdrawerkt_year=0x7f0f0a55;
    public static final int library_materialedittext_author=0x7f0f0a56;
    public static final int library_materialedittext_authorWebsite=0x7f0f0a57;
    public static final int library_materialedittext_classPath=0x7f0f0a58;
    public static final int library_materialedittext_isOpenSource=0x7f0f0a59;
    public static final int library_materialedittext_libraryDescription=0x7f0f0a5a;
    public static final int library_materialedittext_libraryName=0x7f0f0a5b;
    public static final int library_materialedittext_libraryVersion=0x7f0f0a5c;
    public static final int library_materialedittext_libraryWebsite=0x7f0f0a5d;
    public static final int library_materialedittext_licenseId=0x7f0f0a5e;
    public static final int library_materialedittext_repositoryLink=0x7f0f0a5f;
    public static final int library_materialicons_author=0x7f0f0a60;
    public static final int library_materialicons_authorWebsite=0x7f0f0a61;
    public static final int library_materialicons_classPath=0x7f0f0a62;
    public static final int library_materialicons_isOpenSource=0x7f0f0a63;
    public static final int library_materialicons_libraryDescription=0x7f0f0a64;
    public static final int library_materialicons_libraryName=0x7f0f0a65;
    public static final int library_materialicons_libraryVersion=0x7f0f0a66;
    public static final int library_materialicons_libraryWebsite=0x7f0f0a67;
    public static final int library_materialicons_licenseId=0x7f0f0a68;
    public static final int library_materialicons_repositoryLink=0x7f0f0a69;
    public static final int library_materialmenu_author=0x7f0f0a6a;
    public static final int library_materialmenu_authorWebsite=0x7f0f0a6b;
    public static final int library_materialmenu_classPath=0x7f0f0a6c;
    public static final int library_materialmenu_isOpenSource=0x7f0f0a6d;
    public static final int library_materialmenu_libraryDescription=0x7f0f0a6e;
    public static final int library_materialmenu_libraryName=0x7f0f0a6f;
    public static final int library_materialmenu_libraryVersion=0x7f0f0a70;
    public static final int library_materialmenu_libraryWebsite=0x7f0f0a71;
    public static final int library_materialmenu_licenseId=0x7f0f0a72;
    public static final int library_materialmenu_owner=0x7f0f0a73;
    public static final int library_materialmenu_repositoryLink=0x7f0f0a74;
    public static final int library_materialmenu_year=0x7f0f0a75;
    public static final int library_materialnumberpicker_author=0x7f0f0a76;
    public static final int library_materialnumberpicker_authorWebsite=0x7f0f0a77;
    public static final int library_materialnumberpicker_classPath=0x7f0f0a78;
    public static final int library_materialnumberpicker_isOpenSource=0x7f0f0a79;
    public static final int library_materialnumberpicker_libraryDescription=0x7f0f0a7a;
    public static final int library_materialnumberpicker_libraryName=0x7f0f0a7b;
    public static final int library_materialnumberpicker_libraryVersion=0x7f0f0a7c;
    public static final int library_materialnumberpicker_libraryWebsite=0x7f0f0a7d;
    public static final int library_materialnumberpicker_licenseId=0x7f0f0a7e;
    public static final int library_materialnumberpicker_repositoryLink=0x7f0f0a7f;
    public static final int library_materialpreference_author=0x7f0f0a80;
    public static final int library_materialpreference_authorWebsite=0x7f0f0a81;
    public static final int library_materialpreference_classPath=0x7f0f0a82;
    public static final int library_materialpreference_isOpenSource=0x7f0f0a83;
    public static final int library_materialpreference_libraryDescription=0x7f0f0a84;
    public static final int library_materialpreference_libraryName=0x7f0f0a85;
    public static final int library_materialpreference_libraryVersion=0x7f0f0a86;
    public static final int library_materialpreference_libraryWebsite=0x7f0f0a87;
    public static final int library_materialpreference_licenseId=0x7f0f0a88;
    public static final int library_materialpreference_repositoryLink=0x7f0f0a89;
    public static final int library_materialprogressbar_author=0x7f0f0a8a;
    public static final int library_materialprogressbar_authorWebsite=0x7f0f0a8b;
    public static final int library_materialprogressbar_classPath=0x7f0f0a8c;
    public static final int library_materialprogressbar_isOpenSource=0x7f0f0a8d;
    public static final int library_materialprogressbar_libraryDescription=0x7f0f0a8e;
    public static final int library_materialprogressbar_libraryName=0x7f0f0a8f;
    public static final int library_materialprogressbar_libraryVersion=0x7f0f0a90;
    public static final int library_materialprogressbar_libraryWebsite=0x7f0f0a91;
    public static final int library_materialprogressbar_licenseId=0x7f0f0a92;
    public static final int library_materialprogressbar_repositoryLink=0x7f0f0a93;
    public static final int library_materialratingbar_author=0x7f0f0a94;
    public static final int library_materialratingbar_authorWebsite=0x7f0f0a95;
    public static final int library_materialratingbar_classPath=0x7f0f0a96;
    public static final int library_materialratingbar_isOpenSource=0x7f0f0a97;
    public static final int library_materialratingbar_libraryDescription=0x7f0f0a98;
    public static final int library_materialratingbar_libraryName=0x7f0f0a99;
    public static final int library_materialratingbar_libraryVersion=0x7f0f0a9a;
    public static final int library_materialratingbar_libraryWebsite=0x7f0f0a9b;
    public static final int library_materialratingbar_licenseId=0x7f0f0a9c;
    public static final int library_materialratingbar_repositoryLink=0x7f0f0a9d;
    /**
     * The meta, mime, matcher, logging, kernel, kt and js groups all share one field set: author,
     * isOpenSource, libraryDescription, libraryName, libraryWebsite, licenseId, owner,
     * repositoryLink and year. That is nine IDs each.
     */
    public static final int library_meta_author=0x7f0f0a9e;
    public static final int library_meta_isOpenSource=0x7f0f0a9f;
    public static final int library_meta_libraryDescription=0x7f0f0aa0;
    public static final int library_meta_libraryName=0x7f0f0aa1;
    public static final int library_meta_libraryWebsite=0x7f0f0aa2;
    public static final int library_meta_licenseId=0x7f0f0aa3;
    public static final int library_meta_owner=0x7f0f0aa4;
    public static final int library_meta_repositoryLink=0x7f0f0aa5;
    public static final int library_meta_year=0x7f0f0aa6;
    public static final int library_mime_author=0x7f0f0aa7;
    public static final int library_mime_isOpenSource=0x7f0f0aa8;
    public static final int library_mime_libraryDescription=0x7f0f0aa9;
    public static final int library_mime_libraryName=0x7f0f0aaa;
    public static final int library_mime_libraryWebsite=0x7f0f0aab;
    public static final int library_mime_licenseId=0x7f0f0aac;
    public static final int library_mime_owner=0x7f0f0aad;
    public static final int library_mime_repositoryLink=0x7f0f0aae;
    public static final int library_mime_year=0x7f0f0aaf;
    public static final int library_mixpanelandroid_author=0x7f0f0ab0;
    public static final int library_mixpanelandroid_authorWebsite=0x7f0f0ab1;
    public static final int library_mixpanelandroid_classPath=0x7f0f0ab2;
    public static final int library_mixpanelandroid_isOpenSource=0x7f0f0ab3;
    public static final int library_mixpanelandroid_libraryDescription=0x7f0f0ab4;
    public static final int library_mixpanelandroid_libraryName=0x7f0f0ab5;
    public static final int library_mixpanelandroid_libraryVersion=0x7f0f0ab6;
    public static final int library_mixpanelandroid_libraryWebsite=0x7f0f0ab7;
    public static final int library_mixpanelandroid_licenseId=0x7f0f0ab8;
    public static final int library_mixpanelandroid_repositoryLink=0x7f0f0ab9;
    public static final int library_mockito_author=0x7f0f0aba;
    public static final int library_mockito_authorWebsite=0x7f0f0abb;
    public static final int library_mockito_classPath=0x7f0f0abc;
    public static final int library_mockito_isOpenSource=0x7f0f0abd;
    public static final int library_mockito_libraryDescription=0x7f0f0abe;
    public static final int library_mockito_libraryName=0x7f0f0abf;
    public static final int library_mockito_libraryVersion=0x7f0f0ac0;
    public static final int library_mockito_libraryWebsite=0x7f0f0ac1;
    public static final int library_mockito_licenseId=0x7f0f0ac2;
    public static final int library_mockito_repositoryLink=0x7f0f0ac3;
    public static final int library_mosby_author=0x7f0f0ac4;
    public static final int library_mosby_authorWebsite=0x7f0f0ac5;
    public static final int library_mosby_classPath=0x7f0f0ac6;
    /**
     * The mosby group ends at isOpenSource in this class. The IDs 0x7f0f0ac4 to 0x7f0f0ac7 cover
     * four entries, so any further mosby fields such as libraryName have no constant here.
     */
    public static final int library_mosby_isOpenSource=0x7f0f0ac7;
}
