/*
 * Holds the agreement and privacy titles with their page addresses. It also builds the consent
 * sentence in which each title is a link that opens its page through a subclass's
 * startWebViewActivity.
 */
package com.oblafen.base.constant;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * App-wide texts and addresses.
 */
public class AppConfig {

    public static final String USER_AGREEMENT_TITLE = "用户服务协议";
    public static final String USER_AGREEMENT_URL = "http://app.example/agr/user_proto.html?v2.1";
    public static final String PRIVACY_POLICY_TITLE = "隐私政策";
    public static final String PRIVACY_POLICY_URL = "http://app.example/agr/privacy_android.html?v2.1";

    /**
     * "我已阅读并同意《用户服务协议》和《隐私政策》", each title a link that the subclass opens.
     */
    public abstract static class CheckUserAgreementPrivacySpannable extends SpannableStringBuilder {

        public CheckUserAgreementPrivacySpannable() {
            append("我已阅读并同意");
            appendLink(USER_AGREEMENT_TITLE, USER_AGREEMENT_URL);
            append("和");
            appendLink(PRIVACY_POLICY_TITLE, PRIVACY_POLICY_URL);
        }

        /**
         * The span covers the title with its 《 》 brackets: it starts at the length before
         * appending and ends at the length after. E.g. the 7-character prefix plus 《用户服务协议》 (8
         * characters) gives a span of 7..15. EXCLUSIVE_EXCLUSIVE keeps text appended later out of
         * the link.
         */
        private void appendLink(final String title, final String url) {
            int start = length();
            append("《").append(title).append("》");
            setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    startWebViewActivity(title, url);
                }
            }, start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        /**
         * Called on a click with the title and address of the tapped link.
         */
        public abstract void startWebViewActivity(String title, String url);
    }
}
