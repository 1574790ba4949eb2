/*
 * Holds one collected route: its own id plus a route of type HomeBean.HomeRouteBean, so route
 * fields are shared with that type.
 */
package com.teltenor.you.uchengdu.view.viewmoudle;

/**
 * A collected route.
 */
public class CollectRouteBean {
    private int id;
    private HomeBean.HomeRouteBean collectible;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public HomeBean.HomeRouteBean getCollectible() {
        return collectible;
    }

    public void setCollectible(HomeBean.HomeRouteBean collectible) {
        this.collectible = collectible;
    }
}
