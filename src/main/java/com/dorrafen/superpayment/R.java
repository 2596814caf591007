package com.dorrafen.superpayment;

/**
 * 自动生成的类，不要手动修改
 */
public final class R {

    public static final class string {
        
        /**
         * 公共部分
         */
        public static int sp_back = 2131230720;
        public static int sp_cancel = 2131230742;
        public static int sp_close = 2131230746;
        public static int sp_nextStep = 2131230750;
        public static int sp_finish = 2131230748;
        public static int sp_ok = 2131230752;
        public static int sp_notice = 2131230751;
        public static int sp_version = 2131230912;
        public static int sp_hidden = 2131230749;
        /**
         * 验证码部分
         */
        public static int sp_requireverifycode = 2131230846;
        public static int sp_check_inputverifycode = 2131230744;
        public static int sp_check_resend = 2131230745;
        public static int sp_check_captcha_send_label = 2131230743;
        /**
         * 实名认证部分
         */
        public static int sp_realname_title = 2131230836;
        public static int sp_realname_tip = 2131230835;
        public static int sp_realname_certify_title = 2131230821;
        public static int sp_realname_bankverification = 2131230806;
        public static int sp_realname_upadteaccount = 2131230838;
        public static int sp_realname_upadteaccount_nums = 2131230839;
        public static int sp_realname_cardno = 2131230817;
        public static int sp_realname_username_large_label = 2131230845;
        public static int sp_realname_cert_large_label = 2131230820;
        public static int sp_realname_upload_btn = 2131230842;
        public static int sp_realname_applyfail_messagetitle = 2131230800;
        public static int sp_realname_applyfail_reason = 2131230802;
        public static int sp_realname_applyfail_message_end = 2131230799;
        public static int sp_realname_applyfail_reapply_btn = 2131230801;
        public static int sp_realname_applysuccess = 2131230803;
        public static int sp_realname_applysuccess_tip = 2131230804;
        public static int sp_realname_passedway_title = 2131230922;

        public static int sp_realname_dialog_reject = 2131230824;
        public static int sp_realname_dialog_overdue = 2131230823;
        public static int sp_realname_dialog_accreditation = 2131230822;
        public static int sp_realname_dialog_unaccreditation = 2131230825;
        // byair 航旅纵横
        public static int sp_realname_byair_title = 2131230809;
        public static int sp_realname_byair_noid = 2131230807;
        public static int sp_realname_byair_nopp = 2131230808;
        // bybank 银行卡验证
        public static int sp_realname_bybank_title = 2131230810;
        // bymobile 手机验证
        public static int sp_realname_bymobile_title = 2131230813;
        public static int sp_realname_bymobile_sureid = 2131230812;
        // byschool 学校验证
        public static int sp_realname_byschool_num = 2131230814;
        public static int sp_realname_byschool_year = 2131230816;
        public static int sp_realname_byschool_title = 2131230815;
        // bydriver 驾驶证验证
        public static int sp_realname_bydriver_title = 2131230811;
        public static int sp_realname_cert_label = 2131230819;
        public static int sp_realname_username_label = 2131230844;
        public static int sp_realname_idcard_label = 2131230829;
        public static int sp_realname_idcardtime_label = 2131230830;
        public static int sp_realname_idcard_hint = 2131230828;
        public static int sp_realname_mobile_label = 2131230833;
        public static int sp_realname_mobile_sure = 2131230834;
        public static int sp_realname_mobile_hint = 2131230832;
        public static int sp_realname_job_label = 2131230831;
        public static int sp_realname_address_label = 2131230798;
        public static int sp_realname_cert_hint = 2131230818;
        public static int sp_realname_idcard = 2131230827;
        public static int sp_realname_idbackcard = 2131230826;
        public static int sp_realname_upgrade_title = 2131230841;
        public static int sp_realname_upfail_msg = 2131230840;
        public static int sp_realname_title_updatetime = 2131230837;
        public static int sp_realname_bank_same = 2131230805;
        public static int sp_realname_uploadready_btn = 2131230843;

        /**
         * 绑卡部分
         */
        public static int sp_bindcard_creditcard = 2131230737;
        public static int sp_bindcard_debitcard = 2131230738;
        public static int sp_bindcard_apply_title = 2131230727;
        public static int sp_bindcard_apply_username = 2131230728;
        public static int sp_bindcard_apply_username_hint = 2131230729;
        public static int sp_bindcard_apply_certno = 2131230722;
        public static int sp_bindcard_apply_certno_hint = 2131230723;
        public static int sp_bindcard_apply_phonenum = 2131230725;
        public static int sp_bindcard_apply_phonenum_hint = 2131230726;
        public static int sp_bindcard_apply_checkbox = 2131230724;
        public static int sp_bindcard_apply_agreement = 2131230721;
        public static int sp_bindcard_supportbank = 2131230741;
        public static int sp_bindcard_inputnum_label = 2131230740;
        public static int sp_bindcard_inputnum_hint = 2131230739;
        public static int sp_bindcard_confirmandset = 2131230732;
        public static int sp_bindcard_confirmandset_setpwd_label = 2131230736;
        public static int sp_bindcard_confirmandset_setpwd_hint = 2131230735;
        public static int sp_bindcard_confirmandset_confirm_label = 2131230734;
        public static int sp_bindcard_confirmandset_confirm_hint = 2131230733;
        public static int sp_bindcard_applywithuserinfo_phone_hint = 2131230730;
        public static int sp_bindcard_applywithuserinfo_phone_label = 2131230731;
        /**
         * 设置交易密码部分
         */
        public static int sp_password_tip = 2131230754;
        public static int sp_dialog_bandbank = 2131230747;
        public static int sp_password_setting_hing = 2131230753;
        /**
         * 微信H5交易流程
         */
        public static int sp_wxtradeinfo_title = 2131230918;
        public static int sp_wxtradeinfo_content = 2131230915;
        public static int sp_wxtradeinfo_pay = 2131230916;
        public static int sp_wxtradeinfo_quit = 2131230917;
        /**
         * 支付部分
         */
        public static int sp_pmt_dialog_retrypwd = 2131230761;
        public static int sp_pmt_dialog_wrongpwd_overtimes = 2131230762;
        public static int sp_pmt_dialog_fgtpwd_label = 2131230759;
        public static int sp_pmt_dialog_fgtpwd = 2131230758;
        public static int sp_pmt_dialog_close = 2131230757;
        public static int sp_pmt_dialog_retry = 2131230760;
        public static int sp_pmt_resultsuccess_label = 2131230786;
        public static int sp_pmt_resultfail_label = 2131230784;
        public static int sp_pmt_resultprogress_label = 2131230785;
        public static int sp_pmt_payprocess_label = 2131230779;
        public static int sp_pmt_paysuc_label = 2131230781;
        public static int sp_pmt_payNow = 2131230775;
        public static int sp_pmt_tradeInfo_label = 2131230788;
        public static int sp_pmt_paysuccess = 2131230782;
        public static int sp_pmt_payfail = 2131230777;
        public static int sp_pmt_payprogress = 2131230780;
        public static int sp_pmt_payproccess_tip = 2131230778;
        public static int sp_pmt_paybeneficiary = 2131230776;
        public static int sp_pmt_combinedpay = 2131230756;
        public static int sp_pmt_combinedorder = 2131230755;
        public static int sp_pmt_outofbalance_level2 = 2131230773;
        public static int sp_pmt_outofbalance_level3 = 2131230774;
        public static int sp_pmt_promotelevel = 2131230783;
        public static int sp_pmt_finish_dialog_label = 2131230763;
        public static int sp_pmt_offline_af_tip = 2131230764;
        public static int sp_pmt_offline_af_tip1 = 2131230765;
        public static int sp_pmt_offline_tip  = 2131230766;
        public static int sp_pmt_once_certno_hint = 2131230767;
        public static int sp_pmt_once_certno_label = 2131230768;
        public static int sp_pmt_once_phonenum_hint = 2131230769;
        public static int sp_pmt_once_phonenum_label = 2131230770;
        public static int sp_pmt_once_username_hint = 2131230772;
        public static int sp_pmt_once_usename_label = 2131230771;
        public static int sp_pmt_tradeInfo = 2131230787;
        public static int sp_pmt_tradeInfo_type = 2131230790;
        public static int sp_pmt_tradeinfo_productname = 2131230792;
        public static int sp_pmt_tradeinfo_amount = 2131230791;
        public static int sp_pmt_tradeinfo_sellername = 2131230793;
        public static int sp_pmt_verifybigmoneysms_tip = 2131230794;
        public static int sp_pmt_tradeInfo_title = 2131230789;
        public static int sp_validate_pmdpwd = 2131230910;
        public static int sp_validate_pwdnotsame = 2131230911;
        public static int sp_pmt_verifypmtpwd_label = 2131230797;
        public static int sp_pmt_verifypmtpwd_hint = 2131230796;
        public static int sp_pmt_verifypmtpwd_fgtpwd = 2131230795;
        public static int sp_pmt_trade_result_info = 2131230919;
        /**
         * 支付结果
         */
        public static int sp_result_amount = 2131230847;
        public static int sp_result_repay = 2131230848;
        public static int sp_result_sellername = 2131230849;
        public static int sp_result_status = 2131230850;
        public static int sp_result_time = 2131230851;
        public static int sp_result_tradename = 2131230852;
        public static int sp_result_tradeno = 2131230853;
        /**
         * 提现
         */
        public static int sp_withdraw_label = 2131230914;
        public static int sp_withdraw_fail_label = 2131230929;
        public static int sp_withdraw_choosecards_label = 2131230913;
        /**
         * 快捷交易 single payment
         */
        public static int sp_spmt_activity_productname = 2131230882;
        public static int sp_spmt_title = 2131230883;
        /**
         * 快捷交易信息
         */
        public static int sp_spmt_tradeinfo_productname = 2131230885;
        public static int sp_spmt_tradeinfo_sellername = 2131230886;
        public static int sp_spmt_tradeinfo_ordernum = 2131230884;
        public static int sp_pmt_tradeinfo_ordernum = 2131230921;
        public static int sp_pmt_tradeinfo_orderamount = 2131230920;
        /**
         * 设置
         */
        public static int sp_settings_managercard_titel = 2131230857;
        public static int sp_settings_fingerprint_label = 2131230856;
        public static int sp_settins_nonepmtpwd_label = 2131230881;
        public static int sp_settings_setpmtpwd = 2131230880;
        public static int sp_settings_phonenum = 2131230861;
        public static int sp_settings_certno = 2131230855;
        public static int sp_settings_resetpmtpwd_choosetype_resetpwd_label = 2131230869;
        public static int sp_settings_resetpmtpwd_choosetype_fingerprint_label = 2131230866;
        public static int sp_settings_resetpmtpwd_choosetype_nonpmtpwd_label = 2131230868;
        public static int sp_settings_resetpmtpwd_choosetype_managecard_label = 2131230867;
        public static int sp_settings_resetpmtpwd_applywithbindcard_label = 2131230863;
        public static int sp_settings_resetpmtpwd_applywithbindcard_hint = 2131230862;
        public static int sp_settings_resetpmtpwd_applywitholdpwd_label = 2131230865;
        public static int sp_settings_resetpmtpwd_applywitholdpwd_hint = 2131230864;
        public static int sp_settings_resetpmtpwd_confirmandset_newpwd_label = 2131230871;
        public static int sp_settings_resetpmtpwd_confirmandset_newpwd_hint = 2131230870;
        public static int sp_settings_resetpmtpwd_confirmandset_repwd_label = 2131230873;
        public static int sp_settings_resetpmtpwd_confirmandset_repwd_hint = 2131230872;
        public static int sp_settings_retrievepmtpwd = 2131230875;
        public static int sp_settings_retrievepmtpwd_choosebindcard_hint = 2131230876;
        public static int sp_settings_retrievepmtpwd_newcard_username_hint = 2131230877;
        public static int sp_settings_restrievepmtpwd_newcard_certno_hint = 2131230874;
        public static int sp_settings_retrievepmtpwd_phonenum_hint = 2131230878;
        public static int sp_settings_retrievepwd_cardno_label = 2131230879;
        public static int sp_setting_retrievepmtpwd_label = 2131230854;
        public static int sp_settings_nonepmtpwdsetting_factivity_limit = 2131230858;
        public static int sp_settings_nonepmtpwdsetting_factivity_tip = 2131230859;
        public static int sp_settings_nonepmtpwdsetting_factivity_label = 2131230860;

        /**
         * 错误码 error code
         */
        public static int sp_toast_noneuserinfo = 2131230902;
        public static int sp_toast_choosepayway = 2131230894;
        public static int sp_toast_bandcardsuccess = 2131230890;
        public static int sp_toast_sendverifycodesuccess = 2131230906;
        public static int sp_toast_nobindcard = 2131230925;
        public static int sp_toast_nocardno = 2131230900;
        public static int sp_toast_nophonenum = 2131230903;
        public static int sp_toast_userNameNotValid = 2131230907;
        public static int sp_toast_certNoNotValid = 2131230893;
        public static int sp_toast_noverifycode = 2131230928;
        public static int sp_toast_invalidate_verifycode = 2131230924;
        public static int sp_toast_novalidateverfiycode = 2131230904;
        public static int sp_toast_nocertno = 2131230901;
        public static int sp_toast_phoneNumNotValid = 2131230905;
        public static int sp_toast_bankNumerror = 2131230892;
        public static int sp_toast_bindcardfirst = 2131230923;
        public static int sp_toast_nopmtpwd = 2131230926;
        public static int sp_toast_norepmtpwd = 2131230927;
        public static int sp_toast_bankNumNotValid = 2131230891;
        public static int sp_toast_agreement = 2131230889;
        public static int sp_toast_idcardno = 2131230896;
        public static int sp_toast_usernamechineseno = 2131230908;
        public static int sp_toast_addressnull = 2131230888;

        public static int sp_ssetting_nobindcard_toast = 2131230887;
        public static int sp_toast_dateno = 2131230895;
        public static int sp_toast_usernanmenull = 2131230909;
        public static int sp_toast_iddriver_sure = 2131230899;
        public static int sp_toast_idcardnull = 2131230897;
        public static int sp_toast_iddriver = 2131230898;
    }
    public static final class id {

        /**
         * 公用控件
         */
        public static int sp_view_titleBar_leftText_tv = 2131165184;//左文字
        public static int sp_view_titleBar_rightText_tv = 2131165185;//右文字
        public static int sp_view_titleBar_titleText_tv = 2131165186;//标题
        public static int custom_pay_btn = 2131165281;//支付按钮
        public static int custom_fgtpwd_tv = 2131165280;//忘记密码
        /**
         * fragment相关
         */
        public static int sp_baselistfragment_listview_slv = 2131165187;
        public static int sp_baselistfragment_empty_tv = 2131165188;
        public static int sp_baselistfragment_loading_rl = 2131165189;
        /**
         * 绑卡部分
         */
        public static int sp_bindcard_apply_factivity_titlebar = 2131165190;
        public static int  sp_bindcard_apply_factivity_cardnumcontainer_fl =
                2131165191;
        public static int sp_bindcard_apply_factivity_moreinfo_ll = 2131165192;
        public static int sp_bindcard_apply_factivity_username_et = 2131165193;
        public static int sp_bindcard_apply_factivity_usernameclear_iv =
                2131165194;
        public static int sp_bindcard_apply_factivity_certno_et = 2131165195;
        public static int sp_bindcard_apply_factivity_certnoclear_iv =
                2131165196;
        // 分割线
        public static int sp_bindcard_apply_factivity_line = 2131165197;
        public static int sp_bindcard_apply_factivity_phonenum_ll =
                2131165198;
        public static int sp_bindcard_apply_factivity_phonenum_et =
                2131165199;
        public static int sp_bindcard_apply_factivity_phonenumclear_iv =
                2131165200;
        public static int sp_bindcard_apply_factivity_agreement_ll =
                2131165201;
        public static int sp_bindcard_apply_factivity_protocol_cb =
                2131165202;
        public static int sp_bindcard_apply_factivity_protocol_tv =
                2131165203;
        public static int sp_bindcard_apply_factivity_next_btn = 2131165204;

        public static int sp_bindcard_applywithuserinfo_confirm_factivity_captchacontainer_fl =
                2131165207;
        public static int sp_bindcard_applywithuserinfo_confirm_factivity_tip_tv =
                2131165206;
        public static int sp_bindcard_applywithuserinfo_confirm_factivity_next_btn =
                2131165208;
        public static int sp_bindcard_applywithuserinfo_confirm_factivity_titlebar =
                2131165205;

        public static int sp_bindcard_applywithuserinfo_factivity_titlebar =
                2131165209;
        public static int sp_bindcard_applywithuserinfo_factivity_bankcoardcontainer_fl =
                2131165210;
        public static int sp_bindcard_applywithuserinfo_factivity_username_tv =
                2131165211;
        public static int sp_bindcard_applywithuserinfo_factivity_phonenum_et =
                2131165212;
        public static int sp_bindcard_applywithuserinfo_factivity_phonenumclear_iv =
                2131165213;
        public static int sp_bindcard_applywithuserinfo_factivity_agreement_cb =
                2131165214;
        public static int sp_bindcard_applywithuserinfo_factivity_agreement_tv =
                2131165215;
        public static int sp_bindcard_applywithuserinfo_factivity_next_btn =
                2131165216;


        public static int sp_bindcard_inputnum_fragment_ly = 2131165229;
        public static int sp_bindcard_inputnum_fragment_tip_tv = 2131165230;
        public static int sp_bindcard_inputnum_fragment_cardnum_et = 2131165231;
        public static int sp_bindcard_inputnum_fragment_clear_iv = 2131165232;
        public static int sp_bindcard_inputnum_fragment_question_iv =
                2131165233;
        public static int sp_bindcard_inputnum_fragment_icon_iv = 2131165234;

        public static int sp_bindcard_inputnum_factivity_cardname_tv =
                2131165235;
        public static int sp_bindcard_inputnum_factivity_cardtype_tv =
                2131165236;
        public static int sp_bindcard_inputnum_factivity_querysupportbank_tv =
                2131165237;


        public static int sp_bindcard_confirmandset_factivity_titlebar =
                2131165221;
        public static int sp_bindcard_confirmandset_factivity_tip_tv =
                2131165222;
        public static int sp_bindcard_confirmandset_factivity_confirmpwd_et =
                2131165226;
        public static int sp_bindcard_confirmandset_factivity_confirmclear_iv =
                2131165227;
        public static int sp_bindcard_confirmandset_factivity_setpwd_et =
                2131165224;
        public static int sp_bindcard_confirmandset_factivity_pwdclear_iv =
                2131165225;
        public static int sp_bindcard_confirmandset_factivity_next_btn =
                2131165228;
        public static int sp_bindcard_confirmandset_captchacontainer_fl =
                2131165223;


        public static int sp_bindcard_manager_factivity_titlebar = 2131165238;
        public static int sp_bindcard_manager_factivity_content_ssv =
                2131165239;
        public static int sp_bindcard_manager_factivity_cardlistContainer_fl =
                2131165240;
        public static int sp_bindcard_manager_factivity_addcard_rl =
                2131165241;
        public static int sp_bindcard_bindcardlist_fragment_cardlist_lv =
                2131165217;
        public static int sp_bindcard_manager_item_iv = 2131165242;
        public static int sp_bindcard_manager_item_bankname_tv = 2131165243;
        public static int sp_bindcard_manager_item_default_tv = 2131165244;
        public static int sp_bindcard_manager_item_unavailable_tv = 2131165245;
        public static int sp_bindcard_manager_item_cardtype_tv = 2131165246;
        public static int sp_bindcard_manager_item_cardno_tv = 2131165247;
        public static int  sp_bindcard_manager_item_line_view = 2131165248;

        public static int sp_bindcard_choosecard_item_cardCode_tv =
                2131165220;
        public static int sp_bindcard_choosecard_item_bankname_tv =
                2131165219;
        public static int sp_bindcard_choosecard_item_bankicon_iv =
                2131165218;

        public static int sp_bindcard_supportedbanks_factivity_titlebar =
                2131165249;
        public static int sp_bindcard_supportedbanks_factivity_debit_rl =
                2131165250;
        public static int sp_bindcard_supportedbanks_factivity_debit_tv =
                2131165251;
        public static int sp_bindcard_supportedbanks_factivity_debitline_view =
                2131165252;
        public static int sp_bindcard_supportedbanks_factivity_credit_rl =
                2131165253;
        public static int sp_bindcard_supportedbanks_factivity_credit_tv =
                2131165254;
        public static int sp_bindcard_supportedbanks_factivity_creditline_view =
                2131165255;
        public static int sp_bindcard_supportedbanks_factivity_cardlist_fl =
                2131165256;

        /**
         * 支付相关
         */
        public static int sp_pmt_payment_fragment_ll = 2131165388;
        public static int sp_pmt_payment_fragment_title_titlebar =
                2131165328;

        public static int sp_pmt_payment_fragment_tradeInfoContainer_fl =
                2131165330;

        public static int sp_pmt_payment_fragment_payinfo_tv = 2131165329;
        public static int sp_pmt_payment_fragment_paytype_tv = 2131165331;
        public static int sp_pmt_payment_fragment_controller_ll =
                2131165332;

        public static int sp_pmt_payment_fragment_amount_tv = 2131165333;
        public static int sp_pmt_payment_fragment_productName_tv = 2131165390;

        public static int sp_pmt_payment_fragment_payNow_btn = 2131165334;
        public static int sp_pmt_payment_fragment_pmtTypeChooseContainer_fl =
                2131165335;

        public static int sp_pmt_payment_activity_fragmentContainer_fl =
                2131165327;

        public static int sp_pmt_pmttypechoose_fragment_addcard_ll =
                2131165337;
        public static int sp_pmt_pmttypechoose_fragment_addcard_tv =
                2131165338;

        public static int sp_pmt_pmttypechoose_fragment_showmore_iv =
                2131165339;

        public static int sp_pmt_pmttypechoose_fragment_bindCardChooseContainer_fl =
                2131165336;

        public static int sp_pmt_tradeinfo_fragment_briefinfo_rl =
                2131165389;

        public static int sp_pmt_tradeinfo_fragment_sellername_tv =
                2131165392;

        public static int sp_pmt_tradeinfo_fragment_orderno_tv = 2131165393;

        public static int sp_pmt_tradeinfo_fragment_moreinfo_ll =
                2131165391;

        public static int sp_pmt_supported_bank_debitcard_item_icon_iv = 2131165381;
        public static int sp_pmt_supported_bank_debitcard_item_bankname_tv = 2131165382;
        public static int sp_pmt_supported_bank_debitcard_item_daylimit_tv = 2131165383;
        public static int sp_pmt_supported_bank_debitcard_item_perlimit_tv = 2131165384;
        public static int sp_pmt_supported_bank_item_bankicon_iv = 2131165385;
        public static int sp_pmt_supported_bank_item_bankname_tv = 2131165386;
        public static int sp_pmt_supported_bank_item_cardtype_tv = 2131165387;

        public static int sp_pmt_once_factivity_titlebar = 2131165313;
        public static int sp_pmt_once_factivity_tradeinfo_fl =
                2131165314;

        public static int sp_pmt_once_factivity_cardnoinfo_fl =
                2131165315;
        public static int sp_pmt_once_factivity_userinfo_ll =
                2131165316;
        public static int sp_pmt_once_factivity_username_et =
                2131165317;
        public static int sp_pmt_once_factivity_usernameclear_iv =
                2131165318;
        public static int sp_pmt_once_factivity_certno_et =
                2131165319;
        public static int sp_pmt_once_factivity_certnoclear_iv =
                2131165320;
        public static int sp_pmt_once_factivity_phonenum_et =
                2131165321;
        public static int sp_pmt_once_factivity_phonenumclear_iv =
                2131165322;

        public static int sp_pmt_once_factivity_protocol_cb =
                2131165323;
        public static int sp_pmt_once_factivity_protocol_tv =
                2131165324;

        public static int sp_pmt_once_factivity_amount_tv = 2131165325;

        public static int sp_pmt_once_factivity_paynow_btn = 2131165326;
        public static int sp_pmt_verifysms_factivity_titlebar =
                2131165410;
        public static int sp_pmt_verifysms_factivity_tips_tv =
                2131165411;
        public static int sp_pmt_verifysms_factivity_smscontainer_fl =
                2131165412;
        public static int sp_pmt_verifysms_factivity_paynow_btn =
                2131165413;

        public static int sp_pmt_verifybigmoneysms_factivity_titlebar =
                2131165394;
        public static int sp_pmt_verifybigmoneysms_factivity_tip_tv =
                2131165395;
        public static int sp_pmt_verifybigmoneysms_factivity_verfiy_fl =
                2131165396;
        public static int sp_pmt_verifybigmoneysms_factivity_pay_btn =
                2131165397;

        public static int sp_pmt_verifypmtpwd_activity_titlebar =
                2131165398;
        public static int sp_pmt_verifypmtpwd_pwd_et = 2131165399;
        public static int sp_pmt_verifypmtpwd_fgtpwd_tv = 2131165400;
        public static int sp_pmt_verifypmtpwd_activity_next_btn =
                2131165401;

        public static int sp_pmt_verifypmtpwd_forcardmgr_activity_titlebar =
                2131165402;
        public static int sp_pmt_verifypmtpwd_forcardmgr_pwd_et =
                2131165403;
        public static int sp_pmt_verifypmtpwd_forcardmgr_fgtpwd_tv =
                2131165404;
        public static int sp_pmt_verifypmtpwd_forcardmgr_activity_next_btn =
                2131165405;
        public static int sp_pmt_verifypmtpwd_nonepmtpwd_activity_titlebar =
                2131165406;
        public static int sp_pmt_verifypmtpwd_nonepmtpwd_pwd_et =
                2131165407;
        public static int sp_pmt_verifypmtpwd_nonepmtpwd_fgtpwd_tv =
                2131165408;
        public static int sp_pmt_verifypmtpwd_nonepmtpwd_activity_next_btn =
                2131165409;

        public static int sp_pmt_finish_nexttime_btn = 2131165284;
        public static int sp_pmt_finish_dialog_rightnow_btn = 2131165282;
        public static int sp_pmt_finish_dialog_nerver_btn = 2131165283;

        public static int sp_pmt_dialog_pwd_et = 2131165278;
        public static int sp_pmt_dialog_charge_tv = 2131165279;
        public static int sp_pmt_offline_activity_fragment_title = 2131165285;
        public static int sp_pmt_offline_activity_fragment_name_tv = 2131165286;
        public static int sp_pmt_offline_activity_fragment_price_tv = 2131165287;

        public static int sp_pmt_offline_activity_fragment_orderno_tv = 2131165288;
        public static int sp_pmt_offline_activity_fragment_bankName_tv = 2131165289;
        public static int sp_pmt_offline_activity_fragment_openingBank_tv = 2131165291;
        public static int sp_pmt_offline_activity_fragment_brandedCardNo_tv = 2131165292;
        public static int sp_pmt_offline_activity_fragment_brandedCardName_tv = 2131165293;
        public static int sp_pmt_offline_activity_fragment_tip_tv = 2131165311;
        public static int sp_pmt_offline_activity_fragment_tip1_tv = 2131165312;
        public static int sp_pmt_offline_activity_fragment_offlinePayCode_tv = 2131165294;
        public static int sp_pmt_offline_activity_fragment_money_tv = 2131165295;
        public static int sp_pmt_offline_activity_fragment_export_btn = 2131165296;
        public static int sp_pmt_offline_activity_fragment_close_btn = 2131165297;

        public static int sp_pmt_offline_bill_info_activity_fragment_close_img = 2131165298;
        public static int sp_pmt_offline_bill_info_activity_fragment_save_btn = 2131165299;
        public static int sp_pmt_offline_bill_info = 2131165300;
        public static int sp_pmt_offline_bill_info_order_no_tv = 2131165301;
        public static int sp_pmt_offline_bill_info_productname_tv = 2131165302;
        public static int sp_pmt_offline_bill_info_collectbank_tv = 2131165303;
        public static int sp_pmt_offline_bill_info_deposit_bank_tv = 2131165304;
        public static int textView = 2131165305;
        public static int sp_pmt_offline_bill_info_bankno_tv = 2131165306;
        public static int sp_pmt_offline_bill_info_bankname_tv = 2131165307;
        public static int sp_pmt_offline_bill_info_usage_tv = 2131165308;
        public static int sp_pmt_offline_bill_info_money_tv = 2131165309;
        public static int sp_pmt_offline_bill_info_money_chinese_tv = 2131165310;
        public static int custom_dialog_back_img = 2131165277;
        /**
         * 自定义dialog
         */
            public static int sp_customdialog_info_img = 2131165259;
            public static int sp_customdialog_title_tv = 2131165260;
            public static int sp_customdialog_messageContainer_rl = 2131165261;
            public static int sp_customdialog_message_tv = 2131165262;
            public static int sp_customdialog_cancel_btn = 2131165263;
            public static int sp_customdialog_neutral_btn = 2131165265;
            public static int sp_customdialog_firstline_v = 2131165264;
            public static int sp_customdialog_confirm_btn = 2131165267;
            public static int sp_customdialog_secondline_v = 2131165266;


        /**
         * 验证码
         */
        public static int sp_capthca_fragment_captcha_et = 2131165257;
        public static int sp_captcha_fragment_btn = 2131165258;

        /**
         * webview
         */
        public static int sp_webview_factivity_title_tb = 2131165651;
        public static int sp_webview_factivity_webview_wv = 2131165652;

        /**
         * 微信H5交易流程
         */
        public static int textView6 = 2131165290;
        public static int sp_wx_list = 2131165419;
        public static int sp_wx_title = 2131165418;
        public static int sp_wx_item_money = 2131165417;
        public static int sp_wx_item_reason = 2131165416;
        public static int sp_wx_item_tradeno = 2131165415;
        public static int sp_wx_item_no = 2131165414;
        public static int sp_wx_des_tv = 2131165420;
        public static int sp_wx_cancel_btn = 2131165421;
        public static int sp_wx_pay_btn = 2131165422;
        /**
         * H5加载
         */
        public static int sp_progress_img = 2131165423;
        public static int sp_progress_tv = 2131165424;

        /**
         * 快捷交易SPMT single payment
         */
        public static int sp_spmt_tradeinfo_activity_titlebar = 2131165640;
        public static int sp_spmt_tradeinfo_finish_status_tv = 2131165635;

        public static int sp_spmt_activity_titlebar = 2131165622;
        public static int sp_spmt_activity_line = 2131165623;
        public static int sp_spmt_activity_productname_rl = 2131165624;
        public static int sp_spmt_activity_productname = 2131165625;
        public static int sp_spmt_activity_arrow_iv = 2131165626;
        public static int sp_spmt_activity_productname_tv = 2131165627;
        public static int sp_spmt_activity_choosepaytype_tv = 2131165628;
        public static int sp_spmt_activity_amount_tv = 2131165630;
        public static int sp_spmt_activity_bottom_view = 2131165629;
        public static int sp_spmt_activity_next_btn = 2131165631;
        public static int sp_spmt_activity_choosepaytype_lv = 2131165632;

        public static int sp_spmt_tradeinfo_img = 2131165633;
        public static int sp_spmt_tradeinfo_finish_orderamount_tv = 2131165634;
        public static int sp_spmt_tradeinfo_finish_tradename = 2131165636;
        public static int sp_spmt_tradeinfo_finish_beneficiary = 2131165637;
        public static int sp_spmt_paytype_icon_iv = 2131165638;
        public static int sp_spmt_paytype_tv = 2131165639;

        public static int sp_spmt_tradeinfo_activity_productname_tv = 2131165642;
        public static int sp_spmt_tradeinfo_activity_sellername_tv = 2131165643;
        public static int sp_spmt_tradeinfo_activity_orderno_tv = 2131165644;
        public static int sp_spmt_tradeinfo_combinedPay_tradename = 2131165645;
        public static int sp_spmt_tradeinfo_activity_orderamount_tv = 2131165646;
        public static int sp_spmt_tradeinfo_combinedPay_sellername_tv = 2131165648;
        public static int sp_spmt_tradeinfo_combinedPay_productname_tv = 2131165647;
        public static int sp_spmt_tradeinfo_combinedpay_titlebar = 2131165649;
        public static int sp_spmt_tradeinfo_tradename = 2131165641;
        public static int sp_spmt_tradeinfo_combinedpay_lv = 2131165650;



        /**
         * 设置
         */
        public static int sp_settings_retrievepmtpwd_choosebindcard_bindcard_item_icom_iv = 2131165602;
        public static int sp_settings_retrievepmtpwd_choosebindcard_bindcard_item_cardno_tv = 2131165605;
        public static int sp_settings_retrievepmtpwd_choosebindcard_bindcard_item_bankname_tv = 2131165603;
        public static int sp_settings_retrievepmtpwd_choosebindcard_bindcard_item_cardtype_tv = 2131165604;
        public static int sp_settings_retrievepmtpwd_choosebindcard_bindcard_item_line = 2131165606;

        public static int sp_settings_fingerprint_titlebar = 2131165545;
        public static int sp_settings_fingerprint_title_2 = 2131165546;
        public static int sp_settings_fingerprint_protocal = 2131165547;
        public static int sp_settings_fingerprint_switch_tb = 2131165548;
        public static int sp_settings_fingerprint_checkdialog_tip_tv = 2131165549;
        public static int sp_settings_fingerprint_checkdialog_close_tv = 2131165550;
        public static int sp_settings_fingerprint_checkdialog_line = 2131165551;
        public static int sp_settings_fingerprint_checkdialog_inputpwd_tv = 2131165552;

        public static int sp_settings_nonepmtpwdsetting_factivity_titlebar = 2131165553;
        public static int sp_settings_nonepmtpwdsetting_factivity_limite_rl = 2131165555;
        public static int sp_settings_nonepmtpwdsetting_factivity_switch_tb = 2131165554;
        public static int sp_settings_nonepmtpwdsetting_factivity_arrow_iv = 2131165556;
        public static int sp_settings_nonepmtpwdsetting_amount_tv = 2131165557;
        public static int sp_settings_nonepmtpwdsetting_factivity_tip_tv = 2131165558;

        public static int sp_settings_nonpmtpwd_moneys_factivity_contentContainer_fl = 2131165560;
        public static int sp_settings_nonpmtpwd_moneys_titlebar = 2131165559;
        public static int sp_settings_nonpmtpwd_moneys_item_money_tv = 2131165561;
        public static int sp_settings_nonpmtpwd_moneys_item_select_iv = 2131165562;
        public static int sp_settings_nonpmtpwd_moneys_item_select_line_view = 2131165563;
        public static int sp_settings_resetpmtpwd_choosetype_factivity_resetpwd_rl = 2131165580;
        public static int sp_settings_resetpmtpwd_choosetype_factivity_retrieve_rl = 2131165581;
        public static int sp_settings_resetpmtpwd_choosetype_factivity_fingerprint_rl = 2131165583;
        public static int sp_settings_resetpmtpwd_choosetype_factivity_nonpmtpwd_rl = 2131165582;

        public static int sp_settings_resetpmtpwd_chosetype_version_tv = 2131165584;
        public static int sp_settings_resetpmtpwd_choosetype_factivity_titlebar = 2131165579;


        public static int sp_settings_resetpmtpwd_confirmandset_factivity_titlebar = 2131165585;
        public static int sp_settings_resetpmtpwd_confirmandset_factivity_newpwd_et = 2131165586;
        public static int sp_settings_resetpmtpwd_confirmandset_factivity_newpwdclear_iv = 2131165587;
        public static int sp_settings_resetpmtpwd_confirmandset_factivity_repwd_et = 2131165588;
        public static int sp_settings_resetpmtpwd_confirmandset_factivity_repwdclear_iv = 2131165589;
        public static int sp_settings_resetpmtpwd_confirmandset_factivity_next_btn = 2131165590;


        public static int sp_settings_retrievepmtpwd_newcard_factivity_titlebar = 2131165591;
        public static int sp_settings_retrievepmtpwd_newcard_factivity_moreinfo_ll = 2131165593;
        public static int sp_settings_retrievepmtpwd_newcard_factivity_cardnumcontainer_fl = 2131165592;
        public static int sp_settings_retrievepmtpwd_newcard_factivity_username_et = 2131165594;
        public static int sp_settings_retrievepmtpwd_newcard_factivity_usernameclear_iv = 2131165595;
        public static int sp_settings_retrievepmtpwd_newcard_factivity_certno_et = 2131165596;
        public static int sp_settings_retrievepmtpwd_newcard_factivity_certnoclear_iv = 2131165597;
        public static int sp_settings_retrievepmtpwd_newcard_factivity_phonenum_ll = 2131165598;
        public static int sp_settings_retrievepmtpwd_newcard_factivity_phonenum_et = 2131165599;
        public static int sp_settings_retrievepmtpwd_newcard_factivity_phonenumclear_iv = 2131165600;
        public static int sp_settings_retrievepmtpwd_newcard_factivity_next_btn = 2131165601;

        public static int sp_settings_retrievepmtpwd_choosebindcard_factivity_titlebar = 2131165607;
        public static int sp_settings_retrievepmtpwd_chooosebindcard_factivity_cardlist_fl = 2131165609;
        public static int sp_settings_retrievepmtpwd_chooosebindcard_factivity_tips_tv = 2131165608;
        public static int sp_settings_retrievepmtpwd_choosebindcard_factivity_addcard_rl = 2131165610;

        public static int sp_settings_resetpmtpwd_applywithbindcard_factivity_titlebar = 2131165572;
        public static int sp_settings_resetpmtpwd_applywithbindcard_factivity_addcard_iv = 2131165575;
        public static int sp_settings_resetpmtpwd_applywithbindcard_factivity_cards_lv = 2131165573;
        public static int sp_settings_resetpmtpwd_applywithbindcard_factivity_addcard_rl = 2131165574;

        public static int sp_settings_retrievepwd_factivity_titlebar = 2131165611;
        public static int sp_settings_retrievepwd_factivity_cardno_et = 2131165612;
        public static int sp_settings_retrievepwd_factivity_cardnoclear_iv = 2131165613;
        public static int sp_settings_retrievepwd_factivity_username_et = 2131165614;
        public static int sp_settings_retrievepwd_factivity_usernameclear_iv = 2131165615;
        public static int sp_settings_retrievepwd_factivity_certno_et = 2131165616;
        public static int sp_settings_retrievepwd_factivity_certno_iv = 2131165617;
        public static int sp_settings_retrievepwd_factivity_phonenum_ll = 2131165618;
        public static int sp_settings_retrievepwd_factivity_phonenum_et = 2131165619;
        public static int sp_settings_retrievepwd_factivity_phonenum_iv = 2131165620;
        public static int sp_settings_retrievepwd_factivity_next_btn = 2131165621;

        public static int sp_settings_resendpmtpwd_factivity_titlebar = 2131165564;
        public static int sp_settings_resendpmtpwd_factivity_tip_tv = 2131165565;
        public static int sp_settings_resendpmtpwd_captchacontainer_fl = 2131165566;
        public static int sp_settings_resendpmtpwd_factivity_setpwd_et = 2131165567;
        public static int sp_settings_resendpmtpwd_factivity_pwdclear_iv = 2131165568;
        public static int sp_settings_resendpmtpwd_factivity_confirmpwd_et = 2131165569;
        public static int sp_settings_resendpmtpwd_factivity_confirmclear_iv = 2131165570;
        public static int sp_settings_resendpmtpwd_factivity_next_btn = 2131165571;

        public static int sp_settings_resetpmtpwd_applythidildpwd_factivity_titlebar = 2131165576;
        public static int sp_settings_resetpmtpwd_applythidildpwd_factivity_verifypwd_et = 2131165577;
        public static int sp_settings_resetpmtpwd_applythidildpwd_next_btn = 2131165578;

        /**
         * 提现
         */
        public static int sp_withdraw_withbindcard_factivity_titlebar = 2131165666;
        public static int sp_withdraw_withbindcard_factivity_changebank_ll = 2131165667;
        public static int sp_withdraw_withbindcard_factivity_icon_imageview = 2131165668;
        public static int sp_withdraw_withbindcard_factivity_bankname_tv = 2131165669;
        public static int sp_withdraw_withbindcard_factivity_cardno_tv = 2131165670;
        public static int sp_withdraw_withbindcard_inputamount_et = 2131165671;
        public static int sp_withdraw_withbindcard_inputamount_clear_img = 2131165672;
        public static int sp_withdraw_withbindcard_next_btn = 2131165673;

        public static int sp_withdraw_choosebank_factivity_titlebar = 2131165653;
        public static int sp_withdraw_choosebank_factivity_addcard_ll = 2131165655;
        public static int sp_withdraw_choosebank_factivity_banklist_lv = 2131165654;

        public static int sp_withdraw_choosecards_item_icon_img = 2131165656;
        public static int sp_withdraw_choosecards_item_bankname_tv = 2131165657;
        public static int sp_withdraw_choosecards_item_cardtype_tv = 2131165658;
        public static int sp_withdraw_choosecards_item_bankno_tvx = 2131165659;
        public static int sp_withdraw_choosecards_item_line = 2131165660;
        public static int sp_withdraw_withdraw_factivity_titlebar = 2131165661;
        public static int sp_withdraw_withdraw_factivity_addcard_ll = 2131165662;
        public static int sp_withdraw_withdraw_inputamount_et = 2131165663;
        public static int sp_withdraw_inputamount_clear_img = 2131165664;
        public static int sp_withdraw_withdraw_next_btn = 2131165665;

        public static int sp_withdraw_withdrawfail_factivity_titlebar = 2131165674;
        public static int sp_withdraw_withdrawfail_factivity_tv = 2131165675;
        public static int sp_withdraw_withdrawfail_factivity_reason_tv = 2131165676;

        public static int sp_withdraw_withdrawprocess_titlebar = 2131165677;
        public static int sp_withdraw_withdrawprocess_factivity_applytime_tv = 2131165678;
        public static int sp_withdraw_withdrawprocess_factivity_icon_image = 2131165679;
        public static int sp_withdraw_withdrawprocess_factivity_info_tv = 2131165680;
        public static int sp_withdraw_withdrawprocess_amount_tv = 2131165681;
        public static int sp_withdraw_withdrawprocess_charge_tv = 2131165683;
        public static int sp_withdraw_withdrawprocess_num_tv = 2131165682;
        public static int sp_withdraw_withdrawprocess_arrivetime_tv = 2131165684;


        /**
         * 支付结果
         */
        public static int sp_pmt_result_combined_success_factivity_titlebar = 2131165272;
        public static int sp_pmt_result_combined_success_factivity_lv = 2131165273;

        public static int sp_pmt_result_combined_success_factivity_amount_tv = 2131165275;
        public static int sp_pmt_result_combined_success_factivity_num_tv = 2131165276;
        public static int sp_pmt_results_combined_success_factivity_productname_tv = 2131165274;

        public static int sp_pmt_result_combined_fail_factivity_lv = 2131165269;
        public static int sp_pmt_resultfail_factivity_repay_btn = 2131165270;

        public static int sp_pmt_resultpay_factivity_titlebar = 2131165340;
        public static int sp_pmt_result_combined_process_factivity_lv = 2131165356;

        public static int sp_pmt_result_process_factivity_amount_tv = 2131165357;
        public static int sp_pmt_result_process_factivity_amount_number_tv = 2131165358;

        public static int sp_pmt_result_combined_pay_factivity_lv = 2131165341;

        public static int sp_pmt_result_dialog_img = 2131165359;
        public static int sp_pmt_result_dialog_tv = 2131165360;

        public static int sp_pmt_result_success_process_factivity_statussuccess_tv = 2131165342;
        public static int sp_pmt_result_success_process_factivity_statusprocess_tv = 2131165343;
        public static int sp_pmt_result_success_process_factivity_statusprocess_tip_tv = 2131165344;
        public static int sp_pmt_result_success_process_factivity_amount_tv = 2131165346;
        public static int sp_pmt_result_success_process_factivity_amount_number_tv = 2131165347;
        public static int sp_pmt_result_success_process_factivity_buttom_ly = 2131165348;

        public static int sp_pmt_resultpay_success_factivity_amount_ly = 2131165349;
        public static int sp_pmt_resultpay_success_factivity_amount_tv = 2131165350;
        public static int sp_pmt_resultpay_success_factivity_number_tv = 2131165351;

        public static int sp_pmt_resultpay_progress_factivity_amount_ly = 2131165352;
        public static int sp_pmt_resultpay_progress_factivity_amount_tv = 2131165353;
        public static int sp_pmt_resultpay_progress_factivity_number_tv = 2131165354;

        public static int sp_pmt_resultprocess_factivity_titlebar = 2131165355;
        public static int sp_pmt_resultsuccess_factivity_titlebar = 2131165374;
        public static int sp_pmt_resultfail_factivity_titlebar = 2131165268;

        public static int sp_pmt_resultfail_factivity_reson_tv = 2131165271;



        public static int sp_pmt_resultfail_factivity_tradename = 2131165362;
        public static int sp_pmt_resultfail_factivity_amount_tv = 2131165361;
        public static int sp_pmt_resultfail_factivity_productname_tv = 2131165363;
        public static int sp_pmt_resultfail_factivity_sellername_tv = 2131165364;
        public static int sp_pmt_resultfail_factivity_tradeno_tv = 2131165365;
        public static int sp_pmt_resultfail_factivity_tradetime_tv = 2131165366;
        public static int sp_pmt_resultfail_factivity_status_tv = 2131165367;

        public static int sp_pmt_resultprogress_factivity_sellername = 2131165369;

        public static int sp_pmt_resultprocess_factivity_productname_tv = 2131165345;
        public static int sp_pmt_resultprocess_factivity_amount_tv = 2131165368;
        public static int sp_pmt_resultprocess_factivity_sellername_tv = 2131165370;
        public static int sp_pmt_resultprocess_factivity_tradeno_tv = 2131165371;
        public static int sp_pmt_resultprocess_factivity_time_tv = 2131165372;
        public static int sp_pmt_resultprocess_factivity_status_tv = 2131165373;



        public static int sp_pmt_resultsuccess_factivity_productname_tv = 2131165375;
        public static int sp_pmt_resultsuccess_factivity_amount_tv = 2131165376;
        public static int sp_pmt_resultsuccess_factivity_sellername_tv = 2131165377;
        public static int sp_pmt_resultsuccess_factivity_tradeno_tv = 2131165378;
        public static int sp_pmt_resultsuccess_factivity_time_tv = 2131165379;
        public static int sp_pmt_resultsuccess_factivity_status_tv = 2131165380;


        /**
         * 实名认证
         */
        public static int sp_realname_applyfail_factivity_titlebar = 2131165425;
        public static int sp_realname_applyfail_factivity_reason_tv = 2131165426;
        public static int sp_realname_applyfail_factivity_reapply_btn = 2131165427;
        public static int sp_realname_applyprocess_factivity_titlebar = 2131165428;
        public static int sp_realname_applysuccess_titlebar = 2131165429;
        public static int sp_realname_upgradefail_buttom_ly = 2131165504;
        public static int sp_realname_uploadinfo_buttom_msg_tv = 2131165532;
        public static int sp_realname_uploadinfo_factivity_titlebar = 2131165511;
        public static int sp_realname_upgradefail_top_ly = 2131165508;
        public static int sp_realname_upgradefail_title_tv = 2131165509;
        public static int sp_realname_upgradefail_data = 2131165510;
        public static int sp_realnameupgradefail_chooseway_fl = 2131165503;
        public static int sp_realname_upgradefail_factivity_titlebar = 2131165502;
        public static int sp_realname_upgradefail_chooseway_lv = 2131165505;
        public static int sp_realname_upgradefail_otherway_tv = 2131165506;
        public static int sp_realname_upgradefail_factivity_commit_btn = 2131165507;
        public static int sp_realname_upgradefail_iv = 2131165494;
        public static int sp_realname_upgradefail_ly = 2131165493;
        public static int sp_realname_upgradefail_name_tv = 2131165495;
        public static int sp_realname_upgradefail_label_tv = 2131165496;
        public static int sp_realname_upgradefail_validate_tv = 2131165497;
        public static int sp_realname_upgradefail_icon_iv= 2131165498;
        public static int sp_realname_upgradesuccess_iv = 2131165499;
        public static int sp_realname_upgradesuccess_label_tv = 2131165501;
        public static int sp_realname_upgradesuccess_name_tv = 2131165500;
        public static int sp_realname_upload_certify_status_tv = 2131165512;
        public static int sp_realname_updateaccountway_factivity_titlebar = 2131165489;
        public static int sp_realname_updateaccountway_factivity_tv = 2131165490;
        public static int sp_realname_updateaccountway_factivity_fl = 2131165491;
        public static int sp_realname_updateaccountway_factivity_commit_btn = 2131165492;
        public static int sp_realname_bymobile_factivity_titlebar = 2131165459;
        public static int sp_realname_bydriver_factivity_titlebar = 2131165454;
        public static int sp_realname_bybank_factivity_titlebar = 2131165440;
        public static int sp_realname_unpasschannel_chooseway_lv = 2131165488;

        public static int sp_realname_queryprofession_item_tv = 2131165487;
        public static int sp_realname_passedway_factivity_titlebar = 2131165484;
        public static int realname_passedway_factivity_lv = 2131165485;
        public static int sp_realname_imageupload_img = 2131165482;
        public static int sp_realname_imageupload_reupload_img = 2131165483;
        public static int empty = 2131165481;
        public static int list = 2131165480;
        public static int imageView = 2131165486;
        public static int camera_preview = 2131165477;
        public static int innerRelativeLayout = 2131165478;
        public static int sp_realname_byschool_wheel_view_wv = 2131165476;
        public static int button_capture = 2131165479;
        public static int sp_realname_byschool_factivity_titlebar = 2131165466;
        public static int sp_realname_byschool_factivity_username_tv = 2131165467;
        public static int sp_realname_byschool_factivity_certno_et = 2131165468;
        public static int sp_realname_byschool_factivity_certno_clear_img = 2131165469;
        public static int sp_realname_byschool_factivity_year_et = 2131165470;
        public static int sp_realname_byschool_factivity_year_clear_img = 2131165471;
        public static int sp_realname_byschool_factivity_num_ly = 2131165472;
        public static int sp_realname_byschool_factivity_num_et = 2131165473;
        public static int sp_realname_byschool_factivity_num_clear_img = 2131165474;
        public static int sp_realname_byschool_factivity_complete_btn = 2131165475;
        public static int sp_realname_bymobile_factivity_username_tv = 2131165460;
        public static int sp_realname_bymobile_certno_et = 2131165461;
        public static int sp_realname_bymobile_certno_clear_img = 2131165462;
        public static int sp_realname_bymobile_mobileno_et = 2131165463;
        public static int sp_realname_bymobile_mobileno_clear_img = 2131165464;
        public static int sp_realname_bymobile_factivity_complete_btn = 2131165465;
        public static int sp_realname_bydriver_username_tv = 2131165455;
        public static int sp_realname_bydriver_factivity_certno_et = 2131165456;
        public static int sp_realname_bydriver_factivity_certno_clear_img = 2131165457;
        public static int sp_realname_bydriver_complete_btn = 2131165458;
        public static int sp_realname_bybank_factivity_ly = 2131165441;
        public static int sp_realname_bybank_username_tv = 2131165442;
        public static int sp_realname_bybank_idcard_ly = 2131165443;
        public static int sp_realname_bybank_factivity_certno_et = 2131165444;
        public static int sp_realname_bybank_factivity_certno_clear_img = 2131165445;
        public static int sp_realname_bybank_factivity_cardno_et = 2131165448;
        public static int sp_realname_bybank_factivity_cardno_clear_img = 2131165435;
        public static int sp_realname_bybank_factivity_bankicon_img = 2131165449;
        public static int sp_realname_bybank_bankinfo_tv = 2131165450;
        public static int sp_realname_bybank_tip_tv = 2131165451;
        public static int sp_realname_bybank_complete_btn = 2131165452;
        public static int sp_realname_bybank_bgcolor = 2131165453;
        public static int sp_realname_bybank_supportbank_fl = 2131165446;
        public static int sp_realname_bybank_other_supportbank_fl = 2131165447;
        public static int sp_realname_byair_factivity_titlebar = 2131165432;
        public static int sp_realname_byair_username_tv = 2131165434;
        public static int sp_realname_byair_downlist_sp = 2131165433;
        public static int sp_realname_byair_item_tv = 2131165430;
        public static int sp_realname_byair_item_default_iv = 2131165431;
        public static int sp_realname_byair_type_tv = 2131165436;
        public static int sp_realname_byair_num_et = 2131165437;
        public static int sp_realname_byair_delete_iv = 2131165438;
        public static int sp_realname_byair_finish_btn = 2131165439;
        public static int sp_realname_upgradefail_downlist_sp = 2131165527;
        public static int sp_realname_upgradefail_profession_ly = 2131165525;
        public static int sp_realname_upgradefail_profession_sp = 2131165526;
        public static int sp_realname_uploadinfo_idcard_img = 2131165513;
        public static int sp_realname_uploadinfo_idcardback_img = 2131165514;
        public static int sp_realname_uploadinfo_factivity_tip_tv = 2131165515;
        public static int sp_realname_uploadinfo_factivity_userinfo_ll = 2131165516;
        public static int sp_realname_uploadinfo_factivity_certNo_ly = 2131165519;
        public static int sp_realname_uploadinfo_factivity_certNo_et = 2131165520;
        public static int sp_realname_uploadinfo_factivity_datetime = 2131165521;
        public static int sp_realname_uploadinfo_factivity_longtime_cb = 2131165522;
        public static int sp_realname_uploadinfo_factivity_address_ly = 2131165523;
        public static int sp_realname_uploadinfo_factivity_address_et = 2131165524;
        public static int sp_realname_uploadinfo_factivity_agreement_ly = 2131165528;
        public static int sp_realname_uploadinfo_factivity_agreement_cb = 2131165529;
        public static int sp_realname_uploadinfo_factivity_agreement_tv = 2131165530;
        public static int sp_realname_uploadinfo_factivity_btn = 2131165531;
        public static int sp_realname_uploadinfo_factivity_username_ly = 2131165517;
        public static int sp_realname_uploadinfo_factivity_username_et = 2131165518;
        public static int sp_realname_userinfo_factivity_certno_tv = 2131165536;
        public static int sp_realname_userinfo_factivity_level_tv = 2131165537;
        public static int sp_realname_userinfo_factivity_titlebar = 2131165533;
        public static int sp_realname_userinfo_factivity_profile_img = 2131165534;
        public static int sp_realname_userinfo_factivity_username_tv = 2131165535;
        public static int sp_realname_userinfo_factivity_validatetime_icon_tv = 2131165538;
        public static int sp_realname_userinfo_factivity_validatetime_tv = 2131165539;
        public static int sp_realname_userinfo_factivity_certifytime_tv = 2131165540;
        public static int sp_realname_userinfo_buttom_ly = 2131165541;
        public static int sp_realname_userinfo_refreshvalidatetime_btn = 2131165542;
        public static int sp_realname_userinfo_upgradelevel_btn = 2131165543;
        public static int sp_realname_userinfo_buttom_tv = 2131165544;
    }
    public static final class layout {

        /**
         * webview
         */
        public static int sp_webview_factivity = 2131361792;
        /**
         * 支付Activity
         */
        public static int sp_pmt_payment_activity = 2131361793;
    }
}
