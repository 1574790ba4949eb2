/*
 * Serializable holder for home-screen styling. It carries tab bar background and text colors
 * (normal and selected), the navigation text color, a status bar lightness flag, and strings for
 * the search icon, navigation backgrounds (navBgImage and navBgImageBangs) and go-to-top icon. It
 * also keeps a list of TabbarItemConfigDTO, one entry per tab item with its name and two icons.
 * Every field is a plain value read and written through its accessors, with no parsing or checks.
 * A field stays null until its setter is called, and a deserialized copy holds whatever was
 * serialized.
 */
package com.teltenor.you.uchengdu.view.viewmoudle;

import java.io.Serializable;
import java.util.List;

public class HomeCustomUi implements Serializable {
    /**
     * Colors are kept as strings. Turning them into color values is left to whoever reads them.
     */
    private String tabbarColor;
    private String tabbarTextColor;
    private String tabbarTextColorSelect;
    private String navTextColor;
    /**
     * Boxed, so it can be null when not set. Unboxing null into a boolean throws
     * NullPointerException.
     */
    private Boolean statusBarIsLight;
    private String searchIcon;
    private String navBgImage;
    private String navBgImageBangs;
    private String gotoTopIcon;

    public String getTabbarColor() {
        return tabbarColor;
    }

    public void setTabbarColor(String tabbarColor) {
        this.tabbarColor = tabbarColor;
    }

    public String getTabbarTextColor() {
        return tabbarTextColor;
    }

    public void setTabbarTextColor(String tabbarTextColor) {
        this.tabbarTextColor = tabbarTextColor;
    }

    public String getTabbarTextColorSelect() {
        return tabbarTextColorSelect;
    }

    public void setTabbarTextColorSelect(String tabbarTextColorSelect) {
        this.tabbarTextColorSelect = tabbarTextColorSelect;
    }

    public String getNavTextColor() {
        return navTextColor;
    }

    public void setNavTextColor(String navTextColor) {
        this.navTextColor = navTextColor;
    }

    public Boolean getStatusBarIsLight() {
        return statusBarIsLight;
    }

    public void setStatusBarIsLight(Boolean statusBarIsLight) {
        this.statusBarIsLight = statusBarIsLight;
    }

    public String getSearchIcon() {
        return searchIcon;
    }

    public void setSearchIcon(String searchIcon) {
        this.searchIcon = searchIcon;
    }

    public String getNavBgImage() {
        return navBgImage;
    }

    public void setNavBgImage(String navBgImage) {
        this.navBgImage = navBgImage;
    }

    public String getNavBgImageBangs() {
        return navBgImageBangs;
    }

    public void setNavBgImageBangs(String navBgImageBangs) {
        this.navBgImageBangs = navBgImageBangs;
    }

    public String getGotoTopIcon() {
        return gotoTopIcon;
    }

    public void setGotoTopIcon(String gotoTopIcon) {
        this.gotoTopIcon = gotoTopIcon;
    }

    public List<TabbarItemConfigDTO> getTabbarItemConfig() {
        return tabbarItemConfig;
    }

    public void setTabbarItemConfig(List<TabbarItemConfigDTO> tabbarItemConfig) {
        this.tabbarItemConfig = tabbarItemConfig;
    }

    /**
     * The setter stores the given list reference itself, so later changes to that list show
     * through this object.
     */
    private List<TabbarItemConfigDTO> tabbarItemConfig;

    /**
     * One entry per tab item. It is serialized together with the outer object.
     */
    public static class TabbarItemConfigDTO implements Serializable {
        private String name;
        private String icon;
        /**
         * Pairs with icon, the way tabbarTextColorSelect pairs with tabbarTextColor.
         */
        private String iconSelect;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getIconSelect() {
            return iconSelect;
        }

        public void setIconSelect(String iconSelect) {
            this.iconSelect = iconSelect;
        }
    }
}
