/*
 * Response wrapper whose list of Createorder items starts empty and has a getter but no setter.
 */
package com.bm.Njt.httpBean;

import com.bm.Njt.bean.Createorder;

import java.util.ArrayList;
import java.util.List;

public class HttpCreateorder  extends HttpBase  {
    private List<Createorder> data = new ArrayList<Createorder>();

    public List<Createorder> getData() {
        return data;
    }
}
