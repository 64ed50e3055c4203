/*
 * Response wrapper that adds a list of Adress items to HttpBase's fields; the list starts empty
 * and has no setter.
 */
package com.bm.Njt.httpBean;

import com.bm.Njt.bean.Adress;

import java.util.ArrayList;
import java.util.List;

public class HttpAdress extends HttpBase {
    private List<Adress> data = new ArrayList<Adress>();

    public List<Adress> getData() {
        return data;
    }
}
