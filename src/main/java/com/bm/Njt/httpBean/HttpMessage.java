package com.bm.Njt.httpBean;

import com.bm.Njt.bean.MessaGe;

import java.util.List;

/**
 * Message list response. data is null until parsed or set.
 */
public class HttpMessage  extends HttpBase{

    private List<MessaGe> data;

    public List<MessaGe> getData() {
        return data;
    }

    public void setData(List<MessaGe> data) {
        this.data = data;
    }
}
