// Stand-in for the carrier number-auth SDK's AuthUIConfig (a sign-in service, not served).
package com.mobile.auth.gatewayauth;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The look of the login page: each setting the Builder was given, by the setter's name less "set". */
public final class AuthUIConfig {
    /**
     * Only this stub keeps the settings in a public map that tests can read; the SDK's
     * AuthUIConfig exposes no such map.
     */
    public final Map<String, Object> settings;

    private AuthUIConfig(Map<String, Object> settings) {
        this.settings = settings;
    }

    public static final class Builder {
        private final Map<String, Object> settings = new HashMap<>();

        private Builder put(String name, Object value) {
            settings.put(name, value);
            return this;
        }

        public Builder setNavText(String text) { return put("NavText", text); }
        public Builder setNavColor(int color) { return put("NavColor", color); }
        public Builder setNavTextColor(int color) { return put("NavTextColor", color); }
        public Builder setNavReturnHidden(boolean hidden) { return put("NavReturnHidden", hidden); }
        public Builder setStatusBarColor(int color) { return put("StatusBarColor", color); }
        public Builder setLightColor(boolean light) { return put("LightColor", light); }
        public Builder setLogBtnText(String text) { return put("LogBtnText", text); }
        public Builder setLogBtnTextColor(int color) { return put("LogBtnTextColor", color); }
        public Builder setLogBtnTextSize(int size) { return put("LogBtnTextSize", size); }
        public Builder setLogBtnBackgroundPath(String path) { return put("LogBtnBackgroundPath", path); }
        public Builder setNumberColor(int color) { return put("NumberColor", color); }
        public Builder setNumberSize(int size) { return put("NumberSize", size); }
        public Builder setSloganText(String text) { return put("SloganText", text); }
        public Builder setSloganTextColor(int color) { return put("SloganTextColor", color); }
        public Builder setSloganTextSize(int size) { return put("SloganTextSize", size); }
        public Builder setSwitchAccHidden(boolean hidden) { return put("SwitchAccHidden", hidden); }
        public Builder setSwitchAccText(String text) { return put("SwitchAccText", text); }
        public Builder setSwitchAccTextColor(int color) { return put("SwitchAccTextColor", color); }
        public Builder setSwitchAccTextSize(int size) { return put("SwitchAccTextSize", size); }
        public Builder setAppPrivacyColor(int baseColor, int linkColor) { return put("AppPrivacyColor", Arrays.asList(baseColor, linkColor)); }
        public Builder setAppPrivacyOne(String name, String url) { return put("AppPrivacyOne", Arrays.asList(name, url)); }
        public Builder setAppPrivacyTwo(String name, String url) { return put("AppPrivacyTwo", Arrays.asList(name, url)); }
        public Builder setAppPrivacyThree(String name, String url) { return put("AppPrivacyThree", Arrays.asList(name, url)); }
        public Builder setPrivacyTextSize(int size) { return put("PrivacyTextSize", size); }
        public Builder setPrivacyState(boolean checked) { return put("PrivacyState", checked); }
        public Builder setCheckboxHidden(boolean hidden) { return put("CheckboxHidden", hidden); }
        public Builder setPageBackgroundPath(String path) { return put("PageBackgroundPath", path); }
        public Builder setPageBackgroundColor(int color) { return put("PageBackgroundColor", color); }
        public Builder setLogoImgPath(String path) { return put("LogoImgPath", path); }
        public Builder setLogoWidth(int width) { return put("LogoWidth", width); }
        public Builder setLogoHeight(int height) { return put("LogoHeight", height); }
        public Builder setLogoOffsetY(int offset) { return put("LogoOffsetY", offset); }
        public Builder setLogoHidden(boolean hidden) { return put("LogoHidden", hidden); }

        public AuthUIConfig create() {
            return new AuthUIConfig(new HashMap<>(settings));
        }
    }
}
