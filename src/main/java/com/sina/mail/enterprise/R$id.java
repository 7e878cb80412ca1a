/*
 * Declares one public int constant per Android view identifier, each a name paired with a value in
 * the 0x7f0a0000 to 0x7f0a0462 range, for the integer lookups the platform exposes, such as
 * View.findViewById. There are no methods, no mutable state and no call order to respect: every
 * field is a compile-time constant fixed by its initializer. Reading down the list, the names run
 * in ASCII order and the values rise strictly, so no two fields share a number. Because javac
 * copies such constants into each class that reads them, a value edited here reaches only callers
 * that are recompiled with it.
 */
package com.sina.mail.enterprise;

/**
 * Final with only static members, so there is nothing to subclass or instantiate. The dollar sign
 * is a legal Java identifier character, and in class files it is also how a nested class named id
 * inside R would be named. A top-level R$id and a nested R.id could therefore not both exist in
 * this package. Each field below is a constant variable, so it may appear as a case label in a
 * switch, and reading it does not trigger initialization of this class.
 */
public final class R$id {
    /**
     * Worked value: 0x7f0a0000 is 2131361792 in decimal and 0x4b is 75, so this field equals
     * 2131361867. Every value here keeps the top bit of the int clear, which makes them all
     * positive. The largest value, at the end of the list, is still well below Integer.MAX_VALUE
     * of 2147483647, so none wraps to a negative number.
     */
    public static final int activityRootView = 0x7f0a004b;
    /**
     * Values are not contiguous. This one is 0x58 while the field above is 0x4b, a jump of 13.
     * Code must never derive one identifier from another by adding an offset, and must never loop
     * over a numeric range expecting every number in it to be a field. Refer to each constant by
     * name.
     */
    public static final int appCompatTextView3 = 0x7f0a0058;
    public static final int att_count_ll = 0x7f0a005c;
    /**
     * The four barrier fields happen to take four consecutive values, 0x63 through 0x66. Nothing
     * in the class requires or keeps that adjacency, so treat each as an independent constant.
     */
    public static final int barrierBtnEnd = 0x7f0a0063;
    public static final int barrierMessageListTitleBar = 0x7f0a0064;
    public static final int barrierMsgDetailAddress = 0x7f0a0065;
    public static final int barrierTitleBottom = 0x7f0a0066;
    public static final int bottomAttPicker = 0x7f0a006d;
    /**
     * This field opens an unbroken run of 65 consecutive values, 0x77 through 0xb7, that ends at
     * btnTitleBarStart. The count checks out: 0xb7 minus 0x77 is 0x40, which is 64, plus one for
     * the first entry. The run is still only an observation about the current values. No field
     * refers to its neighbour, and none of these numbers is computed.
     */
    public static final int btnAddressDetailPopDelete = 0x7f0a0077;
    public static final int btnAlertDialogNegative = 0x7f0a0078;
    public static final int btnAlertDialogPositive = 0x7f0a0079;
    public static final int btnAttItemMore = 0x7f0a007a;
    public static final int btnBack = 0x7f0a007b;
    public static final int btnBottomAttPickerAddressSeparately = 0x7f0a007c;
    public static final int btnBottomAttPickerCompress = 0x7f0a007d;
    public static final int btnBottomAttPickerDone = 0x7f0a007e;
    public static final int btnBottomAttPickerFile = 0x7f0a007f;
    public static final int btnBottomAttPickerGotoTotalGallery = 0x7f0a0080;
    public static final int btnBottomAttPickerImg = 0x7f0a0081;
    public static final int btnContactDialogClose = 0x7f0a0082;
    public static final int btnContactListEnt = 0x7f0a0083;
    public static final int btnContactListNew = 0x7f0a0084;
    public static final int btnContactListPersonal = 0x7f0a0085;
    public static final int btnContactMailsReceived = 0x7f0a0086;
    public static final int btnContactMailsSent = 0x7f0a0087;
    public static final int btnGalleryPickerBack = 0x7f0a0088;
    public static final int btnGalleryPickerTitle = 0x7f0a0089;
    public static final int btnITBEnd = 0x7f0a008a;
    public static final int btnITBStart = 0x7f0a008b;
    public static final int btnItemCapture = 0x7f0a008c;
    public static final int btnLoginEmailClean = 0x7f0a008d;
    public static final int btnLoginFreeTrial = 0x7f0a008e;
    public static final int btnLoginPwdClean = 0x7f0a008f;
    public static final int btnLoginPwdSwitch = 0x7f0a0090;
    public static final int btnLoginSubmit = 0x7f0a0091;
    public static final int btnMainNavSetting = 0x7f0a0092;
    public static final int btnMediaPickerCompress = 0x7f0a0093;
    public static final int btnMediaPickerDone = 0x7f0a0094;
    public static final int btnMediaPreviewBack = 0x7f0a0095;
    public static final int btnMediaPreviewPlay = 0x7f0a0096;
    public static final int btnMigrationDone = 0x7f0a0097;
    public static final int btnMigrationSkipError = 0x7f0a0098;
    public static final int btnMsgDetailAttSelectToggle = 0x7f0a0099;
    public static final int btnMsgDetailExpandAddressFold = 0x7f0a009a;
    public static final int btnMsgDetailSimpleAddressExpand = 0x7f0a009b;
    public static final int btnMsgSearchCancel = 0x7f0a009c;
    public static final int btnMsgSearchFilter = 0x7f0a009d;
    public static final int btnNewMail = 0x7f0a009e;
    public static final int btnPlay = 0x7f0a009f;
    public static final int btnQuickReplyExpand = 0x7f0a00a0;
    public static final int btnQuickReplySend = 0x7f0a00a1;
    public static final int btnReadMailOpenQuickReplyDialog = 0x7f0a00a2;
    public static final int btnReadMailQuickForward = 0x7f0a00a3;
    public static final int btnReadMailQuickReplay = 0x7f0a00a4;
    public static final int btnRequestPermission = 0x7f0a00a5;
    public static final int btnResetPwdClose = 0x7f0a00a6;
    public static final int btnResetPwdLogout = 0x7f0a00a7;
    public static final int btnResetPwdSubmit = 0x7f0a00a8;
    public static final int btnScanBack = 0x7f0a00a9;
    public static final int btnScanGallery = 0x7f0a00aa;
    public static final int btnSearchCleanKeywordsHistory = 0x7f0a00ab;
    public static final int btnSearchClear = 0x7f0a00ac;
    public static final int btnSetting = 0x7f0a00ad;
    public static final int btnSettingPermissionList = 0x7f0a00ae;
    public static final int btnSettingResetProtocol = 0x7f0a00af;
    public static final int btnTextScaleL = 0x7f0a00b0;
    public static final int btnTextScaleM = 0x7f0a00b1;
    public static final int btnTextScaleS = 0x7f0a00b2;
    public static final int btnTextScaleXL = 0x7f0a00b3;
    /**
     * The trailing digits 0, 1 and 2 in these three names match the order of their values, 0xb4,
     * 0xb5 and 0xb6. This happens only because the names sort that way. Elsewhere in the class, a
     * digit in a name says nothing about the value it holds.
     */
    public static final int btnTitleBarEnd0 = 0x7f0a00b4;
    public static final int btnTitleBarEnd1 = 0x7f0a00b5;
    public static final int btnTitleBarEnd2 = 0x7f0a00b6;
    public static final int btnTitleBarStart = 0x7f0a00b7;
    /**
     * Fields with an underscore after the common prefix sort after the camel-case ones because the
     * comparison is by character code. At the fourth character, 'T' (84) in btnTitleBarStart comes
     * before '_' (95) in btn_about_icp. So 0xb7 is followed directly by 0xb8, even though the
     * naming style changes here.
     */
    public static final int btn_about_icp = 0x7f0a00b8;
    public static final int btn_about_permission_setting = 0x7f0a00b9;
    public static final int btn_about_personal_privacy = 0x7f0a00ba;
    public static final int btn_about_tos = 0x7f0a00bb;
    public static final int btn_att_preview_cancel = 0x7f0a00bc;
    public static final int btn_att_preview_forward = 0x7f0a00bd;
    public static final int btn_att_preview_more = 0x7f0a00be;
    public static final int btn_contact_detail_delete = 0x7f0a00bf;
    public static final int btn_contact_detail_file = 0x7f0a00c0;
    public static final int btn_contact_detail_save_to_local_contact = 0x7f0a00c1;
    public static final int btn_contact_detail_send_replay_mail = 0x7f0a00c2;
    public static final int btn_contact_detail_write_mail = 0x7f0a00c3;
    public static final int btn_feedback_add_img = 0x7f0a00c4;
    public static final int btn_feedback_del_img_one = 0x7f0a00c5;
    public static final int btn_feedback_del_img_three = 0x7f0a00c6;
    public static final int btn_feedback_del_img_two = 0x7f0a00c7;
    public static final int btn_file_bottom_dialog = 0x7f0a00c8;
    public static final int btn_send_replay_mail_bottom_dialog = 0x7f0a00c9;
    public static final int btn_write_mail_bottom_dialog = 0x7f0a00ca;
    /**
     * The values jump from 0xca on the line above to 0xd1 here, skipping six numbers. As with
     * every gap in this list, no field in this class holds the numbers in between.
     */
    public static final int cbGalleryItemSelected = 0x7f0a00d1;
    public static final int cbItemThumb = 0x7f0a00d2;
    public static final int cbLoginTos = 0x7f0a00d3;
    public static final int cbMediaPreviewSelected = 0x7f0a00d4;
    public static final int cbSettingEnd = 0x7f0a00d5;
    public static final int clMessageItem = 0x7f0a00e2;
    public static final int clMessageListMain = 0x7f0a00e3;
    /**
     * This name sorts before containerKeywordsHistory because the two first differ at their sixth
     * character, 'c' (99) against 'i' (105). That ordering is why 0xed comes before 0xef. The
     * single-number gap between them follows the same rule as the other gaps: it holds no field
     * here.
     */
    public static final int contact_detail_list = 0x7f0a00ed;
    public static final int containerKeywordsHistory = 0x7f0a00ef;
    public static final int containerMessageListHeader = 0x7f0a00f0;
    public static final int contentBg = 0x7f0a00f3;
    public static final int coordinatorLayout = 0x7f0a00f8;
    public static final int ctAttItem = 0x7f0a00fe;
    public static final int deleteUndoBt = 0x7f0a0108;
    public static final int deleteUndoDesc = 0x7f0a0109;
    public static final int detailMeetingAddContacts = 0x7f0a0111;
    public static final int detailMeetingReplyTitle = 0x7f0a0112;
    public static final int detailMeetingSendInvitation = 0x7f0a0113;
    public static final int detailMeetingTagLayout = 0x7f0a0114;
    public static final int dialogMeetingAddAttScroll = 0x7f0a0115;
    public static final int dialogMeetingAddAttendee = 0x7f0a0116;
    public static final int dialogMeetingCancel = 0x7f0a0117;
    public static final int dialogMeetingInputLayout = 0x7f0a0118;
    /**
     * divider0 comes first in the divider group because the digit '0' (48) sorts before every
     * letter. Its value 0x121 is therefore the lowest of the fourteen divider-prefixed fields that
     * follow, which run through 0x130.
     */
    public static final int divider0 = 0x7f0a0121;
    public static final int dividerBottomAttPickerFile = 0x7f0a0122;
    public static final int dividerContactItem = 0x7f0a0123;
    public static final int dividerLoginEmail = 0x7f0a0124;
    public static final int dividerLoginPwd = 0x7f0a0125;
    public static final int dividerMessageItem = 0x7f0a0126;
    public static final int dividerMsgDetailAtt = 0x7f0a0127;
    public static final int dividerMsgDetailBody = 0x7f0a0128;
    public static final int dividerSettingAccountSimple = 0x7f0a0129;
    public static final int dividerSettingNormal = 0x7f0a012a;
    public static final int dividerSettingSwitch = 0x7f0a012b;
    public static final int dividerSettingsEditor = 0x7f0a012c;
    public static final int dividerSettingsNormal2 = 0x7f0a012d;
    public static final int divider_compose_bcc = 0x7f0a012e;
    public static final int divider_compose_cc = 0x7f0a012f;
    public static final int divider_subject = 0x7f0a0130;
    public static final int download_progress_bar = 0x7f0a0131;
    /**
     * Worked decimal for a mid-range entry: 0x13a is 314, so this constant is 2131361792 plus 314,
     * which is 2131362106. Any identifier can be converted the same way when matching a raw int
     * that appears in a log or debugger.
     */
    public static final int drawerLayout = 0x7f0a013a;
    public static final int empty_indicator = 0x7f0a0143;
    /**
     * end and start are ordinary fields in this list, with values 0x145 and 0x36c. Between them
     * lie 0x36c minus 0x145, which is 0x227 or 551 numbers, because the names are placed by sort
     * order and not by meaning. Pairs of related names therefore do not imply neighbouring values.
     */
    public static final int end = 0x7f0a0145;
    public static final int error_mail = 0x7f0a014a;
    public static final int etLoginEmail = 0x7f0a014c;
    public static final int etLoginPwd = 0x7f0a014d;
    public static final int etQuickReplyContent = 0x7f0a014e;
    public static final int etRegEmailPrefix = 0x7f0a014f;
    public static final int etResetPwd = 0x7f0a0150;
    public static final int etSearchKeywords = 0x7f0a0151;
    public static final int etSettingsEditor = 0x7f0a0152;
    public static final int etSmsCodeVerifyCode = 0x7f0a0153;
    public static final int et_add_personal_contact_email = 0x7f0a0154;
    public static final int et_add_personal_contact_email_bak = 0x7f0a0155;
    public static final int et_add_personal_contact_mobile = 0x7f0a0156;
    public static final int et_add_personal_contact_name = 0x7f0a0157;
    public static final int et_add_personal_contact_remarks = 0x7f0a0158;
    public static final int et_address_tag = 0x7f0a0159;
    public static final int et_compose_subject = 0x7f0a015a;
    public static final int et_feedback_content = 0x7f0a015b;
    public static final int et_feedback_email = 0x7f0a015c;
    /**
     * The fl-prefixed group, 0x16b through 0x171, sorts ahead of the fm-prefixed group, 0x174
     * through 0x179, because 'l' (108) comes before 'm' (109). Within each group, names go by
     * character order: flSignatureWeb (0x170) precedes fl_container (0x171) because 'S' comes
     * before '_'.
     */
    public static final int flArrowPopupContent = 0x7f0a016b;
    public static final int flContactListEmptyIndicator = 0x7f0a016c;
    public static final int flMessageListEmptyIndicator = 0x7f0a016d;
    public static final int flMsgDetailWebView = 0x7f0a016e;
    public static final int flSearchBar = 0x7f0a016f;
    public static final int flSignatureWeb = 0x7f0a0170;
    public static final int fl_container = 0x7f0a0171;
    public static final int fmContainerAttachments = 0x7f0a0174;
    public static final int fmContainerContacts = 0x7f0a0175;
    public static final int fmContainerMessageList = 0x7f0a0176;
    public static final int fmContainerScan = 0x7f0a0177;
    public static final int fmContainerSignature = 0x7f0a0178;
    public static final int fmContainerSignatureList = 0x7f0a0179;
    public static final int fragmentContainer = 0x7f0a017b;
    public static final int groupBottomAttPickerFile = 0x7f0a0186;
    public static final int groupBottomAttPickerImg = 0x7f0a0187;
    public static final int groupMeetingMsgDetailAction = 0x7f0a0188;
    public static final int groupMsgDetailExpendAddressTime = 0x7f0a0189;
    public static final int groupMsgDetailSimpleAddress = 0x7f0a018a;
    /**
     * guideline0 and guideline1 precede guidelineBottom because digits sort before uppercase
     * letters. This gives the eight guideline fields the values 0x18e through 0x195, in the order
     * the lines appear here.
     */
    public static final int guideline0 = 0x7f0a018e;
    public static final int guideline1 = 0x7f0a018f;
    public static final int guidelineBottom = 0x7f0a0190;
    public static final int guidelineEnd = 0x7f0a0191;
    public static final int guidelineITBEndBtn = 0x7f0a0192;
    public static final int guidelineITBStartBtn = 0x7f0a0193;
    public static final int guidelineStart = 0x7f0a0194;
    public static final int guidelineTop = 0x7f0a0195;
    public static final int icnBottomBar = 0x7f0a019e;
    public static final int iconMessageItemRead = 0x7f0a01a0;
    public static final int iconMessageItemStar = 0x7f0a01a1;
    public static final int iconSettingsEnd = 0x7f0a01a2;
    public static final int imgBg = 0x7f0a01a8;
    public static final int incMeeting = 0x7f0a01aa;
    public static final int incMeetingStatus = 0x7f0a01ab;
    public static final int incMsgSearchKeywords = 0x7f0a01ac;
    public static final int incSearchBar = 0x7f0a01ad;
    public static final int incTextScalePreview = 0x7f0a01ae;
    public static final int incThemeDay = 0x7f0a01af;
    public static final int incThemeLabel = 0x7f0a01b0;
    public static final int incThemeNight = 0x7f0a01b1;
    public static final int incThemeSystem = 0x7f0a01b2;
    public static final int incTitleBar = 0x7f0a01b3;
    public static final int infoBg = 0x7f0a01b8;
    public static final int inputPhoneNext = 0x7f0a01b9;
    public static final int inputPhoneTips = 0x7f0a01ba;
    public static final int inputPhoneTitle = 0x7f0a01bb;
    /**
     * input_phone comes after inputPhoneTitle. In both names the character after "input" is
     * compared, and 'P' (80) comes before '_' (95). The three underscore names then take 0x1bc,
     * 0x1bd and 0x1be in the order shown.
     */
    public static final int input_phone = 0x7f0a01bc;
    public static final int input_phone_2_sms_code = 0x7f0a01bd;
    public static final int input_phone_2_upLink_sms_verify = 0x7f0a01be;
    public static final int iosTitleBar = 0x7f0a01c1;
    public static final int itemAttendeeTv = 0x7f0a01c4;
    public static final int item_setting_list = 0x7f0a01c5;
    public static final int ivArrowPopArrow = 0x7f0a01c7;
    public static final int ivAttItemCollectMark = 0x7f0a01c8;
    public static final int ivAttItemDownloadMask = 0x7f0a01c9;
    public static final int ivAttItemThumb = 0x7f0a01ca;
    public static final int ivAttItemVideoIcon = 0x7f0a01cb;
    public static final int ivAttListEmptyIndicator = 0x7f0a01cc;
    public static final int ivContactListEmptyIndicator = 0x7f0a01d1;
    public static final int ivGalleryItemImage = 0x7f0a01d2;
    public static final int ivImage = 0x7f0a01d3;
    public static final int ivItemAttCardDelete = 0x7f0a01d4;
    public static final int ivItemAttCardGreyCover = 0x7f0a01d5;
    public static final int ivItemAttCardImage = 0x7f0a01d6;
    public static final int ivItemAttCardVideoIcon = 0x7f0a01d7;
    public static final int ivItemIcon = 0x7f0a01d8;
    public static final int ivItemThumb = 0x7f0a01d9;
    public static final int ivLoginAppName = 0x7f0a01da;
    public static final int ivLoginLogo = 0x7f0a01db;
    public static final int ivMainNavAccountArrow = 0x7f0a01dc;
    public static final int ivMainNavActionIcon = 0x7f0a01dd;
    public static final int ivMainNavFolderIcon = 0x7f0a01de;
    public static final int ivMainNavIcon = 0x7f0a01df;
    public static final int ivMeetingMsgDetailMore = 0x7f0a01e0;
    public static final int ivMessageItemState = 0x7f0a01e1;
    public static final int ivMessageListEmptyIndicator = 0x7f0a01e2;
    public static final int ivMsgDetailAttIcon = 0x7f0a01e3;
    public static final int ivMsgDetailUnreadMark = 0x7f0a01e4;
    public static final int ivRecipientTagLayoutArrow = 0x7f0a01e5;
    public static final int ivSendState = 0x7f0a01e6;
    public static final int ivSettingAccountSimpleBadge = 0x7f0a01e7;
    public static final int ivSettingsIconLeft = 0x7f0a01e8;
    public static final int iv_arrow = 0x7f0a01e9;
    public static final int iv_belong_account_right_arrow = 0x7f0a01eb;
    public static final int iv_business_card = 0x7f0a01ec;
    public static final int iv_business_card_qr_code = 0x7f0a01ed;
    public static final int iv_close = 0x7f0a01ee;
    public static final int iv_compose_bcc_add = 0x7f0a01ef;
    public static final int iv_compose_cc_add = 0x7f0a01f0;
    public static final int iv_compose_recipient_add = 0x7f0a01f1;
    public static final int iv_feedback_img_one = 0x7f0a01f2;
    public static final int iv_feedback_img_three = 0x7f0a01f3;
    public static final int iv_feedback_img_two = 0x7f0a01f4;
    public static final int iv_file_icon = 0x7f0a01f5;
    public static final int iv_icp = 0x7f0a01f6;
    /**
     * justLayout0 and justLayout1 hold adjacent values, 0x1fb and 0x1fc. As with other
     * digit-suffixed names, the order follows the characters, not a computed index.
     */
    public static final int justLayout0 = 0x7f0a01fb;
    public static final int justLayout1 = 0x7f0a01fc;
    public static final int layerContactDialogInfo = 0x7f0a01ff;
    public static final int layerITBTitle = 0x7f0a0200;
    public static final int layerMainNavBusinessCardBtn = 0x7f0a0201;
    public static final int layerTextScaleBtn = 0x7f0a0202;
    public static final int layerTitleBar = 0x7f0a0203;
    public static final int layoutBottomBar = 0x7f0a0205;
    public static final int line = 0x7f0a0209;
    public static final int line1 = 0x7f0a020a;
    public static final int line2 = 0x7f0a020b;
    /**
     * The ll-prefixed fields run from 0x210 to 0x217. The next field, lottieAttItemDownload, is
     * 0x219, leaving one number unused in this class. The following field, mainNavContainer, jumps
     * to 0x249.
     */
    public static final int llContactItem = 0x7f0a0210;
    public static final int llHistory = 0x7f0a0211;
    public static final int llMsgDetailAttToolbar = 0x7f0a0212;
    public static final int llSendState = 0x7f0a0213;
    public static final int ll_add_personal_contact_to_which = 0x7f0a0214;
    public static final int ll_att_preview_container = 0x7f0a0215;
    public static final int ll_business_action = 0x7f0a0216;
    public static final int ll_select_error_mail = 0x7f0a0217;
    public static final int lottieAttItemDownload = 0x7f0a0219;
    public static final int mainNavContainer = 0x7f0a0249;
    public static final int maskEtLoginEmail = 0x7f0a024b;
    public static final int meetingDetailInviteRV = 0x7f0a0265;
    public static final int meetingDetailInviteRootLayout = 0x7f0a0266;
    public static final int meetingDetailInvitees = 0x7f0a0267;
    public static final int meetingDetailLocation = 0x7f0a0268;
    public static final int meetingDetailMeetingLayout = 0x7f0a0269;
    public static final int meetingDetailOrganizeEmail = 0x7f0a026a;
    public static final int meetingDetailOrganizeTitle = 0x7f0a026b;
    public static final int meetingDetailSuggestionRV = 0x7f0a026c;
    public static final int meetingDetailSummary = 0x7f0a026d;
    public static final int meetingDetailTime = 0x7f0a026e;
    public static final int meetingStatusAskAccept = 0x7f0a026f;
    public static final int meetingStatusAskDecline = 0x7f0a0270;
    public static final int meetingStatusAskGroup = 0x7f0a0271;
    public static final int meetingStatusAskTentative = 0x7f0a0272;
    public static final int meetingStatusResult = 0x7f0a0273;
    public static final int meetingSuggestionEmail = 0x7f0a0274;
    public static final int meetingSuggestionName = 0x7f0a0275;
    public static final int msg_compose_container = 0x7f0a0281;
    public static final int msg_compose_web_container = 0x7f0a0282;
    public static final int navCheckMobileBinded = 0x7f0a029c;
    public static final int pbItemAttCardCopy = 0x7f0a02c2;
    public static final int pbMigration = 0x7f0a02c3;
    public static final int ptrMessageList = 0x7f0a02d7;
    public static final int pv_att_preview_image = 0x7f0a02d8;
    public static final int rgContactMails = 0x7f0a02e0;
    public static final int rgTextScaleBtns = 0x7f0a02e1;
    public static final int rl_business_card_scroll_container = 0x7f0a02e6;
    public static final int rl_compose_bcc = 0x7f0a02e7;
    public static final int rl_compose_cc = 0x7f0a02e8;
    public static final int rl_compose_recipient = 0x7f0a02e9;
    public static final int rl_compose_subject = 0x7f0a02ea;
    public static final int rl_feedback_img_container_one = 0x7f0a02eb;
    public static final int rl_feedback_img_container_three = 0x7f0a02ec;
    public static final int rl_feedback_img_container_two = 0x7f0a02ed;
    public static final int rootItemAttCard = 0x7f0a02ee;
    public static final int rootSettingsNormal2 = 0x7f0a02ef;
    public static final int rootSettingsSwitch2 = 0x7f0a02f0;
    /**
     * root_view (0x2f2) sorts after rootSettingsSwitch2 (0x2f0) because, at the character
     * following "root", 'S' comes before '_'. The number 0x2f1 between them is held by no field
     * here.
     */
    public static final int root_view = 0x7f0a02f2;
    public static final int rvAttList = 0x7f0a02f6;
    public static final int rvBottomAttPickerFileButtonGrid = 0x7f0a02f7;
    public static final int rvBottomAttPickerImg = 0x7f0a02f8;
    public static final int rvContactList = 0x7f0a02f9;
    public static final int rvLocalFileList = 0x7f0a02fa;
    public static final int rvLoginHistory = 0x7f0a02fb;
    public static final int rvMainNav = 0x7f0a02fc;
    public static final int rvMediaPreviewImage = 0x7f0a02fd;
    public static final int rvMediaPreviewImageStub = 0x7f0a02fe;
    public static final int rvMessageList = 0x7f0a02ff;
    public static final int rvMsgDetailAddressList = 0x7f0a0300;
    public static final int rvMsgDetailAtt = 0x7f0a0301;
    public static final int rvMsgFilterPop = 0x7f0a0302;
    public static final int rvPermissions = 0x7f0a0303;
    public static final int rvSearchKeywordsHistory = 0x7f0a0304;
    public static final int rv_address_suggestion = 0x7f0a0305;
    public static final int rv_att_card = 0x7f0a0306;
    /**
     * Three names sharing the prefix "scroll" show the ordering rule. scrollView and
     * scrollView_business_card differ only by the longer name's suffix, so the shorter one sorts
     * first. Both come before scroll_message_compose because 'V' (86) is lower than '_' (95). That
     * yields 0x30f, 0x310 and 0x311.
     */
    public static final int scrollView = 0x7f0a030f;
    public static final int scrollView_business_card = 0x7f0a0310;
    public static final int scroll_message_compose = 0x7f0a0311;
    /**
     * A short, generic name such as send is still just one int, 0x32e. It shares nothing but the
     * common prefix with the fields around it, and it is distinct from every other value in the
     * class.
     */
    public static final int send = 0x7f0a032e;
    public static final int setting_list = 0x7f0a032f;
    public static final int shutdown_bind_phone = 0x7f0a0336;
    public static final int shutdown_unbind_phone = 0x7f0a0337;
    public static final int sidebarContactList = 0x7f0a0338;
    public static final int smsCodeLayout = 0x7f0a0340;
    public static final int smsCodeNext = 0x7f0a0341;
    public static final int smsCodeSendVerify = 0x7f0a0342;
    public static final int smsCodeTips = 0x7f0a0343;
    public static final int smsCodeTitle = 0x7f0a0344;
    public static final int sms_code = 0x7f0a0345;
    public static final int sms_code_2_upLink_sms_verify = 0x7f0a0346;
    public static final int sms_code_2_verify_success = 0x7f0a0347;
    public static final int space = 0x7f0a034e;
    public static final int spaceBottomAttPickerImgBottomBar = 0x7f0a034f;
    public static final int spaceBottomAttPickerPanel = 0x7f0a0350;
    public static final int spaceBottomAttPickerTitleBar = 0x7f0a0351;
    public static final int spaceLogin0 = 0x7f0a0352;
    public static final int spaceLogin1 = 0x7f0a0353;
    public static final int spaceLogin2 = 0x7f0a0354;
    public static final int spaceLogin3 = 0x7f0a0355;
    public static final int spaceMediaPreviewNavBar = 0x7f0a0356;
    public static final int spaceMediaPreviewStatusBar = 0x7f0a0357;
    public static final int spaceMediaPreviewTitleBar = 0x7f0a0358;
    public static final int spaceTextScaleBtnBottom = 0x7f0a0359;
    public static final int start = 0x7f0a036c;
    public static final int stubAlertDialogEditText = 0x7f0a0376;
    public static final int swipeAttItem = 0x7f0a037a;
    public static final int swipeContactItem = 0x7f0a037b;
    public static final int swipeMessageItem = 0x7f0a037c;
    public static final int switchSettings = 0x7f0a037d;
    public static final int tag_compose_bcc = 0x7f0a0383;
    public static final int tag_compose_cc = 0x7f0a0384;
    public static final int tag_compose_recipient = 0x7f0a0385;
    /**
     * textview sorts before tilRegMobile because, at the second character, 'e' (101) is lower than
     * 'i' (105). That is why 0x39f comes before 0x3a1, even though the name styles differ.
     */
    public static final int textview = 0x7f0a039f;
    public static final int tilRegMobile = 0x7f0a03a1;
    public static final int tilRegVerifyCode = 0x7f0a03a2;
    public static final int titleBar = 0x7f0a03a5;
    public static final int titleBarSelectMode = 0x7f0a03a8;
    public static final int toggleGroupBottomAttPicker = 0x7f0a03ac;
    public static final int toolbar = 0x7f0a03ad;
    public static final int toolbarSelectMode = 0x7f0a03ae;
    public static final int tos_iv = 0x7f0a03b3;
    public static final int tvAddressDetailPopContent = 0x7f0a03bd;
    public static final int tvAddressItemEmail = 0x7f0a03be;
    public static final int tvAddressItemLabel = 0x7f0a03bf;
    public static final int tvAddressItemName = 0x7f0a03c0;
    public static final int tvAlertDialogMsg = 0x7f0a03c1;
    public static final int tvAlertDialogTitle = 0x7f0a03c2;
    public static final int tvAttCollectMigFileTips = 0x7f0a03c3;
    public static final int tvAttItemAttTypeName = 0x7f0a03c4;
    public static final int tvAttItemFileSize = 0x7f0a03c5;
    public static final int tvAttItemName = 0x7f0a03c6;
    public static final int tvAttItemTime = 0x7f0a03c7;
    public static final int tvBottomAttPickerImgSize = 0x7f0a03c8;
    public static final int tvContactDialogEmail = 0x7f0a03cc;
    public static final int tvContactDialogName = 0x7f0a03cd;
    public static final int tvContactEmail = 0x7f0a03ce;
    public static final int tvContactItemEmail = 0x7f0a03cf;
    public static final int tvContactItemName = 0x7f0a03d0;
    public static final int tvContactItemSticky = 0x7f0a03d1;
    public static final int tvErrorEmail = 0x7f0a03d2;
    public static final int tvFeedbackContent = 0x7f0a03d3;
    public static final int tvGalleryItemDuration = 0x7f0a03d4;
    public static final int tvITBSubtitle = 0x7f0a03d5;
    public static final int tvITBTitle = 0x7f0a03d6;
    public static final int tvImgContent = 0x7f0a03d7;
    public static final int tvItemAttCardFileSize = 0x7f0a03d8;
    public static final int tvItemAttCardFilename = 0x7f0a03d9;
    public static final int tvItemTitle = 0x7f0a03da;
    public static final int tvItemVideoDuration = 0x7f0a03db;
    public static final int tvLoginSlogan = 0x7f0a03dc;
    public static final int tvLoginTos = 0x7f0a03dd;
    /**
     * The field above ends at 0x3dd and this one is 0x3df, so 0x3de is unused in this class.
     * Lookups keyed on raw ints should be checked against the named constants, not inferred from
     * the sequence.
     */
    public static final int tvMainNavActionSubtitle = 0x7f0a03df;
    public static final int tvMainNavActionTitle = 0x7f0a03e0;
    public static final int tvMainNavFolderSubtitle = 0x7f0a03e1;
    public static final int tvMainNavFolderTitle = 0x7f0a03e2;
    public static final int tvMainNavSubtitle = 0x7f0a03e3;
    public static final int tvMainNavTitle = 0x7f0a03e4;
    public static final int tvMediaPickerFileCount = 0x7f0a03e5;
    public static final int tvMeetingMsgDetailAccept = 0x7f0a03e6;
    public static final int tvMeetingMsgDetailDecline = 0x7f0a03e7;
    public static final int tvMeetingMsgDetailLocation = 0x7f0a03e8;
    public static final int tvMeetingMsgDetailResult = 0x7f0a03e9;
    public static final int tvMeetingMsgDetailTentative = 0x7f0a03ea;
    public static final int tvMeetingMsgDetailTime = 0x7f0a03eb;
    public static final int tvMessageItemAtt0 = 0x7f0a03ec;
    public static final int tvMessageItemAtt1 = 0x7f0a03ed;
    public static final int tvMessageItemAttCount = 0x7f0a03ee;
    public static final int tvMessageItemDate = 0x7f0a03ef;
    public static final int tvMessageItemSender = 0x7f0a03f0;
    public static final int tvMessageItemSketch = 0x7f0a03f1;
    public static final int tvMessageItemState = 0x7f0a03f2;
    public static final int tvMessageItemSubject = 0x7f0a03f3;
    public static final int tvMessageListEmptyIndicator = 0x7f0a03f4;
    public static final int tvMigrationProgressTips = 0x7f0a03f5;
    public static final int tvMsgDetailAttCount = 0x7f0a03f6;
    public static final int tvMsgDetailAttDownloadAll = 0x7f0a03f7;
    public static final int tvMsgDetailExpandAddressTime = 0x7f0a03f8;
    public static final int tvMsgDetailExpandAddressTimeLabel = 0x7f0a03f9;
    public static final int tvMsgDetailSimpleAddressCount = 0x7f0a03fa;
    public static final int tvMsgDetailSimpleAddressFrom = 0x7f0a03fb;
    public static final int tvMsgDetailSimpleAddressSender = 0x7f0a03fc;
    public static final int tvMsgDetailSimpleAddressSplit0 = 0x7f0a03fd;
    public static final int tvMsgDetailSimpleAddressTime = 0x7f0a03fe;
    public static final int tvMsgDetailSimpleAddressTo = 0x7f0a03ff;
    public static final int tvMsgDetailSubject = 0x7f0a0400;
    public static final int tvMsgFilterItem = 0x7f0a0401;
    public static final int tvQuickReplyTitle = 0x7f0a0404;
    public static final int tvRecipientTagLayoutName = 0x7f0a0405;
    public static final int tvResetPwdBottomTips = 0x7f0a0406;
    public static final int tvResetPwdTips = 0x7f0a0407;
    public static final int tvResetPwdTitle = 0x7f0a0408;
    public static final int tvScanTitle = 0x7f0a0409;
    public static final int tvSearchKeywords = 0x7f0a040a;
    public static final int tvSendState = 0x7f0a040b;
    public static final int tvSettingAccountSimpleEmail = 0x7f0a040c;
    public static final int tvSettingResetProtocolTips = 0x7f0a040d;
    public static final int tvSettingSwitch2Subtitle = 0x7f0a040e;
    public static final int tvSettingSwitch2Title = 0x7f0a040f;
    public static final int tvSettingsEditorTitle = 0x7f0a0410;
    public static final int tvSettingsNormal2Subtitle = 0x7f0a0411;
    public static final int tvSettingsNormal2TextEnd = 0x7f0a0412;
    public static final int tvSettingsNormal2Title = 0x7f0a0413;
    public static final int tvSettingsSubtitle = 0x7f0a0414;
    public static final int tvSettingsTitle = 0x7f0a0415;
    public static final int tvTextScaleL = 0x7f0a0416;
    public static final int tvTextScaleLabel1 = 0x7f0a0417;
    public static final int tvTextScaleLabel2 = 0x7f0a0418;
    public static final int tvTextScaleM = 0x7f0a0419;
    public static final int tvTextScaleS = 0x7f0a041a;
    public static final int tvTextScaleXL = 0x7f0a041b;
    public static final int tvTitleBarEnd = 0x7f0a041c;
    public static final int tvTitleBarSubtitle = 0x7f0a041d;
    public static final int tvTitleBarTitle = 0x7f0a041e;
    public static final int tv_about_version = 0x7f0a041f;
    public static final int tv_add_personal_contact_belong_email = 0x7f0a0420;
    public static final int tv_address_suggestion_email = 0x7f0a0421;
    public static final int tv_address_suggestion_name = 0x7f0a0422;
    public static final int tv_att_count = 0x7f0a0423;
    public static final int tv_bottom_dialog_sub = 0x7f0a0424;
    public static final int tv_business_card_action_save = 0x7f0a0425;
    public static final int tv_business_card_action_share = 0x7f0a0426;
    public static final int tv_contact_detail_account = 0x7f0a0428;
    public static final int tv_contact_detail_mail_address = 0x7f0a0429;
    public static final int tv_contact_detail_name = 0x7f0a042a;
    public static final int tv_contact_detail_note = 0x7f0a042b;
    public static final int tv_contact_detail_other_mail_address = 0x7f0a042c;
    public static final int tv_contact_detail_phone = 0x7f0a042d;
    public static final int tv_file_name = 0x7f0a042e;
    public static final int tv_file_title = 0x7f0a042f;
    public static final int tv_qr_code_tips = 0x7f0a0431;
    public static final int tv_to_transfer = 0x7f0a0435;
    public static final int tv_version_code = 0x7f0a0436;
    public static final int unbind_input_hone = 0x7f0a0437;
    public static final int unbind_input_hone_2_sms_code = 0x7f0a0438;
    public static final int unbind_input_hone_2_upLink_verify = 0x7f0a0439;
    public static final int unbind_nav = 0x7f0a043a;
    public static final int unbind_sms_code = 0x7f0a043b;
    public static final int unbind_sms_code_2_upLink_verify = 0x7f0a043c;
    public static final int unbind_sms_code_2_verify_success = 0x7f0a043d;
    public static final int unbind_upLink_verify = 0x7f0a043e;
    public static final int unbind_upLink_verify_2_verify_success = 0x7f0a043f;
    public static final int unbind_verify_success = 0x7f0a0440;
    public static final int upLink_Complete = 0x7f0a0445;
    public static final int upLink_sms_verify = 0x7f0a0446;
    public static final int upLink_sms_verify_2_success = 0x7f0a0447;
    public static final int upLink_upload_message = 0x7f0a0448;
    /**
     * The digits in these four names are 0, 1, 2 and 4, while their values 0x44a through 0x44d are
     * consecutive with no gap. This shows that numbers inside a field name are not indexes into
     * the value range.
     */
    public static final int useless0 = 0x7f0a044a;
    public static final int useless1 = 0x7f0a044b;
    public static final int useless2 = 0x7f0a044c;
    public static final int useless4 = 0x7f0a044d;
    public static final int vGalleryItemDisableMask = 0x7f0a044e;
    public static final int vSettingSwitchClickMask = 0x7f0a044f;
    public static final int verify_success = 0x7f0a0453;
    public static final int view = 0x7f0a0455;
    public static final int viewLine = 0x7f0a0456;
    public static final int vpMediaPreviewImage = 0x7f0a0460;
    public static final int vpMediaPreviewImageStub = 0x7f0a0461;
    /**
     * The highest value in the class. 0x462 is 1122, so the constant equals 2131361792 plus 1122,
     * which is 2131362914. Every field lies between 0x7f0a004b and this value, and all share the
     * upper half 0x7f0a.
     */
    public static final int web_view_compose = 0x7f0a0462;

    /**
     * Declaring this empty private constructor means Java adds no public default one, so code
     * outside the class cannot create an instance with new. Since every member is static, an
     * instance would carry no state anyway.
     */
    private R$id() {
    }
}
