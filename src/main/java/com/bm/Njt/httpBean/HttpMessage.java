/*
 * Response wrapper carrying a list of Message items alongside HttpBase's shared fields.
 */
package com.bm.Njt.httpBean;

import com.bm.Njt.bean.Message;

import java.util.List;

public class HttpMessage  extends HttpBase{

    private List<Message> data;

    public List<Message> getData() {
        return data;
    }

    public void setData(List<Message> data) {
        this.data = data;
    }
}
