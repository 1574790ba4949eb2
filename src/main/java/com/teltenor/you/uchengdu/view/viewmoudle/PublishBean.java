/*
 * Serializable holder for a post's text, a list of SelectMedia and a PoiListBean. Each field
 * starts null and changes only through its setter.
 */
package com.teltenor.you.uchengdu.view.viewmoudle;

import java.io.Serializable;
import java.util.List;

public class PublishBean implements Serializable {

    private String etText;
    private List<SelectMedia> localMedias;
    private PoiListBean poiBean;

    public String getEtText() {
        return etText;
    }

    public void setEtText(String etText) {
        this.etText = etText;
    }

    public List<SelectMedia> getLocalMedias() {
        return localMedias;
    }

    public void setLocalMedias(List<SelectMedia> localMedias) {
        this.localMedias = localMedias;
    }

    public PoiListBean getPoiBean() {
        return poiBean;
    }

    public void setPoiBean(PoiListBean poiBean) {
        this.poiBean = poiBean;
    }
}
