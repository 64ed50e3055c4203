/*
 * Gson target for the MsgNum_URL reply; P9_Fragment.initData1 checks its state and shows the first
 * entry's num.
 */
package com.bm.Njt.httpBean;

import com.bm.Njt.bean.MsgNum;

import java.util.List;

public class HttpMsgNum extends HttpBase {

    private List<MsgNum> data;

    public List<MsgNum> getData() {
        return data;
    }

    public void setData(List<MsgNum> data) {
        this.data = data;
    }

}
