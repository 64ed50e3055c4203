/*
 * Gson target for the UserIndex_URL reply; P9_Fragment.initData fills the profile header from its
 * first entry.
 */
package com.bm.Njt.httpBean;

import com.bm.Njt.bean.UserIndex;

import java.util.List;

public class HttpUserIndex extends HttpBase{

    private List<UserIndex> data;

    public List<UserIndex> getData() {
        return data;
    }

    public void setData(List<UserIndex> data) {
        this.data = data;
    }

}
