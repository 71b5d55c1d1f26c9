package jp.co.norladex.umedaconnect;

/**
 * Each field is a compile-time constant int, so javac copies its value into every class that reads
 * it. Editing a value here has no effect on code already compiled against the old one; all callers
 * must be rebuilt together with this class.
 */
public final class R$string {
    /**
     * The values follow the Android resource ID layout 0xPPTTEEEE: 0x7f is the application
     * package, 0x0f is the type assigned to strings in this build, and the low 16 bits are the
     * entry index. These IDs must match the compiled resource table they were generated with.
     * Mixing them with a different build's table resolves to the wrong string or fails with
     * Resources.NotFoundException.
     */
    public static final int library_mosby_libraryDescription=0x7f0f0ac8;
    public static final int library_mosby_libraryName=0x7f0f0ac9;
    public static final int library_mosby_libraryVersion=0x7f0f0aca;
    public static final int library_mosby_libraryWebsite=0x7f0f0acb;
    public static final int library_mosby_licenseId=0x7f0f0acc;
    public static final int library_mosby_repositoryLink=0x7f0f0acd;
    /**
     * Each library has a group of keys named library_<name>_<field>. Code that builds these names
     * at runtime, for example through Resources.getIdentifier, relies on this exact spelling,
     * including underscores inside names such as package_config and recyclerview_v7.
     */
    public static final int library_moshi_author=0x7f0f0ace;
    public static final int library_moshi_authorWebsite=0x7f0f0acf;
    public static final int library_moshi_classPath=0x7f0f0ad0;
    public static final int library_moshi_isOpenSource=0x7f0f0ad1;
    public static final int library_moshi_libraryDescription=0x7f0f0ad2;
    public static final int library_moshi_libraryName=0x7f0f0ad3;
    public static final int library_moshi_libraryVersion=0x7f0f0ad4;
    public static final int library_moshi_libraryWebsite=0x7f0f0ad5;
    public static final int library_moshi_licenseId=0x7f0f0ad6;
    public static final int library_moshi_repositoryLink=0x7f0f0ad7;
    /**
     * This group adds owner and year to the Moshi field set, giving twelve consecutive IDs, from
     * 0x0ad8 to 0x0ae3.
     */
    public static final int library_mpandroidchart_author=0x7f0f0ad8;
    public static final int library_mpandroidchart_authorWebsite=0x7f0f0ad9;
    public static final int library_mpandroidchart_classPath=0x7f0f0ada;
    public static final int library_mpandroidchart_isOpenSource=0x7f0f0adb;
    public static final int library_mpandroidchart_libraryDescription=0x7f0f0adc;
    public static final int library_mpandroidchart_libraryName=0x7f0f0add;
    public static final int library_mpandroidchart_libraryVersion=0x7f0f0ade;
    public static final int library_mpandroidchart_libraryWebsite=0x7f0f0adf;
    public static final int library_mpandroidchart_licenseId=0x7f0f0ae0;
    public static final int library_mpandroidchart_owner=0x7f0f0ae1;
    public static final int library_mpandroidchart_repositoryLink=0x7f0f0ae2;
    public static final int library_mpandroidchart_year=0x7f0f0ae3;
    public static final int library_multidex_author=0x7f0f0ae4;
    public static final int library_multidex_authorWebsite=0x7f0f0ae5;
    public static final int library_multidex_classPath=0x7f0f0ae6;
    public static final int library_multidex_isOpenSource=0x7f0f0ae7;
    public static final int library_multidex_libraryDescription=0x7f0f0ae8;
    public static final int library_multidex_libraryName=0x7f0f0ae9;
    public static final int library_multidex_libraryVersion=0x7f0f0aea;
    public static final int library_multidex_libraryWebsite=0x7f0f0aeb;
    public static final int library_multidex_licenseId=0x7f0f0aec;
    public static final int library_multidex_owner=0x7f0f0aed;
    public static final int library_multidex_repositoryLink=0x7f0f0aee;
    public static final int library_multidex_year=0x7f0f0aef;
    public static final int library_observablescrollview_author=0x7f0f0af0;
    public static final int library_observablescrollview_authorWebsite=0x7f0f0af1;
    public static final int library_observablescrollview_classPath=0x7f0f0af2;
    public static final int library_observablescrollview_isOpenSource=0x7f0f0af3;
    public static final int library_observablescrollview_libraryDescription=0x7f0f0af4;
    public static final int library_observablescrollview_libraryName=0x7f0f0af5;
    public static final int library_observablescrollview_libraryVersion=0x7f0f0af6;
    public static final int library_observablescrollview_libraryWebsite=0x7f0f0af7;
    public static final int library_observablescrollview_licenseId=0x7f0f0af8;
    public static final int library_observablescrollview_repositoryLink=0x7f0f0af9;
    public static final int library_okio_author=0x7f0f0afa;
    public static final int library_okio_authorWebsite=0x7f0f0afb;
    public static final int library_okio_classPath=0x7f0f0afc;
    public static final int library_okio_isOpenSource=0x7f0f0afd;
    public static final int library_okio_libraryDescription=0x7f0f0afe;
    public static final int library_okio_libraryName=0x7f0f0aff;
    public static final int library_okio_libraryVersion=0x7f0f0b00;
    public static final int library_okio_libraryWebsite=0x7f0f0b01;
    public static final int library_okio_licenseId=0x7f0f0b02;
    public static final int library_okio_owner=0x7f0f0b03;
    public static final int library_okio_repositoryLink=0x7f0f0b04;
    public static final int library_okio_year=0x7f0f0b05;
    public static final int library_ollie_author=0x7f0f0b06;
    public static final int library_ollie_authorWebsite=0x7f0f0b07;
    public static final int library_ollie_classPath=0x7f0f0b08;
    public static final int library_ollie_isOpenSource=0x7f0f0b09;
    public static final int library_ollie_libraryDescription=0x7f0f0b0a;
    public static final int library_ollie_libraryName=0x7f0f0b0b;
    public static final int library_ollie_libraryVersion=0x7f0f0b0c;
    public static final int library_ollie_libraryWebsite=0x7f0f0b0d;
    public static final int library_ollie_licenseId=0x7f0f0b0e;
    public static final int library_ollie_repositoryLink=0x7f0f0b0f;
    /**
     * This group has owner and year but no authorWebsite, classPath or libraryVersion. The
     * package_resolver, path, pedantic, petitparser, pool, pub_semver, pubspec_parse, quiver and
     * rx_binding groups follow the same nine-field pattern.
     */
    public static final int library_package_config_author=0x7f0f0b10;
    public static final int library_package_config_isOpenSource=0x7f0f0b11;
    public static final int library_package_config_libraryDescription=0x7f0f0b12;
    public static final int library_package_config_libraryName=0x7f0f0b13;
    public static final int library_package_config_libraryWebsite=0x7f0f0b14;
    public static final int library_package_config_licenseId=0x7f0f0b15;
    public static final int library_package_config_owner=0x7f0f0b16;
    public static final int library_package_config_repositoryLink=0x7f0f0b17;
    public static final int library_package_config_year=0x7f0f0b18;
    public static final int library_package_resolver_author=0x7f0f0b19;
    public static final int library_package_resolver_isOpenSource=0x7f0f0b1a;
    public static final int library_package_resolver_libraryDescription=0x7f0f0b1b;
    public static final int library_package_resolver_libraryName=0x7f0f0b1c;
    public static final int library_package_resolver_libraryWebsite=0x7f0f0b1d;
    public static final int library_package_resolver_licenseId=0x7f0f0b1e;
    public static final int library_package_resolver_owner=0x7f0f0b1f;
    public static final int library_package_resolver_repositoryLink=0x7f0f0b20;
    public static final int library_package_resolver_year=0x7f0f0b21;
    public static final int library_parallaxscroll_author=0x7f0f0b22;
    public static final int library_parallaxscroll_authorWebsite=0x7f0f0b23;
    public static final int library_parallaxscroll_classPath=0x7f0f0b24;
    public static final int library_parallaxscroll_isOpenSource=0x7f0f0b25;
    public static final int library_parallaxscroll_libraryDescription=0x7f0f0b26;
    public static final int library_parallaxscroll_libraryName=0x7f0f0b27;
    public static final int library_parallaxscroll_libraryVersion=0x7f0f0b28;
    public static final int library_parallaxscroll_libraryWebsite=0x7f0f0b29;
    public static final int library_parallaxscroll_licenseId=0x7f0f0b2a;
    public static final int library_parallaxscroll_repositoryLink=0x7f0f0b2b;
    public static final int library_path_author=0x7f0f0b2c;
    public static final int library_path_isOpenSource=0x7f0f0b2d;
    public static final int library_path_libraryDescription=0x7f0f0b2e;
    public static final int library_path_libraryName=0x7f0f0b2f;
    public static final int library_path_libraryWebsite=0x7f0f0b30;
    public static final int library_path_licenseId=0x7f0f0b31;
    public static final int library_path_owner=0x7f0f0b32;
    public static final int library_path_repositoryLink=0x7f0f0b33;
    public static final int library_path_year=0x7f0f0b34;
    /**
     * This group has no licenseId. A license lookup for it yields no resource, and any display
     * built from these keys must handle that case.
     */
    public static final int library_paymill_author=0x7f0f0b35;
    public static final int library_paymill_authorWebsite=0x7f0f0b36;
    public static final int library_paymill_classPath=0x7f0f0b37;
    public static final int library_paymill_isOpenSource=0x7f0f0b38;
    public static final int library_paymill_libraryDescription=0x7f0f0b39;
    public static final int library_paymill_libraryName=0x7f0f0b3a;
    public static final int library_paymill_libraryVersion=0x7f0f0b3b;
    public static final int library_paymill_libraryWebsite=0x7f0f0b3c;
    public static final int library_paymill_repositoryLink=0x7f0f0b3d;
    public static final int library_pedantic_author=0x7f0f0b3e;
    public static final int library_pedantic_isOpenSource=0x7f0f0b3f;
    public static final int library_pedantic_libraryDescription=0x7f0f0b40;
    public static final int library_pedantic_libraryName=0x7f0f0b41;
    public static final int library_pedantic_libraryWebsite=0x7f0f0b42;
    public static final int library_pedantic_licenseId=0x7f0f0b43;
    public static final int library_pedantic_owner=0x7f0f0b44;
    public static final int library_pedantic_repositoryLink=0x7f0f0b45;
    public static final int library_pedantic_year=0x7f0f0b46;
    public static final int library_permissionsdispatcher_author=0x7f0f0b47;
    public static final int library_permissionsdispatcher_authorWebsite=0x7f0f0b48;
    public static final int library_permissionsdispatcher_classPath=0x7f0f0b49;
    public static final int library_permissionsdispatcher_isOpenSource=0x7f0f0b4a;
    public static final int library_permissionsdispatcher_libraryDescription=0x7f0f0b4b;
    public static final int library_permissionsdispatcher_libraryName=0x7f0f0b4c;
    public static final int library_permissionsdispatcher_libraryVersion=0x7f0f0b4d;
    public static final int library_permissionsdispatcher_libraryWebsite=0x7f0f0b4e;
    public static final int library_permissionsdispatcher_licenseId=0x7f0f0b4f;
    public static final int library_permissionsdispatcher_repositoryLink=0x7f0f0b50;
    public static final int library_petitparser_author=0x7f0f0b51;
    public static final int library_petitparser_isOpenSource=0x7f0f0b52;
    public static final int library_petitparser_libraryDescription=0x7f0f0b53;
    public static final int library_petitparser_libraryName=0x7f0f0b54;
    public static final int library_petitparser_libraryWebsite=0x7f0f0b55;
    public static final int library_petitparser_licenseId=0x7f0f0b56;
    public static final int library_petitparser_owner=0x7f0f0b57;
    public static final int library_petitparser_repositoryLink=0x7f0f0b58;
    public static final int library_petitparser_year=0x7f0f0b59;
    public static final int library_photoview_author=0x7f0f0b5a;
    public static final int library_photoview_authorWebsite=0x7f0f0b5b;
    public static final int library_photoview_classPath=0x7f0f0b5c;
    public static final int library_photoview_isOpenSource=0x7f0f0b5d;
    public static final int library_photoview_libraryDescription=0x7f0f0b5e;
    public static final int library_photoview_libraryName=0x7f0f0b5f;
    public static final int library_photoview_libraryVersion=0x7f0f0b60;
    public static final int library_photoview_libraryWebsite=0x7f0f0b61;
    public static final int library_photoview_licenseId=0x7f0f0b62;
    public static final int library_photoview_owner=0x7f0f0b63;
    public static final int library_photoview_repositoryLink=0x7f0f0b64;
    public static final int library_photoview_year=0x7f0f0b65;
    public static final int library_pool_author=0x7f0f0b66;
    public static final int library_pool_isOpenSource=0x7f0f0b67;
    public static final int library_pool_libraryDescription=0x7f0f0b68;
    public static final int library_pool_libraryName=0x7f0f0b69;
    public static final int library_pool_libraryWebsite=0x7f0f0b6a;
    public static final int library_pool_licenseId=0x7f0f0b6b;
    public static final int library_pool_owner=0x7f0f0b6c;
    public static final int library_pool_repositoryLink=0x7f0f0b6d;
    public static final int library_pool_year=0x7f0f0b6e;
    public static final int library_priorityjobqueue_author=0x7f0f0b6f;
    public static final int library_priorityjobqueue_authorWebsite=0x7f0f0b70;
    public static final int library_priorityjobqueue_classPath=0x7f0f0b71;
    public static final int library_priorityjobqueue_isOpenSource=0x7f0f0b72;
    public static final int library_priorityjobqueue_libraryDescription=0x7f0f0b73;
    public static final int library_priorityjobqueue_libraryName=0x7f0f0b74;
    public static final int library_priorityjobqueue_libraryVersion=0x7f0f0b75;
    public static final int library_priorityjobqueue_libraryWebsite=0x7f0f0b76;
    public static final int library_priorityjobqueue_licenseId=0x7f0f0b77;
    public static final int library_priorityjobqueue_repositoryLink=0x7f0f0b78;
    public static final int library_pub_semver_author=0x7f0f0b79;
    public static final int library_pub_semver_isOpenSource=0x7f0f0b7a;
    public static final int library_pub_semver_libraryDescription=0x7f0f0b7b;
    public static final int library_pub_semver_libraryName=0x7f0f0b7c;
    public static final int library_pub_semver_libraryWebsite=0x7f0f0b7d;
    public static final int library_pub_semver_licenseId=0x7f0f0b7e;
    public static final int library_pub_semver_owner=0x7f0f0b7f;
    public static final int library_pub_semver_repositoryLink=0x7f0f0b80;
    public static final int library_pub_semver_year=0x7f0f0b81;
    public static final int library_pubspec_parse_author=0x7f0f0b82;
    public static final int library_pubspec_parse_isOpenSource=0x7f0f0b83;
    public static final int library_pubspec_parse_libraryDescription=0x7f0f0b84;
    public static final int library_pubspec_parse_libraryName=0x7f0f0b85;
    public static final int library_pubspec_parse_libraryWebsite=0x7f0f0b86;
    public static final int library_pubspec_parse_licenseId=0x7f0f0b87;
    public static final int library_pubspec_parse_owner=0x7f0f0b88;
    public static final int library_pubspec_parse_repositoryLink=0x7f0f0b89;
    public static final int library_pubspec_parse_year=0x7f0f0b8a;
    public static final int library_qcircledesigntemplate_author=0x7f0f0b8b;
    public static final int library_qcircledesigntemplate_authorWebsite=0x7f0f0b8c;
    public static final int library_qcircledesigntemplate_classPath=0x7f0f0b8d;
    public static final int library_qcircledesigntemplate_isOpenSource=0x7f0f0b8e;
    public static final int library_qcircledesigntemplate_libraryDescription=0x7f0f0b8f;
    public static final int library_qcircledesigntemplate_libraryName=0x7f0f0b90;
    public static final int library_qcircledesigntemplate_libraryVersion=0x7f0f0b91;
    public static final int library_qcircledesigntemplate_libraryWebsite=0x7f0f0b92;
    public static final int library_qcircledesigntemplate_licenseId=0x7f0f0b93;
    public static final int library_qcircledesigntemplate_repositoryLink=0x7f0f0b94;
    /**
     * This group has only eight fields and ends at licenseId, with neither classPath nor
     * repositoryLink.
     */
    public static final int library_qslide_author=0x7f0f0b95;
    public static final int library_qslide_authorWebsite=0x7f0f0b96;
    public static final int library_qslide_isOpenSource=0x7f0f0b97;
    public static final int library_qslide_libraryDescription=0x7f0f0b98;
    public static final int library_qslide_libraryName=0x7f0f0b99;
    public static final int library_qslide_libraryVersion=0x7f0f0b9a;
    public static final int library_qslide_libraryWebsite=0x7f0f0b9b;
    public static final int library_qslide_licenseId=0x7f0f0b9c;
    public static final int library_quiver_author=0x7f0f0b9d;
    public static final int library_quiver_isOpenSource=0x7f0f0b9e;
    public static final int library_quiver_libraryDescription=0x7f0f0b9f;
    public static final int library_quiver_libraryName=0x7f0f0ba0;
    public static final int library_quiver_libraryWebsite=0x7f0f0ba1;
    public static final int library_quiver_licenseId=0x7f0f0ba2;
    public static final int library_quiver_owner=0x7f0f0ba3;
    public static final int library_quiver_repositoryLink=0x7f0f0ba4;
    public static final int library_quiver_year=0x7f0f0ba5;
    public static final int library_rapiddecoder_author=0x7f0f0ba6;
    public static final int library_rapiddecoder_authorWebsite=0x7f0f0ba7;
    public static final int library_rapiddecoder_classPath=0x7f0f0ba8;
    public static final int library_rapiddecoder_isOpenSource=0x7f0f0ba9;
    public static final int library_rapiddecoder_libraryDescription=0x7f0f0baa;
    public static final int library_rapiddecoder_libraryName=0x7f0f0bab;
    public static final int library_rapiddecoder_libraryVersion=0x7f0f0bac;
    public static final int library_rapiddecoder_libraryWebsite=0x7f0f0bad;
    public static final int library_rapiddecoder_licenseId=0x7f0f0bae;
    public static final int library_rapiddecoder_repositoryLink=0x7f0f0baf;
    public static final int library_reactivenetwork_author=0x7f0f0bb0;
    public static final int library_reactivenetwork_authorWebsite=0x7f0f0bb1;
    public static final int library_reactivenetwork_classPath=0x7f0f0bb2;
    public static final int library_reactivenetwork_isOpenSource=0x7f0f0bb3;
    public static final int library_reactivenetwork_libraryDescription=0x7f0f0bb4;
    public static final int library_reactivenetwork_libraryName=0x7f0f0bb5;
    public static final int library_reactivenetwork_libraryVersion=0x7f0f0bb6;
    public static final int library_reactivenetwork_libraryWebsite=0x7f0f0bb7;
    public static final int library_reactivenetwork_licenseId=0x7f0f0bb8;
    public static final int library_reactivenetwork_owner=0x7f0f0bb9;
    public static final int library_reactivenetwork_repositoryLink=0x7f0f0bba;
    public static final int library_reactivenetwork_year=0x7f0f0bbb;
    public static final int library_rebound_author=0x7f0f0bbc;
    public static final int library_rebound_authorWebsite=0x7f0f0bbd;
    public static final int library_rebound_classPath=0x7f0f0bbe;
    public static final int library_rebound_isOpenSource=0x7f0f0bbf;
    public static final int library_rebound_libraryDescription=0x7f0f0bc0;
    public static final int library_rebound_libraryName=0x7f0f0bc1;
    public static final int library_rebound_libraryVersion=0x7f0f0bc2;
    public static final int library_rebound_libraryWebsite=0x7f0f0bc3;
    public static final int library_rebound_licenseId=0x7f0f0bc4;
    public static final int library_rebound_repositoryLink=0x7f0f0bc5;
    public static final int library_recyclerview_v7_author=0x7f0f0bc6;
    public static final int library_recyclerview_v7_authorWebsite=0x7f0f0bc7;
    public static final int library_recyclerview_v7_classPath=0x7f0f0bc8;
    public static final int library_recyclerview_v7_isOpenSource=0x7f0f0bc9;
    public static final int library_recyclerview_v7_libraryDescription=0x7f0f0bca;
    public static final int library_recyclerview_v7_libraryName=0x7f0f0bcb;
    public static final int library_recyclerview_v7_libraryVersion=0x7f0f0bcc;
    public static final int library_recyclerview_v7_libraryWebsite=0x7f0f0bcd;
    public static final int library_recyclerview_v7_licenseId=0x7f0f0bce;
    public static final int library_recyclerview_v7_owner=0x7f0f0bcf;
    public static final int library_recyclerview_v7_repositoryLink=0x7f0f0bd0;
    public static final int library_recyclerview_v7_year=0x7f0f0bd1;
    public static final int library_recyclerviewanimators_author=0x7f0f0bd2;
    public static final int library_recyclerviewanimators_authorWebsite=0x7f0f0bd3;
    public static final int library_recyclerviewanimators_classPath=0x7f0f0bd4;
    public static final int library_recyclerviewanimators_isOpenSource=0x7f0f0bd5;
    public static final int library_recyclerviewanimators_libraryDescription=0x7f0f0bd6;
    public static final int library_recyclerviewanimators_libraryName=0x7f0f0bd7;
    public static final int library_recyclerviewanimators_libraryVersion=0x7f0f0bd8;
    public static final int library_recyclerviewanimators_libraryWebsite=0x7f0f0bd9;
    public static final int library_recyclerviewanimators_licenseId=0x7f0f0bda;
    public static final int library_recyclerviewanimators_repositoryLink=0x7f0f0bdb;
    public static final int library_recyclerviewsnap_author=0x7f0f0bdc;
    public static final int library_recyclerviewsnap_authorWebsite=0x7f0f0bdd;
    public static final int library_recyclerviewsnap_classPath=0x7f0f0bde;
    public static final int library_recyclerviewsnap_isOpenSource=0x7f0f0bdf;
    public static final int library_recyclerviewsnap_libraryDescription=0x7f0f0be0;
    public static final int library_recyclerviewsnap_libraryName=0x7f0f0be1;
    public static final int library_recyclerviewsnap_libraryVersion=0x7f0f0be2;
    public static final int library_recyclerviewsnap_libraryWebsite=0x7f0f0be3;
    public static final int library_recyclerviewsnap_licenseId=0x7f0f0be4;
    public static final int library_recyclerviewsnap_repositoryLink=0x7f0f0be5;
    public static final int library_retrolambda_author=0x7f0f0be6;
    public static final int library_retrolambda_authorWebsite=0x7f0f0be7;
    public static final int library_retrolambda_classPath=0x7f0f0be8;
    public static final int library_retrolambda_isOpenSource=0x7f0f0be9;
    public static final int library_retrolambda_libraryDescription=0x7f0f0bea;
    public static final int library_retrolambda_libraryName=0x7f0f0beb;
    public static final int library_retrolambda_libraryVersion=0x7f0f0bec;
    public static final int library_retrolambda_libraryWebsite=0x7f0f0bed;
    public static final int library_retrolambda_licenseId=0x7f0f0bee;
    public static final int library_retrolambda_repositoryLink=0x7f0f0bef;
    public static final int library_robolectric_author=0x7f0f0bf0;
    public static final int library_robolectric_authorWebsite=0x7f0f0bf1;
    public static final int library_robolectric_classPath=0x7f0f0bf2;
    public static final int library_robolectric_isOpenSource=0x7f0f0bf3;
    public static final int library_robolectric_libraryDescription=0x7f0f0bf4;
    public static final int library_robolectric_libraryName=0x7f0f0bf5;
    public static final int library_robolectric_libraryVersion=0x7f0f0bf6;
    public static final int library_robolectric_libraryWebsite=0x7f0f0bf7;
    public static final int library_robolectric_licenseId=0x7f0f0bf8;
    public static final int library_robolectric_repositoryLink=0x7f0f0bf9;
    public static final int library_robotocalendarview_author=0x7f0f0bfa;
    public static final int library_robotocalendarview_authorWebsite=0x7f0f0bfb;
    public static final int library_robotocalendarview_classPath=0x7f0f0bfc;
    public static final int library_robotocalendarview_isOpenSource=0x7f0f0bfd;
    public static final int library_robotocalendarview_libraryDescription=0x7f0f0bfe;
    public static final int library_robotocalendarview_libraryName=0x7f0f0bff;
    public static final int library_robotocalendarview_libraryVersion=0x7f0f0c00;
    public static final int library_robotocalendarview_libraryWebsite=0x7f0f0c01;
    public static final int library_robotocalendarview_licenseId=0x7f0f0c02;
    public static final int library_robotocalendarview_repositoryLink=0x7f0f0c03;
    public static final int library_rx_binding_author=0x7f0f0c04;
    public static final int library_rx_binding_isOpenSource=0x7f0f0c05;
    public static final int library_rx_binding_libraryDescription=0x7f0f0c06;
    public static final int library_rx_binding_libraryName=0x7f0f0c07;
    public static final int library_rx_binding_libraryWebsite=0x7f0f0c08;
    public static final int library_rx_binding_licenseId=0x7f0f0c09;
    public static final int library_rx_binding_owner=0x7f0f0c0a;
    public static final int library_rx_binding_repositoryLink=0x7f0f0c0b;
    public static final int library_rx_binding_year=0x7f0f0c0c;
    public static final int library_rxandroid_author=0x7f0f0c0d;
    public static final int library_rxandroid_authorWebsite=0x7f0f0c0e;
    public static final int library_rxandroid_classPath=0x7f0f0c0f;
    public static final int library_rxandroid_isOpenSource=0x7f0f0c10;
    public static final int library_rxandroid_libraryDescription=0x7f0f0c11;
    /**
     * Because the IDs are ordered by full name, the rxandroid group comes before rxjava, and the
     * rx_binding group comes before both, since '_' sorts before 'a' in ASCII.
     */
    public static final int library_rxandroid_libraryName=0x7f0f0c12;
    public static final int library_rxandroid_libraryVersion=0x7f0f0c13;
    public static final int library_rxandroid_libraryWebsite=0x7f0f0c14;
    public static final int library_rxandroid_licenseId=0x7f0f0c15;
    public static final int library_rxandroid_owner=0x7f0f0c16;
    public static final int library_rxandroid_repositoryLink=0x7f0f0c17;
    public static final int library_rxandroid_year=0x7f0f0c18;
    public static final int library_rxjava_author=0x7f0f0c19;
    public static final int library_rxjava_authorWebsite=0x7f0f0c1a;
    public static final int library_rxjava_classPath=0x7f0f0c1b;
    public static final int library_rxjava_isOpenSource=0x7f0f0c1c;
    public static final int library_rxjava_libraryDescription=0x7f0f0c1d;
    public static final int library_rxjava_libraryName=0x7f0f0c1e;
    public static final int library_rxjava_libraryVersion=0x7f0f0c1f;
    public static final int library_rxjava_libraryWebsite=0x7f0f0c20;
    /**
     * This is the last field here, and the rxjava group has no repositoryLink field. Any string
     * added later whose name sorts after this one takes index 0x0c22 onward, while a name sorting
     * earlier renumbers everything after it.
     */
    public static final int library_rxjava_licenseId=0x7f0f0c21;
}
