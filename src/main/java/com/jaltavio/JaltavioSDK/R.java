package com.jaltavio.JaltavioSDK;

public final class R {
    private R() {}

    public static final class color {
        private color() {}
        public static int checkbox_gray=2131099703;
        public static int new_color_hint=2131100590;
        public static int title_gray=2131100703;
    }

    public static final class drawable {
        private drawable() {}
        public static int accept_progressbar=2131230857;
        public static int back_arrow=2131230865;
        public static int card_tick_selected=2131230876;
        public static int cd_amex=2131230877;
        public static int cd_din=2131230878;
        public static int cd_discover=2131230879;
        public static int cd_jcb=2131230880;
        public static int cd_laser=2131230881;
        public static int cd_maestro=2131230882;
        public static int cd_master=2131230883;
        public static int cd_rpay=2131230884;
        public static int cd_upay=2131230885;
        public static int cd_verve=2131230886;
        public static int cd_visa=2131230887;
        public static int delete_icon=2131230915;
        public static int dummy_card=2131230921;
        public static int edit_text_bg=2131230922;
        public static int ic_checkbox=2131230940;
        public static int ic_down_arrow=2131230945;
        public static int lodericon=2131230963;
        public static int shape_circle=2131231053;
    }

    public static final class id {
        private id() {}
        public static int addNewCardTextView=2131361869;
        public static int addressBillingLayout=2131361871;
        public static int backIconImageView=2131361908;
        public static int billingAddressLayout=2131361916;
        public static int btn_pay=2131361939;
        public static int cardImageView=2131361952;
        public static int cardListRecyclerView=2131361953;
        public static int cardNumberTextView=2131361954;
        public static int cardSelectorLayout=2131361955;
        public static int checkBoxImageView=2131361972;
        public static int cityLayout=2131361980;
        public static int cityStateLayoutLayout=2131361981;
        public static int countryAddressLayout=2131362006;
        public static int countryLayout=2131362007;
        public static int cvvEditText=2131362018;
        public static int cvvLayout=2131362019;
        public static int deleteImageView=2131362036;
        public static int downImageView=2131362056;
        public static int editBillingLayout=2131362072;
        public static int edt_address=2131362075;
        public static int edt_c_expiry=2131362076;
        public static int edt_c_no=2131362077;
        public static int edt_city=2131362078;
        public static int edt_cvv=2131362079;
        public static int edt_f_name=2131362080;
        public static int edt_state=2131362081;
        public static int edt_zip=2131362082;
        public static int expiryLayout=2131362113;
        public static int img_card=2131362181;
        public static int ip_zip=2131362189;
        public static int list_view=2131362215;
        public static int newCardScrollView=2131362309;
        public static int progressBar=2131362371;
        public static int progress_bar=2131362372;
        public static int saveCardLayout=2131362396;
        public static int saveCardPayButton=2131362397;
        public static int saveThisCardCheckBoxImageView=2131362398;
        public static int saveThisCardLayout=2131362399;
        public static int stateDownImageView=2131362465;
        public static int tickImageView=2131362522;
        public static int titleLayout=2131362526;
        public static int titleTextView=2131362527;
        public static int toolbar=2131362541;
        public static int txt_cty=2131362567;
        public static int txt_state=2131362568;
        public static int txt_title=2131362569;
        public static int viewState=2131362577;
        public static int view_cty=2131362578;
        public static int view_pay=2131362580;
        public static int view_progress=2131362581;
        public static int view_s_edt=2131362582;
        public static int view_state=2131362583;
        public static int web_view=2131362595;
    }

    public static final class layout {
        private layout() {}
        public static int custom_progressbar=2131558436;
        public static int row_item=2131558551;
        public static int saved_card_list_adapter=2131558554;
        public static int view_coutries=2131558609;
        public static int view_payment=2131558610;
        public static int view_progress=2131558611;
    }

    public static final class string {
        private string() {}
        public static int add_new_card=2131951643;
        public static int billing_address=2131951651;
        public static int card_holder_name=2131951664;
        public static int card_holder_s_name=2131951665;
        public static int card_number=2131951666;
        public static int customer_email_empty=2131951694;
        public static int customer_email_invalid=2131951695;
        public static int customer_mobile_number_empty=2131951696;
        public static int customer_name_empty=2131951697;
        public static int edit_billing_address=2131951703;
        public static int expiry=2131951716;
        public static int fls_add=2131951733;
        public static int fls_address=2131951734;
        public static int fls_alt_msg=2131951735;
        public static int fls_c_exp=2131951736;
        public static int fls_c_no=2131951737;
        public static int fls_c_zip=2131951738;
        public static int fls_city=2131951739;
        public static int fls_con_cancel=2131951740;
        public static int fls_cty=2131951741;
        public static int fls_cvv=2131951742;
        public static int fls_enter_zip=2131951743;
        public static int fls_entr_cno=2131951744;
        public static int fls_entr_cvv=2131951745;
        public static int fls_entr_exp=2131951746;
        public static int fls_fname=2131951747;
        public static int fls_inv_add=2131951748;
        public static int fls_inv_ch=2131951749;
        public static int fls_inv_city=2131951750;
        public static int fls_inv_city_name=2131951751;
        public static int fls_inv_cno=2131951752;
        public static int fls_inv_cty=2131951753;
        public static int fls_inv_customer_name=2131951754;
        public static int fls_inv_cvv=2131951755;
        public static int fls_inv_exp=2131951756;
        public static int fls_inv_f=2131951757;
        public static int fls_inv_l=2131951758;
        public static int fls_inv_name=2131951759;
        public static int fls_inv_s_state=2131951760;
        public static int fls_inv_state=2131951761;
        public static int fls_inv_state_name=2131951762;
        public static int fls_inv_zip=2131951763;
        public static int fls_lname=2131951764;
        public static int fls_no=2131951765;
        public static int fls_p_tt=2131951766;
        public static int fls_pay=2131951767;
        public static int fls_processing=2131951768;
        public static int fls_progress=2131951769;
        public static int fls_s_cty=2131951770;
        public static int fls_s_state=2131951771;
        public static int fls_state=2131951772;
        public static int fls_u_zip=2131951773;
        public static int fls_yes=2131951774;
        public static int fls_zip=2131951775;
        public static int imageContent=2131951787;
        public static int invalid_country=2131951790;
        public static int mm_yy=2131951832;
        public static int no_internet_connection=2131951903;
        public static int order_amount_invalid=2131951906;
        public static int order_currency_code_invalid=2131951907;
        public static int order_customer_null=2131951908;
        public static int order_id_empty=2131951909;
        public static int payment_error=2131951916;
        public static int reference_token_empty=2131951921;
        public static int save_cards_list=2131951922;
        public static int save_this_card=2131951923;
        public static int transaction_failed=2131952560;
        public static int valid_amount=2131952563;
    }

    public static final class style {
        private style() {}
        public static int FFView=2132017455;
        public static int FIPLayout=2132017456;
        public static int FIPTheme=2132017457;
        public static int FInputView=2132017458;
        public static int FLView=2132017459;
        public static int FLine=2132017460;
        public static int FVView=2132017461;
        public static int FVWView=2132017462;
        public static int JaltavioTheme=2132017464;
        public static int TBarArrow=2132017701;
    }

    public static final class xml {
        private xml() {}
        public static int network_security_config=2132148233;
    }
}
