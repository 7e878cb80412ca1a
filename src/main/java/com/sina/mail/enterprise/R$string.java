/*
 * Maps each name to a fixed int id, and these ids are used in the way of Android string resource
 * identifiers. The class holds no logic and no mutable state: it is a flat table of public
 * constants that other classes read by name. Each value is larger than the one on the line above
 * it, so no two names share an id. The values are not contiguous, so callers must name each
 * constant and must not work out one id from another by adding an offset.
 */
package com.sina.mail.enterprise;

/**
 * The class is final and its only constructor is private, so it can be neither subclassed nor
 * instantiated. It exists only as a namespace for static constants. A read such as R$string.accept
 * resolves to a plain int, and no object is involved.
 */
public final class R$string {
    /**
     * Private so that no instance can be made. None is needed, because every member is static.
     * Nothing in the class calls this constructor.
     */
    private R$string(){}

    /**
     * Every field below is a static final int with a literal initializer, which makes it a
     * compile-time constant in Java. The compiler copies the number into each class that reads it,
     * and such a read does not even load this class. If a value here is changed, every class that
     * uses it must be recompiled, or it keeps the old number. The constants are also legal as case
     * labels in a switch statement.
     */
    public static final int accept                                                         = 2131886107;
    /**
     * The five add_att_from_* ids run from 2131886108 to 2131886112 without a gap. That is true of
     * this run only. A chooser that maps a picked option to one of these ids should still name
     * each constant rather than add an index to the first.
     */
    public static final int add_att_from_camera                                            = 2131886108;
    public static final int add_att_from_collection                                        = 2131886109;
    public static final int add_att_from_document                                          = 2131886110;
    public static final int add_att_from_gallery                                           = 2131886111;
    public static final int add_att_from_video                                             = 2131886112;
    /**
     * add_contact (2131886113) and add_contact_tips (2131886116) are separate ids with two entries
     * between them. Code that shows a label together with its tip must refer to both constants by
     * name.
     */
    public static final int add_contact                                                    = 2131886113;
    public static final int add_contact_from_system_contacts                               = 2131886114;
    public static final int add_contact_from_system_contacts_tips                           = 2131886115;
    public static final int add_contact_tips                                               = 2131886116;
    public static final int add_remarks                                                    = 2131886117;
    public static final int add_to                                                         = 2131886118;
    public static final int add_to_local_contact                                           = 2131886119;
    /**
     * The four address_separately* constants take the consecutive ids 2131886120 to 2131886123.
     * The plain name and the _closed and _opened variants are distinct ids, so changing the text
     * reached through one leaves the others untouched.
     */
    public static final int address_separately                                             = 2131886120;
    public static final int address_separately_closed                                      = 2131886121;
    public static final int address_separately_opened                                      = 2131886122;
    public static final int address_separately_tips                                        = 2131886123;
    /**
     * The 59 agc_ constants fill 2131886124 through 2131886182 with no gap, ordered by the
     * hexadecimal text after the prefix. These names are used exactly as they stand and must be
     * copied character for character. A single changed digit gives an unknown symbol at compile
     * time, not a wrong id.
     */
    public static final int agc_02CAC09AC82718922B7A47188A3EF7CB928CA8D0EBE456FE3A763223DC25E33E = 2131886124;
    public static final int agc_039385256A8E064A3FBA0E5DC382B8F03961789D7A12A9D0BB248FFEDD6D1470 = 2131886125;
    public static final int agc_0692DAD5D21427E7CCE627E8DC1ED71FDB307EBDC4DFB3A554BC60FCCE38E034 = 2131886126;
    public static final int agc_0DC3A56C1AC03D404A409264B0AED075A38F9EB082F5057704EA33D4B5B9B9C9 = 2131886127;
    public static final int agc_109B7B0344C0EDE50A1F3332C0015C78281E801719F522B4F20FDF815A5BCC3F = 2131886128;
    public static final int agc_1DAF2070F644F3B6CEA88178D5DA98CE4A7A380B545F415B1A228519B1E134C8 = 2131886129;
    public static final int agc_1F79ACBA9BD8A7666759524C3052C88689CBB5873811854517CBBE65DC268EAA = 2131886130;
    public static final int agc_2CF9BE2236D08368B0649449A8546AA52B2038D467F630312C146F9EA821AC2E = 2131886131;
    public static final int agc_346F273384FE025F17324187A93E7E3BFB08DD081290E00F942EE066625A31DD = 2131886132;
    public static final int agc_35623988AD86DCDA34F1257D6E93F34177702C6302115D897E60D38E0816CD35 = 2131886133;
    public static final int agc_3C5E7223FA10AEB1FFA081C86F85F3C23A0526877FBC6A3A77C4D36A7BA9AAB3 = 2131886134;
    public static final int agc_3D7A0A63AA0374539D58FF4B3034CF00D2353E3A780A0F85C35566E329358934 = 2131886135;
    public static final int agc_3FC6CD8093B4922272D7E36E11F6576A13C3767B8DFE7E7C806E0B096B233E18 = 2131886136;
    public static final int agc_42CFA4FE0F87541B3B3F9793F5D829BE381703BB99853CCC25D018996F251536 = 2131886137;
    public static final int agc_432BA784B7D2E3A6C73AB69659D3300DC6258E318543A10B50EA4B770C67DAB3 = 2131886138;
    public static final int agc_4A1001369614B0D938752C6AB4967DE352A3ADD13CAE741A7DF78EE728F74136 = 2131886139;
    public static final int agc_4D79CE1E9E81D44FFC3CBFEC80D073F18409AAC96E2DAFB11951005E99B02EDB = 2131886140;
    public static final int agc_4E59F3D37D339A997CACA4A0C457DAA94A1F044555D950F1F9835B0B6F600D38 = 2131886141;
    public static final int agc_52C6C717F2BEA9936D7DEDC27E412B9E7AC9A6642A6D0AEE353B2B14737100F5 = 2131886142;
    public static final int agc_55A14C88686718883C90D427958F540EC05210E430ED915D772D8F34C350D08B = 2131886143;
    public static final int agc_56BB9FCDF7DAFDC12F18BE8BF765769B14E090D615353A1FF24238CC17EF2F2F = 2131886144;
    public static final int agc_5B1EF301F6E8D26793B9699E972C1FE3B4563543360C2A380F9C42CED9967B7B = 2131886145;
    public static final int agc_5B5AF298A58B98DB86A04DB0E3B1924F7EAC7A14CA781F042E5F999BD413CC9E = 2131886146;
    public static final int agc_63F3255D837430EC4C799B2B5A8091A554A101C6FAC114907463E723AF33B544 = 2131886147;
    public static final int agc_66412D70318648FA3BDD00A3CB2E73EE439F788EBA8010232B3B145A1ADE18F4 = 2131886148;
    public static final int agc_69589FA8E5257AA8E3C477503B5586F4B4981C77F69B612318E3FC7AF1B00890 = 2131886149;
    public static final int agc_6D239E4C2FF1354F6DBB62ED715B0B2A4058A2C1B368EB9F5FAF8B457ED28FA6 = 2131886150;
    public static final int agc_6DC2F1E7B3508CE97B8A34B184EAD19FADAAC83160422DE0BA2F78B0438C6A98 = 2131886151;
    public static final int agc_7946AE46AB6C7F8CBDCAF61B99109C7C5309E95125FEA7458FBF603EC34F79F0 = 2131886152;
    public static final int agc_7AE336DAB422A03E8E8A5A88C60ACA96939FAAC47AFC07F2870F0CAD9FB9C952 = 2131886153;
    public static final int agc_82EF8D63B2BE36159522C21C4D086D73D713FEEEE73A9F1FAF569DFCE12A4EAD = 2131886154;
    public static final int agc_836CE23119A6E21FA622B66B25341D1D32735FAA2839B33D60C4D59B7AD62151 = 2131886155;
    public static final int agc_840FE2348B9312C51373EFB2E2F030D10C43688DDE98467C8DD63AC7DC1855AB = 2131886156;
    public static final int agc_864E57EAF6D5DB70BE861700AFF6C17A93A9D202732BCB4048B0CDBB6EBF578F = 2131886157;
    public static final int agc_8CBEB54DD45F5D2D07C517A93D2C07AC37E088876F07FDDF2D74CEFF5500AE68 = 2131886158;
    public static final int agc_8EC943399EB9730C69A7B8E4E46D24911E8F900AC2F52A3DF251327694CD8EFA = 2131886159;
    public static final int agc_921057513A7C8EA60A9AB168E9BE65F5A2A40F47A2725FF4CDDC8793353BD4D3 = 2131886160;
    public static final int agc_943F28EFD067BBA193A2BABED8B2DCC2AB346B483A7A7FFE4EEF97B6A6E8E95B = 2131886161;
    public static final int agc_9DC49C8F80976A4BBF66BAEB9E45411D48B9FF330496D999644E7835EBBC949C = 2131886162;
    public static final int agc_A957AA80726AF0C438189B1E3703E5FF6FE072D7AEA1E90C98FC5AD863C11F19 = 2131886163;
    public static final int agc_B1D468BFE76734080F76B2B7AFCD4E74561AE0CB6D3E48BC35857EFB95EA0BA0 = 2131886164;
    public static final int agc_B27AF20A9C5C1AF5C9321B038A090D4201968080E00BC532C796B6B908962865 = 2131886165;
    public static final int agc_B306EDA810E24A85B9E96B29457CBA22E7AB7624F9F2D241D325EAA1B74DAB4B = 2131886166;
    public static final int agc_B67855847386884DB0CC7F366F0BDBE5590016B80BB3F5DD82FCAB6DA71B308E = 2131886167;
    /**
     * This agc_ entry, with id 2131886168, has no agc_plugin_ entry with the same suffix. The id
     * difference between matching pairs shrinks at this point.
     * agc_BC901C8B36CDC03EBB04723478E129DF780D638FD72D54B370EA8D3B66E0F004 is 2131886170 and its
     * agc_plugin_ twin is 2131886228, a difference of 58, whereas the pairs above differ by 59.
     */
    public static final int agc_B9EAB77AB7FDFB9A9577EEAC5B15C13D00CD198883FD8D2BCF6CD048B1DB8EAC = 2131886168;
    public static final int agc_BBDF9F0726A01601D4E4BF9E72773A433618FB3F7514B54A33FF474E7DAB506D = 2131886169;
    public static final int agc_BC901C8B36CDC03EBB04723478E129DF780D638FD72D54B370EA8D3B66E0F004 = 2131886170;
    public static final int agc_C3DED0D7C90067F30C634C6CDEFFC61344FA2694CC52ECE824A3F70C8CDFA666 = 2131886171;
    public static final int agc_C4330BAE8FC09BD4A959CF04DAEE8EFE115C9EDA57BA69F3289EE86FD4D9202E = 2131886172;
    public static final int agc_C5B898FED8EB426373F5B7236223347292A472BFE8B3AF180298BA6A87272CB5 = 2131886173;
    public static final int agc_C614C7C98C4CAB19398311B2C2FE838A2E7F3C715B230710A5E58E3E578F45BB = 2131886174;
    public static final int agc_C84FA3884427F8CBBA6C61F1A49F27195E388EEB48D06EBE4BF55B847BA24A19 = 2131886175;
    /**
     * This agc_ entry, with id 2131886176, also has no agc_plugin_ twin. The agc_plugin_ list
     * instead has its own unpaired entry, 2131886234, at about this point in hex order. The pairs
     * on either side therefore still differ by 58.
     */
    public static final int agc_D96112F0F656550C8068DE16CF313478D253DDAF4E18EEE01F6D94CA6DD5013F = 2131886176;
    public static final int agc_E0F2A5F770721323CD9E494601CD2DD641D0544D4AD53BF2F693C48164005168 = 2131886177;
    public static final int agc_EB3381D0A0BF05A68A3A3BB3A0A5F32CA98503EC69D0CA217FC3A1403801B633 = 2131886178;
    public static final int agc_EE001E9D3CDF6CA23C0A5C2EBFBC2CBC03C17F2BF79DC1B5241B449FE461874D = 2131886179;
    /**
     * This entry, id 2131886180, is the last agc_ constant without an agc_plugin_ twin. After it
     * the pair difference falls to 57. For example,
     * agc_FD0DD1D94F57432D9B43A79F2E139F3DEFAF32FD2DEAB955F17285863E78F8A5 is 2131886182 and its
     * agc_plugin_ twin is 2131886239.
     */
    public static final int agc_F56D9E20C47154729D3F411FD73FA2BDDF0330EB0A9873ACC352CC371FC5A767 = 2131886180;
    public static final int agc_F8EBEB2E04C248348C1BA7F1864FC2965663846860E09D6B39E6EA5DE4E88862 = 2131886181;
    public static final int agc_FD0DD1D94F57432D9B43A79F2E139F3DEFAF32FD2DEAB955F17285863E78F8A5 = 2131886182;
    /**
     * The 57 agc_plugin_ constants fill 2131886183 through 2131886239 with no gap, directly after
     * the agc_ block. Many share their suffix with an agc_ name, but not all do, and the
     * difference between a pair is 59, 58 or 57 depending on its position. Any code that needs
     * both ids of a pair must name both constants. Computing one from the other with a fixed
     * offset would give the wrong id.
     */
    public static final int agc_plugin_02CAC09AC82718922B7A47188A3EF7CB928CA8D0EBE456FE3A763223DC25E33E = 2131886183;
    public static final int agc_plugin_039385256A8E064A3FBA0E5DC382B8F03961789D7A12A9D0BB248FFEDD6D1470 = 2131886184;
    public static final int agc_plugin_0692DAD5D21427E7CCE627E8DC1ED71FDB307EBDC4DFB3A554BC60FCCE38E034 = 2131886185;
    public static final int agc_plugin_0DC3A56C1AC03D404A409264B0AED075A38F9EB082F5057704EA33D4B5B9B9C9 = 2131886186;
    public static final int agc_plugin_109B7B0344C0EDE50A1F3332C0015C78281E801719F522B4F20FDF815A5BCC3F = 2131886187;
    public static final int agc_plugin_1DAF2070F644F3B6CEA88178D5DA98CE4A7A380B545F415B1A228519B1E134C8 = 2131886188;
    /**
     * This agc_plugin_ entry, id 2131886189, has no agc_ twin.
     * agc_1F79ACBA9BD8A7666759524C3052C88689CBB5873811854517CBBE65DC268EAA, on the agc_ side, has
     * no agc_plugin_ twin. The two unpaired entries balance each other, so the pairs around them
     * keep a difference of 59. For example, the 2CF9BE22... pair is 2131886131 and 2131886190.
     */
    public static final int agc_plugin_20C39C427C0DC45EDDE623F1961B39EF8692D82E13D5C53E83B87FE9C2545BE3 = 2131886189;
    public static final int agc_plugin_2CF9BE2236D08368B0649449A8546AA52B2038D467F630312C146F9EA821AC2E = 2131886190;
    public static final int agc_plugin_346F273384FE025F17324187A93E7E3BFB08DD081290E00F942EE066625A31DD = 2131886191;
    public static final int agc_plugin_35623988AD86DCDA34F1257D6E93F34177702C6302115D897E60D38E0816CD35 = 2131886192;
    public static final int agc_plugin_3C5E7223FA10AEB1FFA081C86F85F3C23A0526877FBC6A3A77C4D36A7BA9AAB3 = 2131886193;
    public static final int agc_plugin_3D7A0A63AA0374539D58FF4B3034CF00D2353E3A780A0F85C35566E329358934 = 2131886194;
    public static final int agc_plugin_3FC6CD8093B4922272D7E36E11F6576A13C3767B8DFE7E7C806E0B096B233E18 = 2131886195;
    public static final int agc_plugin_42CFA4FE0F87541B3B3F9793F5D829BE381703BB99853CCC25D018996F251536 = 2131886196;
    public static final int agc_plugin_432BA784B7D2E3A6C73AB69659D3300DC6258E318543A10B50EA4B770C67DAB3 = 2131886197;
    public static final int agc_plugin_4A1001369614B0D938752C6AB4967DE352A3ADD13CAE741A7DF78EE728F74136 = 2131886198;
    public static final int agc_plugin_4D79CE1E9E81D44FFC3CBFEC80D073F18409AAC96E2DAFB11951005E99B02EDB = 2131886199;
    public static final int agc_plugin_4E59F3D37D339A997CACA4A0C457DAA94A1F044555D950F1F9835B0B6F600D38 = 2131886200;
    public static final int agc_plugin_52C6C717F2BEA9936D7DEDC27E412B9E7AC9A6642A6D0AEE353B2B14737100F5 = 2131886201;
    public static final int agc_plugin_55A14C88686718883C90D427958F540EC05210E430ED915D772D8F34C350D08B = 2131886202;
    public static final int agc_plugin_56BB9FCDF7DAFDC12F18BE8BF765769B14E090D615353A1FF24238CC17EF2F2F = 2131886203;
    public static final int agc_plugin_5B1EF301F6E8D26793B9699E972C1FE3B4563543360C2A380F9C42CED9967B7B = 2131886204;
    public static final int agc_plugin_5B5AF298A58B98DB86A04DB0E3B1924F7EAC7A14CA781F042E5F999BD413CC9E = 2131886205;
    public static final int agc_plugin_63F3255D837430EC4C799B2B5A8091A554A101C6FAC114907463E723AF33B544 = 2131886206;
    public static final int agc_plugin_66412D70318648FA3BDD00A3CB2E73EE439F788EBA8010232B3B145A1ADE18F4 = 2131886207;
    public static final int agc_plugin_69589FA8E5257AA8E3C477503B5586F4B4981C77F69B612318E3FC7AF1B00890 = 2131886208;
    public static final int agc_plugin_6D239E4C2FF1354F6DBB62ED715B0B2A4058A2C1B368EB9F5FAF8B457ED28FA6 = 2131886209;
    public static final int agc_plugin_6DC2F1E7B3508CE97B8A34B184EAD19FADAAC83160422DE0BA2F78B0438C6A98 = 2131886210;
    public static final int agc_plugin_7946AE46AB6C7F8CBDCAF61B99109C7C5309E95125FEA7458FBF603EC34F79F0 = 2131886211;
    public static final int agc_plugin_7AE336DAB422A03E8E8A5A88C60ACA96939FAAC47AFC07F2870F0CAD9FB9C952 = 2131886212;
    public static final int agc_plugin_82EF8D63B2BE36159522C21C4D086D73D713FEEEE73A9F1FAF569DFCE12A4EAD = 2131886213;
    public static final int agc_plugin_836CE23119A6E21FA622B66B25341D1D32735FAA2839B33D60C4D59B7AD62151 = 2131886214;
    public static final int agc_plugin_840FE2348B9312C51373EFB2E2F030D10C43688DDE98467C8DD63AC7DC1855AB = 2131886215;
    public static final int agc_plugin_864E57EAF6D5DB70BE861700AFF6C17A93A9D202732BCB4048B0CDBB6EBF578F = 2131886216;
    public static final int agc_plugin_8CBEB54DD45F5D2D07C517A93D2C07AC37E088876F07FDDF2D74CEFF5500AE68 = 2131886217;
    public static final int agc_plugin_8EC943399EB9730C69A7B8E4E46D24911E8F900AC2F52A3DF251327694CD8EFA = 2131886218;
    public static final int agc_plugin_921057513A7C8EA60A9AB168E9BE65F5A2A40F47A2725FF4CDDC8793353BD4D3 = 2131886219;
    public static final int agc_plugin_943F28EFD067BBA193A2BABED8B2DCC2AB346B483A7A7FFE4EEF97B6A6E8E95B = 2131886220;
    public static final int agc_plugin_9DC49C8F80976A4BBF66BAEB9E45411D48B9FF330496D999644E7835EBBC949C = 2131886221;
    public static final int agc_plugin_A957AA80726AF0C438189B1E3703E5FF6FE072D7AEA1E90C98FC5AD863C11F19 = 2131886222;
    public static final int agc_plugin_B1D468BFE76734080F76B2B7AFCD4E74561AE0CB6D3E48BC35857EFB95EA0BA0 = 2131886223;
    public static final int agc_plugin_B27AF20A9C5C1AF5C9321B038A090D4201968080E00BC532C796B6B908962865 = 2131886224;
    public static final int agc_plugin_B306EDA810E24A85B9E96B29457CBA22E7AB7624F9F2D241D325EAA1B74DAB4B = 2131886225;
    public static final int agc_plugin_B67855847386884DB0CC7F366F0BDBE5590016B80BB3F5DD82FCAB6DA71B308E = 2131886226;
    public static final int agc_plugin_BBDF9F0726A01601D4E4BF9E72773A433618FB3F7514B54A33FF474E7DAB506D = 2131886227;
    public static final int agc_plugin_BC901C8B36CDC03EBB04723478E129DF780D638FD72D54B370EA8D3B66E0F004 = 2131886228;
    public static final int agc_plugin_C3DED0D7C90067F30C634C6CDEFFC61344FA2694CC52ECE824A3F70C8CDFA666 = 2131886229;
    public static final int agc_plugin_C4330BAE8FC09BD4A959CF04DAEE8EFE115C9EDA57BA69F3289EE86FD4D9202E = 2131886230;
    public static final int agc_plugin_C5B898FED8EB426373F5B7236223347292A472BFE8B3AF180298BA6A87272CB5 = 2131886231;
    public static final int agc_plugin_C614C7C98C4CAB19398311B2C2FE838A2E7F3C715B230710A5E58E3E578F45BB = 2131886232;
    public static final int agc_plugin_C84FA3884427F8CBBA6C61F1A49F27195E388EEB48D06EBE4BF55B847BA24A19 = 2131886233;
    /**
     * This agc_plugin_ entry, id 2131886234, is unpaired, as noted at the matching point in the
     * agc_ block. Removing or adding an entry in either block would shift the ids of every entry
     * after it in the table.
     */
    public static final int agc_plugin_DA2F073E06F78938166F247273729DFE465BF7E46105C13CE7CC651047BF0CA4 = 2131886234;
    public static final int agc_plugin_E0F2A5F770721323CD9E494601CD2DD641D0544D4AD53BF2F693C48164005168 = 2131886235;
    public static final int agc_plugin_EB3381D0A0BF05A68A3A3BB3A0A5F32CA98503EC69D0CA217FC3A1403801B633 = 2131886236;
    public static final int agc_plugin_EE001E9D3CDF6CA23C0A5C2EBFBC2CBC03C17F2BF79DC1B5241B449FE461874D = 2131886237;
    public static final int agc_plugin_F8EBEB2E04C248348C1BA7F1864FC2965663846860E09D6B39E6EA5DE4E88862 = 2131886238;
    public static final int agc_plugin_FD0DD1D94F57432D9B43A79F2E139F3DEFAF32FD2DEAB955F17285863E78F8A5 = 2131886239;
    /**
     * agree takes 2131886240, the next number after the last agc_plugin_ id. The plain-named
     * constants resume from here.
     */
    public static final int agree                                                          = 2131886240;
    public static final int agree_and_continue                                             = 2131886241;
    public static final int alert                                                          = 2131886242;
    /**
     * The sequence skips a number here: alert is 2131886242 and app_name is 2131886244. This is
     * one concrete case showing that the numbers cannot be treated as a dense array.
     */
    public static final int app_name                                                       = 2131886244;
    public static final int app_slogan                                                     = 2131886245;
    /**
     * append_as_attachment is 2131886247, and app_slogan above it is 2131886245. This is another
     * single-step skip in the numbering.
     */
    public static final int append_as_attachment                                           = 2131886247;
    public static final int att_load_fail                                                  = 2131886248;
    public static final int att_store                                                      = 2131886249;
    public static final int att_transform_remind_tips                                      = 2131886250;
    public static final int attachment_select_mode_title                                   = 2131886251;
    public static final int back_to_edit                                                   = 2131886252;
    /**
     * There are two bcc ids, one for the compose layout and one for the generic layout. Because
     * they are distinct, the compose and generic labels are looked up separately. The same split
     * holds for the cc_ and recipient_ pairs further down.
     */
    public static final int bcc_for_compose_layout                                         = 2131886253;
    public static final int bcc_for_layout                                                 = 2131886254;
    public static final int belong_account                                                 = 2131886255;
    /**
     * btn jumps to 2131886262 from 2131886255 on the line above. Several numbers in a row are
     * unused in this table.
     */
    public static final int btn                                                            = 2131886262;
    public static final int cancel_app                                                     = 2131886271;
    public static final int cancel_att_convert_tips                                        = 2131886272;
    public static final int cancel_collect                                                 = 2131886273;
    public static final int cancel_transform                                               = 2131886275;
    public static final int cannot_login                                                   = 2131886276;
    /**
     * cc_and_bcc_for_layout has its own id, 2131886277. Code that shows a combined cc/bcc label
     * uses this single constant, not the cc_ and bcc_ constants one after the other.
     */
    public static final int cc_and_bcc_for_layout                                          = 2131886277;
    public static final int cc_for_compose_layout                                          = 2131886278;
    public static final int cc_for_layout                                                  = 2131886279;
    public static final int change_account                                                 = 2131886280;
    public static final int clean_search_history                                           = 2131886284;
    public static final int close                                                          = 2131886286;
    public static final int collect                                                        = 2131886287;
    public static final int company_contacts                                               = 2131886288;
    public static final int company_notice                                                 = 2131886289;
    public static final int compose_message                                                = 2131886290;
    /**
     * The name has extra spacing before the equals sign compared with its neighbours. This is
     * layout only and does not affect the value 2131886291.
     */
    public static final int compress_pic_dialog_title                                       = 2131886291;
    public static final int contact                                                        = 2131886293;
    public static final int contact_book                                                   = 2131886294;
    public static final int contacts                                                       = 2131886295;
    public static final int copyright_ad                                                   = 2131886296;
    public static final int copyright_content                                              = 2131886297;
    public static final int copyright_title                                                = 2131886298;
    /**
     * countDownFormat is the one camelCase name among snake_case ones. It must be written with
     * exactly this casing, because Java identifiers are case-sensitive and count_down_format would
     * not compile.
     */
    public static final int countDownFormat                                                = 2131886299;
    public static final int create_failed                                                  = 2131886300;
    public static final int create_succeed                                                 = 2131886301;
    public static final int data_load_fail                                                 = 2131886302;
    /**
     * decline (2131886305) and del_confirm (2131886307) skip a number, as happens at several
     * places in this table.
     */
    public static final int decline                                                        = 2131886305;
    public static final int del_confirm                                                    = 2131886307;
    public static final int del_contact                                                    = 2131886308;
    /**
     * The delete group runs from delete (2131886309) to deleting (2131886319). delete_fail is
     * 2131886311 and delete_success is 2131886318. Every one of these is a plain int, so passing
     * the failure id where the success id belongs still compiles. Only the name at the call site
     * keeps them apart.
     */
    public static final int delete                                                         = 2131886309;
    public static final int delete_draft                                                   = 2131886310;
    public static final int delete_fail                                                    = 2131886311;
    public static final int delete_mail                                                    = 2131886312;
    public static final int delete_mail_tips                                               = 2131886313;
    public static final int delete_old_file_tips                                           = 2131886314;
    /**
     * The three delete_or_move_dialog_* ids are consecutive, from 2131886315 to 2131886317. A
     * dialog that shows all three must still name each one.
     */
    public static final int delete_or_move_dialog_content                                  = 2131886315;
    public static final int delete_or_move_dialog_error_msg_default                        = 2131886316;
    public static final int delete_or_move_dialog_title                                    = 2131886317;
    public static final int delete_success                                                 = 2131886318;
    public static final int deleting                                                       = 2131886319;
    public static final int detail                                                         = 2131886320;
    public static final int discard_edits                                                  = 2131886321;
    public static final int download                                                       = 2131886323;
    public static final int download_all                                                   = 2131886325;
    public static final int download_error                                                 = 2131886326;
    public static final int draft_box                                                      = 2131886327;
    public static final int draft_create_failed                                            = 2131886328;
    /**
     * These two draft_max_att_size_error_* ids differ only by a suffix and have adjacent values,
     * 2131886329 and 2131886330. Choosing between them depends on the calling code, not on
     * anything held here.
     */
    public static final int draft_max_att_size_error_tip_for_remove_save                   = 2131886329;
    public static final int draft_max_att_size_error_tip_for_send                          = 2131886330;
    public static final int edit                                                           = 2131886331;
    public static final int edit_contact                                                   = 2131886332;
    /**
     * email (2131886334) and email_bak (2131886335) are separate ids. The matching
     * wrong_email_tips and wrong_email_bak_tips near the end of the file are also separate, so
     * each field has its own pair of label and error ids.
     */
    public static final int email                                                          = 2131886334;
    public static final int email_bak                                                      = 2131886335;
    public static final int empty_feedback_tips                                            = 2131886336;
    public static final int empty_mails                                                    = 2131886337;
    public static final int empty_name_tips                                                = 2131886338;
    public static final int empty_search                                                   = 2131886339;
    public static final int empty_sketch                                                   = 2131886340;
    /**
     * empty_subject and empty_subject_tips are adjacent, 2131886341 and 2131886342.
     * input_subject_tips further down is a third, separate id for subject-related text.
     */
    public static final int empty_subject                                                  = 2131886341;
    public static final int empty_subject_tips                                             = 2131886342;
    public static final int ent_signature_prefix                                           = 2131886343;
    public static final int error_email                                                    = 2131886345;
    public static final int external_open                                                  = 2131886348;
    /**
     * The two fail_add_att_content_* ids, 2131886351 and 2131886352, differ only in their suffix.
     * The draft_max_att_size_error_* pair above follows the same split.
     */
    public static final int fail_add_att_content_for_remote_save                           = 2131886351;
    public static final int fail_add_att_content_for_send                                  = 2131886352;
    public static final int fail_operation                                                 = 2131886353;
    public static final int feedback_content                                               = 2131886354;
    public static final int feedback_email                                                 = 2131886355;
    public static final int feedback_email_tips                                            = 2131886356;
    public static final int feedback_img                                                   = 2131886357;
    public static final int feedback_tips                                                  = 2131886358;
    public static final int file                                                           = 2131886359;
    public static final int file_collect_box                                               = 2131886360;
    public static final int file_not_exist_tips                                            = 2131886361;
    public static final int filter                                                         = 2131886362;
    public static final int filter_att                                                     = 2131886363;
    public static final int filter_star                                                    = 2131886364;
    public static final int filter_unread                                                  = 2131886365;
    /**
     * The eight flag_* ids run from 2131886366 to 2131886373 without a gap. They include separate
     * add and remove forms for read and star. Each state label therefore has its own id and does
     * not rely on a shared template.
     */
    public static final int flag_add_read                                                  = 2131886366;
    public static final int flag_add_star                                                  = 2131886367;
    public static final int flag_all_read                                                  = 2131886368;
    public static final int flag_no_read                                                   = 2131886369;
    public static final int flag_read                                                      = 2131886370;
    public static final int flag_remove_read                                               = 2131886371;
    public static final int flag_remove_star                                               = 2131886372;
    public static final int flag_star                                                      = 2131886373;
    public static final int fold                                                           = 2131886374;
    /**
     * The five folder_name_* ids are consecutive, from 2131886375 to 2131886379. Even so, a
     * folder-type switch should name each constant. Inserting a new name in this range would shift
     * every id after it.
     */
    public static final int folder_name_drafts                                             = 2131886375;
    public static final int folder_name_inbox                                              = 2131886376;
    public static final int folder_name_junk                                               = 2131886377;
    public static final int folder_name_sent                                               = 2131886378;
    public static final int folder_name_trash                                              = 2131886379;
    public static final int forward                                                        = 2131886380;
    public static final int from                                                           = 2131886381;
    public static final int from_for_layout                                                = 2131886382;
    public static final int gallery                                                        = 2131886383;
    public static final int go_on                                                          = 2131886384;
    public static final int got_it                                                         = 2131886385;
    public static final int goto_setting                                                   = 2131886386;
    public static final int hide_detail                                                    = 2131886389;
    /**
     * icp and icp_filename are both int ids of entries in the string table. The _filename entry
     * holds only a number here, like every other field.
     */
    public static final int icp                                                            = 2131886398;
    public static final int icp_filename                                                   = 2131886399;
    public static final int inner_line                                                     = 2131886400;
    public static final int input_subject_tips                                             = 2131886401;
    /**
     * load_fail_please_retry is 2131886421, and inner_line above it is 2131886400. This is the
     * widest jump so far.
     */
    public static final int load_fail_please_retry                                         = 2131886421;
    public static final int location_report                                                = 2131886422;
    public static final int login_expired_tips                                             = 2131886423;
    public static final int login_on_login_btn                                             = 2131886424;
    public static final int login_privacy_agree                                            = 2131886425;
    public static final int login_tos_disagree                                             = 2131886426;
    public static final int logout                                                         = 2131886427;
    /**
     * The mail_* ids start at 2131886439, after logout at 2131886427. mail_load_complete,
     * mail_load_fail and mail_loading are three separate ids.
     */
    public static final int mail_atts                                                      = 2131886439;
    public static final int mail_display_abnormal                                          = 2131886440;
    public static final int mail_load_complete                                             = 2131886441;
    public static final int mail_load_fail                                                 = 2131886442;
    public static final int mail_loading                                                   = 2131886443;
    public static final int mail_signature                                                 = 2131886444;
    public static final int mailbox                                                        = 2131886445;
    public static final int manage                                                         = 2131886446;
    /**
     * me is 2131886469, a jump from manage at 2131886446. It begins the run of meeting_* ids.
     */
    public static final int me                                                             = 2131886469;
    /**
     * The meeting_*_tips ids here and the you_*_meeting_tips ids at the end of the file are
     * separate sets. Accepted, declined and tentative each have one id in each set.
     */
    public static final int meeting_accepted_tips                                          = 2131886470;
    public static final int meeting_declined_tips                                          = 2131886471;
    public static final int meeting_default_subject                                        = 2131886472;
    public static final int meeting_expired_tips                                           = 2131886473;
    public static final int meeting_tentative_tips                                         = 2131886474;
    public static final int message_reload_tips                                            = 2131886475;
    public static final int message_select_mode_title                                      = 2131886476;
    /**
     * message_selected_count and selected_count (2131886741) are distinct ids. A view that
     * switches between message selection and general selection must pick the right one by name.
     */
    public static final int message_selected_count                                         = 2131886477;
    public static final int move_failed                                                    = 2131886480;
    /**
     * move_succeed (2131886481) and move_succeed_to (2131886482) are two separate ids. The trash
     * variants start right after them, at 2131886484.
     */
    public static final int move_succeed                                                   = 2131886481;
    public static final int move_succeed_to                                                = 2131886482;
    public static final int move_to_other_folder                                           = 2131886483;
    public static final int move_to_trash                                                  = 2131886484;
    public static final int move_to_trash_succeed                                          = 2131886485;
    public static final int move_to_trash_tips                                             = 2131886486;
    /**
     * my_business_card is 2131886550, a jump of 64 from move_to_trash_tips at 2131886486.
     */
    public static final int my_business_card                                               = 2131886550;
    public static final int name                                                           = 2131886551;
    public static final int network_error                                                  = 2131886554;
    public static final int next_step                                                      = 2131886555;
    public static final int nick_name_update_fail                                          = 2131886556;
    /**
     * no_sina_mail_account_tips is used exactly as named, like every other identifier here.
     */
    public static final int no_sina_mail_account_tips                                      = 2131886562;
    public static final int no_usable_third_app                                            = 2131886563;
    public static final int not_finish_add_att                                             = 2131886564;
    public static final int note                                                           = 2131886565;
    public static final int old_file_list                                                  = 2131886567;
    public static final int open                                                           = 2131886568;
    public static final int open_app_by_another                                            = 2131886569;
    public static final int open_attachment                                                = 2131886570;
    public static final int open_immediately                                               = 2131886571;
    public static final int open_origin_mail                                               = 2131886572;
    public static final int open_url_external                                              = 2131886573;
    public static final int opened                                                         = 2131886574;
    public static final int option_tip                                                     = 2131886575;
    public static final int other                                                          = 2131886576;
    public static final int other_app_not_found                                            = 2131886577;
    public static final int outbox                                                         = 2131886578;
    /**
     * Five permission kinds, namely calendar, camera, contact, location and storage, each have
     * four ids in the order base, _content, _denied, _title. Calendar, for example, runs from
     * 2131886585 to 2131886588. permission_notification has only a base id. Code that loops over
     * permission kinds must handle that one separately, because there are no _content, _denied or
     * _title constants for it.
     */
    public static final int permission_calender                                            = 2131886585;
    public static final int permission_calender_content                                    = 2131886586;
    public static final int permission_calender_denied                                     = 2131886587;
    public static final int permission_calender_title                                      = 2131886588;
    public static final int permission_camera                                              = 2131886589;
    public static final int permission_camera_content                                      = 2131886590;
    public static final int permission_camera_denied                                       = 2131886591;
    public static final int permission_camera_title                                        = 2131886592;
    public static final int permission_contact                                             = 2131886593;
    public static final int permission_contact_content                                     = 2131886594;
    public static final int permission_contact_denied                                      = 2131886595;
    public static final int permission_contact_title                                       = 2131886596;
    /**
     * permission_list_tips (2131886597) sits between the contact and location groups. It belongs
     * to neither four-id set.
     */
    public static final int permission_list_tips                                           = 2131886597;
    public static final int permission_location                                            = 2131886598;
    public static final int permission_location_content                                    = 2131886599;
    public static final int permission_location_denied                                     = 2131886600;
    public static final int permission_location_title                                      = 2131886601;
    public static final int permission_notification                                        = 2131886602;
    /**
     * permission_require (2131886603) lies between permission_notification and the storage group,
     * and has no related _content or _title ids.
     */
    public static final int permission_require                                             = 2131886603;
    public static final int permission_storage                                             = 2131886604;
    public static final int permission_storage_content                                     = 2131886605;
    public static final int permission_storage_denied                                      = 2131886606;
    public static final int permission_storage_title                                       = 2131886607;
    /**
     * personal_contacts is 2131886613, after a jump from permission_storage_title at 2131886607.
     */
    public static final int personal_contacts                                              = 2131886613;
    public static final int personal_signature_prefix                                      = 2131886614;
    public static final int phone                                                          = 2131886615;
    public static final int pick_folder_to_move                                            = 2131886616;
    public static final int pick_mail_option                                               = 2131886617;
    public static final int pick_sender_dialog_title                                       = 2131886618;
    /**
     * please_choose is 2131886663, a jump of 45 from pick_sender_dialog_title at 2131886618.
     */
    public static final int please_choose                                                  = 2131886663;
    public static final int please_choose_app_open                                         = 2131886664;
    public static final int privacy                                                        = 2131886666;
    /**
     * The privacy_* ids run from 2131886666 to 2131886674. privacy_protocol_des and its _agree_msg
     * and _title variants are three separate ids.
     */
    public static final int privacy_permission_setting                                     = 2131886667;
    public static final int privacy_policy_abstract                                        = 2131886668;
    public static final int privacy_policy_personal                                        = 2131886669;
    public static final int privacy_policy_summary                                         = 2131886670;
    public static final int privacy_policy_third                                           = 2131886671;
    public static final int privacy_protocol_des                                           = 2131886672;
    public static final int privacy_protocol_des_agree_msg                                 = 2131886673;
    public static final int privacy_protocol_des_title                                     = 2131886674;
    /**
     * Each of the two protocols, privacy policy and tos, has three ids: _filename, _title and
     * _title_no_guillemet. The two ways of showing a title are therefore separate entries, not one
     * text that is changed at run time.
     */
    public static final int protocol_privacy_policy_filename                               = 2131886675;
    public static final int protocol_privacy_policy_title                                  = 2131886676;
    public static final int protocol_privacy_policy_title_no_guillemet                     = 2131886677;
    public static final int protocol_tos_filename                                          = 2131886678;
    public static final int protocol_tos_title                                             = 2131886679;
    public static final int protocol_tos_title_no_guillemet                                = 2131886680;
    public static final int qr_code_tips                                                   = 2131886684;
    /**
     * quick_reply_all is separate from reply_all (2131886699). The quick reply title has a prefix
     * id and a suffix id, 2131886686 and 2131886687. A caller builds the full title from these two
     * ids.
     */
    public static final int quick_reply_all                                                = 2131886685;
    public static final int quick_reply_title_prefix                                       = 2131886686;
    public static final int quick_reply_title_suffix                                       = 2131886687;
    public static final int re_pay                                                         = 2131886688;
    public static final int recipient                                                      = 2131886689;
    public static final int recipient_for_compose_layout                                   = 2131886690;
    public static final int reg_hint_verify_code                                           = 2131886691;
    /**
     * register_network_protocol_* follows the same _title and _title_no_guillemet split as the
     * protocol ids above, and adds a _url id. The _url field is still only an int id, not the
     * address itself.
     */
    public static final int register_network_protocol_title                                = 2131886693;
    public static final int register_network_protocol_title_no_guillemet                   = 2131886694;
    public static final int register_network_protocol_url                                  = 2131886695;
    public static final int reload                                                         = 2131886696;
    public static final int remarks                                                        = 2131886697;
    public static final int reply                                                          = 2131886698;
    public static final int reply_all                                                      = 2131886699;
    /**
     * req_register_url and req_trial_page_url are int ids like all the rest. The text they select
     * is not held in this class.
     */
    public static final int req_register_url                                               = 2131886700;
    public static final int req_trial                                                      = 2131886701;
    public static final int req_trial_page_url                                             = 2131886702;
    public static final int resend                                                         = 2131886703;
    /**
     * The three reset_protocol* ids are consecutive, from 2131886704 to 2131886706.
     */
    public static final int reset_protocol                                                 = 2131886704;
    public static final int reset_protocol_dialog_tips                                     = 2131886705;
    public static final int reset_protocol_tips                                            = 2131886706;
    public static final int retry                                                          = 2131886707;
    public static final int save                                                           = 2131886708;
    public static final int save_business_card                                             = 2131886709;
    public static final int save_draft                                                     = 2131886710;
    public static final int save_edits                                                     = 2131886711;
    /**
     * save_fail (2131886712), save_fail_end (2131886713) and save_failed (2131886714) are three
     * distinct ids with near-identical names. All are plain ints, so picking the wrong one
     * compiles without any warning.
     */
    public static final int save_fail                                                      = 2131886712;
    public static final int save_fail_end                                                  = 2131886713;
    public static final int save_failed                                                    = 2131886714;
    /**
     * save_local_draft_tips is 2131886717, and save_failed above it is 2131886714. Two numbers are
     * skipped between them.
     */
    public static final int save_local_draft_tips                                          = 2131886717;
    public static final int save_or_not                                                    = 2131886718;
    public static final int save_or_not_tips                                               = 2131886719;
    public static final int save_remote_draft_tips                                         = 2131886720;
    /**
     * save_succeed (2131886721) and save_success (2131886722) are also distinct ids with close
     * names. The same care applies as for the save_fail group.
     */
    public static final int save_succeed                                                   = 2131886721;
    public static final int save_success                                                   = 2131886722;
    public static final int save_to_album                                                  = 2131886723;
    public static final int save_to_local_draft                                            = 2131886724;
    public static final int save_to_net_disk                                               = 2131886725;
    public static final int saving                                                         = 2131886726;
    public static final int scan_login                                                     = 2131886727;
    public static final int scan_permission_denied                                         = 2131886728;
    public static final int scan_tips                                                      = 2131886729;
    public static final int search                                                         = 2131886730;
    public static final int search_history                                                 = 2131886731;
    /**
     * select_account_tips is 2131886736, after a gap from search_history at 2131886731.
     */
    public static final int select_account_tips                                            = 2131886736;
    public static final int select_all                                                     = 2131886737;
    public static final int select_email                                                   = 2131886738;
    public static final int select_email_to_login                                          = 2131886739;
    /**
     * select_error_email is a separate id from error_email (2131886345), which is near the top of
     * the file.
     */
    public static final int select_error_email                                             = 2131886740;
    public static final int selected_count                                                 = 2131886741;
    public static final int send                                                           = 2131886742;
    public static final int send_by                                                        = 2131886743;
    public static final int send_by_attachment                                             = 2131886744;
    public static final int send_compressed_pic                                            = 2131886745;
    /**
     * send_fail and send_fail_end, 2131886746 and 2131886747, have the same base-and-_end pairing
     * as the save_fail ids.
     */
    public static final int send_fail                                                      = 2131886746;
    public static final int send_fail_end                                                  = 2131886747;
    public static final int send_mail_fail_no_activated                                    = 2131886748;
    public static final int send_mail_ing                                                  = 2131886749;
    public static final int send_msg                                                       = 2131886750;
    /**
     * send_origin_pic (2131886751) and send_compressed_pic (2131886745) are separate ids. The
     * choice between them is made by the caller.
     */
    public static final int send_origin_pic                                                = 2131886751;
    public static final int send_reply_mails                                               = 2131886752;
    public static final int send_success                                                   = 2131886753;
    public static final int send_timeout_exception                                         = 2131886754;
    public static final int send_to                                                        = 2131886755;
    public static final int send_verify_code                                               = 2131886756;
    /**
     * setting (2131886757) is separate from the settings_* ids that follow, which run from
     * 2131886758 to 2131886772 without a gap.
     */
    public static final int setting                                                        = 2131886757;
    public static final int settings_about                                                 = 2131886758;
    public static final int settings_account_nickname                                      = 2131886759;
    public static final int settings_account_pwd                                           = 2131886760;
    public static final int settings_clear_cache_files                                     = 2131886761;
    public static final int settings_feedback                                              = 2131886762;
    public static final int settings_label_account_info                                    = 2131886763;
    public static final int settings_label_preference                                      = 2131886764;
    public static final int settings_mail_notice                                           = 2131886765;
    public static final int settings_migrate_data                                          = 2131886766;
    public static final int settings_personal_privacy_list                                 = 2131886767;
    public static final int settings_privacy                                               = 2131886768;
    public static final int settings_privacy_summary                                       = 2131886769;
    public static final int settings_signature                                             = 2131886770;
    /**
     * settings_text_size is 2131886771. The matching text_scale_* ids are further down.
     */
    public static final int settings_text_size                                            = 2131886771;
    public static final int settings_third_privacy_list                                    = 2131886772;
    public static final int share                                                          = 2131886773;
    public static final int share_business_card                                            = 2131886774;
    public static final int show_detail                                                    = 2131886775;
    /**
     * skip is 2131886778. The next id, star_folder, is 2131886796.
     */
    public static final int skip                                                           = 2131886778;
    public static final int star_folder                                                    = 2131886796;
    public static final int star_message                                                   = 2131886797;
    public static final int subject                                                        = 2131886799;
    public static final int subject_for_layout                                             = 2131886800;
    public static final int system_permission_manager                                      = 2131886803;
    public static final int telephone                                                      = 2131886804;
    public static final int tentative                                                      = 2131886805;
    /**
     * The four text_scale size ids are not in size order. text_scale_l is 2131886806, text_scale_m
     * is 2131886809, text_scale_s is 2131886813 and text_scale_xl is 2131886814. Sorting by id
     * gives l, m, s, xl. A size setting that maps a level to one of these must use an explicit
     * table of names, not the order of the values.
     */
    public static final int text_scale_l                                                   = 2131886806;
    public static final int text_scale_label_adjust                                        = 2131886807;
    public static final int text_scale_label_preview                                       = 2131886808;
    public static final int text_scale_m                                                   = 2131886809;
    /**
     * The three text_scale_preview_* ids, 2131886810 to 2131886812, lie between the m and s size
     * ids. This is a further reason not to take a range of text_scale ids as a set of sizes.
     */
    public static final int text_scale_preview_sender                                      = 2131886810;
    public static final int text_scale_preview_sketch                                      = 2131886811;
    public static final int text_scale_preview_subject                                     = 2131886812;
    public static final int text_scale_s                                                   = 2131886813;
    public static final int text_scale_xl                                                  = 2131886814;
    public static final int time                                                           = 2131886816;
    public static final int time_for_layout                                                = 2131886817;
    public static final int tips                                                           = 2131886818;
    public static final int to_be_determined                                               = 2131886819;
    /**
     * total_app_name (2131886820) is a separate id from app_name (2131886244).
     */
    public static final int total_app_name                                                 = 2131886820;
    public static final int transform_net_disk_att                                         = 2131886822;
    public static final int try_later                                                      = 2131886823;
    public static final int unable_to_login_you_account                                    = 2131886824;
    /**
     * undo is 2131886825, and unselect_all is 2131886827. One number between them is skipped.
     */
    public static final int undo                                                           = 2131886825;
    public static final int unselect_all                                                   = 2131886827;
    /**
     * verify (2131886829) and verify_mobile (2131886830) are adjacent ids. verify_mobile is the
     * last of the v names, and web_crash_toast follows at 2131886831.
     */
    public static final int verify                                                         = 2131886829;
    public static final int verify_mobile                                                  = 2131886830;
    public static final int web_crash_toast                                                = 2131886831;
    public static final int with_attachment_tips                                           = 2131886832;
    /**
     * The wrong_* ids run from 2131886833 to 2131886836. wrong_belong_account and
     * wrong_belong_email_tips both pair with belong_account, and the last two pair with email and
     * email_bak.
     */
    public static final int wrong_belong_account                                           = 2131886833;
    public static final int wrong_belong_email_tips                                        = 2131886834;
    public static final int wrong_email_bak_tips                                           = 2131886835;
    public static final int wrong_email_tips                                               = 2131886836;
    /**
     * The three you_*_meeting_tips ids, from 2131886838 to 2131886840, close the table.
     * you_tentative_meeting_tips, at 2131886840, is the largest value in the class.
     */
    public static final int you_accept_meeting_tips                                        = 2131886838;
    public static final int you_decline_meeting_tips                                       = 2131886839;
    public static final int you_tentative_meeting_tips                                     = 2131886840;
}
